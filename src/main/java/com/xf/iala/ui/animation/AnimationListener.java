package com.xf.iala.ui.animation;

/**
 * AnimationDriver raises these on its handler's thread, and only with the LIGHT phase.
 */
public interface AnimationListener {

	enum Phase {	
		LIGHT,
		SOUND
	}

	/**
	 * Raised on each clock tick with progress value
	 *
	 * @param phase Some phase of the animation
	 * @param progress elapsed time within the current period, in milliseconds
     */
	void onProgress(Phase phase, float progress);

	/**
	 * Raised whenever the current segment changes
	 *
	 * @param phase Some phase of the animation
	 * @param segment the new current segment
     */
	void onSegmentChanged(Phase phase, AnimationSegment segment);

	/**
	 * Raised periodically, after a fixed number of clock ticks.
	 *
	 * @param phase Some phase of the animation
     */
	void onCycleEnd(Phase phase);
}
