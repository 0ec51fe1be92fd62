/*
 * A pause of a given length in ms: it has no resource, so the player only waits for its duration.
 */
package com.xf.iala.sound.source;

public class SilentSound implements SoundItem {

	private float duration;
	
	public SilentSound(float duration) {
		this.duration = duration;
	}
	
	@Override
	public int getResId() {
		// Zero makes SoundPlayer skip playback for this item.
		return 0;
	}

	@Override
	public SoundResource getSound() {
		return null;
	}

	@Override
	public float getDuration() {
		return duration;
	}

	@Override
	public float getRate() {
		return 1f;
	}
}
