package com.xf.iala.ui.animation;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.xf.iala.AppPreferences;
import com.xf.iala.adapter.LightDescriptor;

import java.lang.ref.WeakReference;

/**
 * Polls the light's animation every 50 ms on the creating thread's Handler, feeding a progress bar
 * and an optional listener.
 */
public class AnimationDriver {

	protected LightDescriptor light;
	protected ProgressBar progressBar;

	private final Handler handler = new Handler();
	private final AnimationTask sequence;
	private int tickCount = 0;
	
	public AnimationDriver() {
		this(null);
	}
	
	public AnimationDriver(LightDescriptor light, ProgressBar progressBar) {
		this(light, progressBar, null);
	}

	public AnimationDriver(LightDescriptor light, ProgressBar progressBar, AnimationListener listener) {
		this(listener);
		bind(light, progressBar, listener);
	}
	
	/**
	 * Creates an AnimationDriver and schedules its animation task, which periodically updates the bound
	 * progress bar from the light's animation and notifies the optional listener.
	 *
	 * Call bind to attach a light and a progress bar.
	 *
	 * @param listener optional AnimationListener instance
	 */
	private AnimationDriver(AnimationListener listener) {
		tickCount = 0;
		this.sequence = new AnimationTask(this, listener);
		// Ticking starts at once; ticks do nothing until bind supplies a light and a progress bar.
		handler.postDelayed(sequence, 50);
	}
	
	public void stop() {
		handler.removeCallbacks(sequence);
		// Also drops every other post on this handler.
		handler.removeCallbacksAndMessages(null);
	}

	public void restart() {
		stop();
		handler.postDelayed(sequence, 50);
	}

	public void attach(LightDescriptor light, ProgressBar progressBar) {
        bind(light, progressBar, null);
    }

    /**
     * Binds this animation driver instance to a LightDescriptor and a ProgressBar
     */
	public void bind(LightDescriptor light, ProgressBar progressBar, AnimationListener listener) {

		this.light = light;
		this.progressBar = progressBar;
		if (listener != null) {
			sequence.listenerRef = new WeakReference<AnimationListener>(listener);
		}
		
		// The bar is shown only when the light character has regions and day mode is off.
		progressBar.setVisibility(light.character.usesSequence() && ! AppPreferences.dayEnabled ? View.VISIBLE : View.GONE);
	}

	/**
     * Animation task
     *
     * <p>Every 50ms it reports the current light segment and progress to the optional listener,
     * raises a cycle callback every 21 ticks, and updates the progress bar's fill ratio.</p>
     */
	private final class AnimationTask implements Runnable {
        
        private WeakReference<AnimationDriver> driverRef;
        private WeakReference<AnimationListener> listenerRef;

		private long startMillis = System.currentTimeMillis();

        private AnimationSegment lastSegment;
		
		public AnimationTask(AnimationDriver driver, AnimationListener listener) {
			this.driverRef = new WeakReference<AnimationDriver>(driver);
			this.listenerRef = new WeakReference<AnimationListener>(listener);
		}
		
		@Override
		public void run() {
            final AnimationDriver driver = driverRef.get();
			final AnimationListener listener = listenerRef.get();

			if(driver != null && driver.light != null && driver.progressBar != null) {

				AnimationSequence animation = driver.light.getLightAnimation();
				AnimationSegment segment = animation.getCurrentSegment();
				// This is the driver's field. It counts only ticks with a light and bar bound, and
				// resets after passing 20, so onCycleEnd fires every 21 such ticks, about 1.05 s.
				tickCount++;

				// Callbacks
				if(listener != null && segment != null) {
					// Si segment a change
                    if (segment != lastSegment) {
                        // Raise onSegmentChanged callback
                        listener.onSegmentChanged(AnimationListener.Phase.LIGHT, segment);
                    }
					
					// Reported on every tick, even when the segment has not changed.
					listener.onProgress(AnimationListener.Phase.LIGHT, animation.getElapsedInPeriod());

					// periodic cycle callback (LIGHT)
					if (tickCount > 20) {
						tickCount = 0;
						listener.onCycleEnd(AnimationListener.Phase.LIGHT);
					}
				}

				// Updated even when no listener is set.
				lastSegment = segment;
				
				// Progress bar's fill ratio
                int prog = (int) (animation.getProgress() * animation.getFillRatio() * 100f);
                // Progress 0 to 100, scaled by the fill ratio: progress 0.5 with fill 0.6 gives
                // 30. It is animated over 25 ms, inside the 50 ms tick.
                final ObjectAnimator animation2 = ObjectAnimator.ofInt(driver.progressBar, "progress", prog);
                animation2.setDuration(25);
                animation2.setInterpolator(new LinearInterpolator());
                animation2.start();
			}

			// Reposts itself on every run; only stop or restart removes it.
			handler.postDelayed(this, 50);
		}
	}

}
