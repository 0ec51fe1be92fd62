/*
 * Loads the light or sound sketch bitmap of a LightDescriptor into an ImageView off the UI thread.
 * load first looks for a running task through the view's placeholder drawable: a task for the same
 * descriptor is left running, any other is cancelled. It then sets a LoadingDrawable that weakly
 * references the new task and executes it. The background step renders the bitmap once per mode
 * and descriptor key and keeps it in BitmapCache, and the result is set on the view if the view
 * still exists.
 */
package com.xf.iala.ui.animation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.xf.iala.R;
import com.xf.iala.adapter.LightDescriptor;
import com.xf.iala.util.BitmapCache;
import com.xf.iala.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SketchLoadTask extends AsyncTask<LightDescriptor,Void,Bitmap> {
	/**
	 * Number of tasks of each mode currently inside doInBackground, guarded by locking the map
	 * itself; both modes are seeded with zero so the unboxing in get never meets null.
	 */
	private static Map<SketchMode,Integer> activeCounts=new HashMap<SketchMode,Integer>();

	public static enum SketchMode {
		LIGHT,
		SOUND
	}

	private LightDescriptor seamark;
	private SketchMode mode;

	private final WeakReference<ImageView> imageView;
	
	public SketchLoadTask(SketchMode mode,ImageView imageView) {
		this.mode=mode;
		this.imageView=new WeakReference<ImageView>(imageView);
	}
	
	static {
		activeCounts.put(SketchMode.LIGHT, 0);
		activeCounts.put(SketchMode.SOUND, 0);
	}
	
	/**
	 * Returns true when a new task should start: either the view has no running task, or its task
	 * is for a different descriptor and is cancelled. Returns false when the view is already
	 * loading the same descriptor. A null name always cancels the running task.
	 */
	private static boolean cancelPrevious(LightDescriptor name,ImageView imageView) {
		SketchLoadTask task=taskOf(imageView);
		if(task!=null) {
			if(name==null || !name.equals(task.getSeamark()))
				task.cancel(true);
			else
				return false;
		}
		return true;
	}
	
	/**
	 * LIGHT uses the light animation and any other mode the sound one; the rendered bitmap goes
	 * through CommonUtils.scaleBitmapToFit with 1000 and 60.
	 */
	public static Bitmap renderBitmap(SketchMode mode,LightDescriptor name) {
		int margin=60;
		int maxLength=1000;
		AnimationSequence seq=(mode==SketchMode.LIGHT)?name.getLightAnimation():name.getSoundAnimation();
		Bitmap bitmap=seq.createBitmap();
		return CommonUtils.scaleBitmapToFit(bitmap,maxLength,margin);
	}
	
	/**
	 * A task can be found only through a LoadingDrawable, so once the final bitmap replaces it, or
	 * the task has been collected, this returns null.
	 */
	private static SketchLoadTask taskOf(ImageView imageView) {
		if(imageView!=null) {
			Drawable drawable=imageView.getDrawable();
			if(drawable instanceof LoadingDrawable) {
				LoadingDrawable download=(LoadingDrawable)drawable;
				return download.getTask();
			}
		}
		return null;
	}

	public static void load(Context context,SketchMode mode,LightDescriptor name, ImageView imageView) {
		if(SketchLoadTask.cancelPrevious(name, imageView)) {
			SketchLoadTask task=new SketchLoadTask(mode,imageView);
			Bitmap emptyBm=CommonUtils.loadBitmapWithDensity(context.getResources(),R.drawable.sketch_empty);
			Drawable drawable=new LoadingDrawable(context.getResources(),emptyBm,task);
			imageView.setImageDrawable(drawable);
			task.execute(name);	
		}
	}
	
	@Override
	protected Bitmap doInBackground(LightDescriptor... names) {
		synchronized(activeCounts) {
			activeCounts.put(mode, activeCounts.get(mode)+1);
		}
		seamark=names[0];
		// Example: mode LIGHT gives "light.seamark.sketch." followed by toKey(), so the light and
		// sound sketches of one descriptor are cached under separate keys.
		String key = mode.name().toLowerCase()+".seamark.sketch."+seamark.toKey();
		Bitmap bm=null;
		if(!BitmapCache.isCached(key)) {
			bm=renderBitmap(mode,seamark);
			BitmapCache.putBitmap(key,bm);
		}
		else {
			bm=BitmapCache.getCachedBitmap(key);
		}
		synchronized(activeCounts) {
			activeCounts.put(mode, activeCounts.get(mode)-1);
		}
		return bm;
	}
	
	public LightDescriptor getSeamark() {
		return seamark;
	}
	
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A null bitmap leaves the placeholder in place, and a view that has already been
		// collected is skipped.
		if (imageView != null && bitmap != null) {
			ImageView imageView=this.imageView.get();
			if(imageView!=null) {
				// Replacing the LoadingDrawable means taskOf no longer finds this task for the
				// view.
				imageView.setImageBitmap(bitmap);
				imageView.invalidate();
			}
		}
	}

	/**
	 * Placeholder drawable that links a view to its loading task through a weak reference, so the
	 * drawable does not keep a finished task alive.
	 */
	static class LoadingDrawable extends BitmapDrawable {
		private final WeakReference<SketchLoadTask> task;

		public LoadingDrawable(Resources res, Bitmap bitmap, 
				SketchLoadTask task) {
			super(res,bitmap);
			this.task=new WeakReference<>(task);
		}

		public SketchLoadTask getTask() {
			return task.get();
		}
	}
}
