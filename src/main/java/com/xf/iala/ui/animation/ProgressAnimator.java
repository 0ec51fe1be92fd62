/*
 * Drives a ProgressBar from the sound animation of a bound LightDescriptor by polling on a
 * Handler. The private constructor posts a ProgressUpdater 25 ms after creation. Each run reads
 * the sound AnimationSequence, reports segment changes and elapsed time to the AnimationListener,
 * animates the bar toward the new value, and reposts itself every 50 ms until stop removes it. The
 * updater holds the animator and listener only weakly, so it skips its work once either is gone.
 */
package com.xf.iala.ui.animation;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.xf.iala.adapter.LightDescriptor;

import java.lang.ref.WeakReference;

public class ProgressAnimator {
	protected LightDescriptor seamark;
	
	/**
	 * Bound to the looper of the thread that constructs the animator, so construction needs a
	 * thread with a Looper, and every updater tick runs on that thread.
	 */
	private final Handler handler=new Handler();
	
	private final ProgressUpdater updater;
	
	protected ProgressBar progressBar;
	
	public ProgressAnimator(LightDescriptor name,ProgressBar progressBar,AnimationListener listener) {
		this(listener);
		bind(name,progressBar,listener);
	}
	
	private ProgressAnimator(AnimationListener listener) {
		this.updater=new ProgressUpdater(this,listener);
		handler.postDelayed(updater, 25);
	}
	
	/**
	 * Removing the updater and then every callback and message on this handler ends the polling
	 * loop; a later bind does not restart it.
	 */
	public void stop() {
		handler.removeCallbacks(updater);
		handler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Can rebind to another descriptor or bar while the loop runs, and the next tick uses the new
	 * fields; the listener argument is not stored, so the constructor's listener stays in use.
	 */
	public void bind(LightDescriptor name,ProgressBar progressBar,AnimationListener listener) {
		this.seamark=name;
		this.progressBar=progressBar;
		this.progressBar.setVisibility(View.VISIBLE);
	}
	
	 private final class ProgressUpdater
	   	implements Runnable
	   {
		private final WeakReference<ProgressAnimator> owner;
		private final WeakReference<AnimationListener> listener;
		
		public ProgressUpdater(ProgressAnimator owner,AnimationListener listener) {
			this.owner=new WeakReference<ProgressAnimator>(owner);
			this.listener=new WeakReference<AnimationListener>(listener);
		}
		/**
		 * Segment seen on the previous tick, compared by reference so onSegmentChanged fires only
		 * when a different object is returned; it starts null, so the first non-null segment is
		 * reported.
		 */
		private AnimationSegment lastMode;
	
		@Override
	       public void run()
	       {
	    	   ProgressAnimator owner=this.owner.get();
	    	   AnimationListener listener=this.listener.get();
	    	   
	    	   if(owner!=null && owner.seamark!=null && owner.progressBar!=null) {
		           {
		        	   AnimationSequence progress=owner.seamark.getSoundAnimation();
		        	   
		        	   AnimationSegment curMode=progress.getCurrentSegment();
		        	   if(listener!=null && curMode!=null) {
		        		   if(curMode!=lastMode) {
		        			   listener.onSegmentChanged(AnimationListener.Phase.SOUND,curMode);
		        		   }
			        	   listener.onProgress(AnimationListener.Phase.SOUND,progress.getElapsedInPeriod());
			           }
		        	   lastMode=curMode;
		        	   
		        	   // Example: progress 0.5 with fill ratio 0.8 gives (int)40.0 = 40; the cast
		        	   // truncates toward zero.
		        	   int progressRatio=(int)(progress.getProgress()*progress.getFillRatio()*100);
		        	   
		        	   // Animates the bar's "progress" property from its current value to the
		        	   // target over 25 ms, half of the 50 ms tick, so each step ends before the
		        	   // next begins.
		        	   ObjectAnimator anim=ObjectAnimator.ofInt(owner.progressBar,"progress",progressRatio);
		        	   anim.setDuration(25);
		        	   anim.setInterpolator(new LinearInterpolator());
		        	   anim.start();
		           }
	    	   }
	           // Reposts even when the owner, descriptor or bar is missing, so polling goes on
	           // until stop is called.
	           handler.postDelayed(this,50);
	       }
	   }
}
