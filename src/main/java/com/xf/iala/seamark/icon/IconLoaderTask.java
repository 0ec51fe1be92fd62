/*
 * Loads a period icon bitmap for a light or sound descriptor off the UI thread and puts it into an
 * ImageView. load first calls shouldLoad, which looks at the view's current drawable. If that
 * drawable is an AsyncDrawable tied to a task for another descriptor, that task is cancelled; if
 * it is for the same descriptor, nothing new starts. Otherwise a placeholder AsyncDrawable holding
 * a weak link to the new task is set on the view before the task runs, so later calls can find it.
 * doInBackground builds or reuses a cached bitmap, and onPostExecute sets it only if the view
 * still exists.
 */
package com.xf.iala.seamark.icon;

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

public class IconLoaderTask extends AsyncTask<LightDescriptor, Void, Bitmap> {

	private final WeakReference<ImageView> imageViewRef;
	private LightDescriptor seamark;
	private IconType type;
	/**
	 * Counts the tasks of each type currently inside doInBackground. Both entries start at 0 so
	 * the first increment never unboxes a null, and every update synchronizes on the map itself.
	 */
	private static Map<IconType, Integer> typeCounts = new HashMap<IconType, Integer>();
	static {
		typeCounts.put(IconType.LIGHT, 0);
		typeCounts.put(IconType.SOUND, 0);
	}

	public enum IconType {
		LIGHT, SOUND
	};

	public IconLoaderTask(IconType type, ImageView imageView) {
		// Held weakly so a pending task does not keep a discarded view alive.
		imageViewRef = new WeakReference<ImageView>(imageView);
		this.type = type;
	}

	private static boolean shouldLoad(LightDescriptor sm, ImageView imageView) {
		final IconLoaderTask bitmapDownloaderTask = getTask(imageView);
		if (bitmapDownloaderTask != null) {
			if (!sm.equals(bitmapDownloaderTask.getSeamark())) {
				bitmapDownloaderTask.cancel(true);
			} else {
				// Same seamark already loading
				return false;
			}
		}
		return true;
	}

	private static IconLoaderTask getTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getTask();
			}
		}
		return null;
	}

	public static void load(Context context, IconType type, LightDescriptor sm, ImageView imageView) {

		if (shouldLoad(sm, imageView)) {
			final IconLoaderTask task = new IconLoaderTask(type, imageView);
			final AsyncDrawable drawable = new AsyncDrawable(context.getResources(), CommonUtils.loadBitmapWithDensity(context.getResources(), R.drawable.character_period_empty), task);
			imageView.setImageDrawable(drawable);
			task.execute(sm);
		}
	}

	@Override
	protected Bitmap doInBackground(LightDescriptor... parms) {

		synchronized (typeCounts) {

			typeCounts.put(type, typeCounts.get(type) + 1);
		}

		this.seamark = parms[0];
		// The cache key is built from the type and the period, so every descriptor with the same
		// period shares one bitmap; a light with a 4000 ms period gives "light.period.4.0".
		String key = type.name().toLowerCase() + ".period." + (type == IconType.LIGHT ? seamark.getLightAnimation().getPeriodMillis() / 1000f : seamark.blastPeriod);
		Bitmap b;
		if (!BitmapCache.isCached(key)) {
			b = (type == IconType.LIGHT ? seamark.getLightAnimation() : seamark.getSoundAnimation()).createBitmap();
			BitmapCache.putBitmap(key, b);
		} else {
			b = BitmapCache.getCachedBitmap(key);
		}

		synchronized (typeCounts) {

			typeCounts.put(type, typeCounts.get(type) - 1);
		}
		return b;
	}

	public LightDescriptor getSeamark() {
		return seamark;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A null bitmap or a view that has already been collected leaves the placeholder in place.
		if (imageViewRef != null && bitmap != null) {
			final ImageView imageView = imageViewRef.get();
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	static class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<IconLoaderTask> taskRef;

		public AsyncDrawable(Resources res, Bitmap bitmap, IconLoaderTask bitmapDownloaderTask) {
			super(res, bitmap);
			taskRef = new WeakReference<IconLoaderTask>(bitmapDownloaderTask);
		}

		public IconLoaderTask getTask() {
			return taskRef.get();
		}
	}
}
