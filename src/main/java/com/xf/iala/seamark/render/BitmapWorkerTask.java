/*
 * Renders a seamark light bitmap off the UI thread for an ImageView and avoids repeating the same
 * work. startLoading builds a key from the detail level and the record serial. It checks the
 * placeholder AsyncDrawable on the view for a pending task with that key, and cancels a pending
 * task with a different key. It then installs a placeholder that weakly points to a new task and
 * executes it. doInBackground returns a cached bitmap for the key or renders and caches one, and
 * onPostExecute shows it if the view still exists.
 */
package com.xf.iala.seamark.render;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.xf.iala.R;
import com.xf.iala.characteristic.SeamarkRecord;
import com.xf.iala.marker.DetailLevel;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.util.BitmapCache;
import com.xf.iala.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class BitmapWorkerTask extends AsyncTask<List<SeamarkMark>, Void, Bitmap> {
	/**
	 * Weak references keep a pending task from holding the view, activity, record or detail level
	 * alive, so any of them may read as null on the background thread.
	 */
	private final WeakReference<ImageView> imageViewRef;
	private final WeakReference<SeamarkRecord> rendererRef;
	private final WeakReference<Activity> activityRef;
	private final WeakReference<DetailLevel> detailRef;

	/**
	 * Number of tasks currently inside doInBackground; every exit path of that method decrements
	 * it under the class lock.
	 */
	private static Integer activeTaskCount = 0;

	public BitmapWorkerTask(Activity activity, SeamarkRecord renderer,
			ImageView imageView, DetailLevel detailLevel) {
		// Use a WeakReference to ensure the ImageView can be garbage collected
		imageViewRef = new WeakReference<ImageView>(imageView);
		activityRef = new WeakReference<Activity>(activity);
		rendererRef = new WeakReference<SeamarkRecord>(renderer);
		detailRef = new WeakReference<DetailLevel>(detailLevel);
	}

	/**
	 * Returns false when the view already has a task for the same key, so the same record and
	 * detail level are not rendered twice. A task for another key is cancelled and true returned,
	 * and a view without a live task also gets true.
	 */
	private static boolean shouldStartTask(String expectedKey,
			ImageView imageView) {
		final BitmapWorkerTask bitmapEntityLoaderTask = getBitmapTask(imageView);
		if (bitmapEntityLoaderTask != null) {
			final String existingKey = bitmapEntityLoaderTask.getTaskKey();
			if (expectedKey.equals(existingKey)) {
				return false;
			} else {
				// Cancel previous task
				bitmapEntityLoaderTask.cancel(true);
			}
		}
		return true;
	}

	/**
	 * Reaches the task through the placeholder installed by startLoading; returns null for a null
	 * view, any other drawable, or a task already collected.
	 */
	private static BitmapWorkerTask getBitmapTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getTask();
			}
		}
		return null;
	}

	public static String buildTaskKey(SeamarkRecord entity, DetailLevel detailLevel) {
		// For a detail level printing as MEDIUM and serial 42 this yields
		// "Seamark2DRendererBitmapWorkerTask.MEDIUM.42", used both as the cache key and for the
		// duplicate check.
		return "Seamark2DRendererBitmapWorkerTask." + detailLevel + "." + entity.serial;
	}

	public static void startLoading(Activity activity, SeamarkRecord entity,
			ImageView imageView, DetailLevel detailLevel,
			List<SeamarkMark> list, int placeholderImage) {
		String taskKey = buildTaskKey(entity, detailLevel);

		if (shouldStartTask(taskKey, imageView)) {
			final BitmapWorkerTask task = new BitmapWorkerTask(activity, entity, imageView, detailLevel);
			// The placeholder is set before execute so that a later call for the same view finds
			// this task through getBitmapTask.
			imageView.setImageDrawable(new AsyncDrawable(activity.getResources(), CommonUtils
					.loadBitmapWithDensity(activity.getResources(), placeholderImage),
					task));
			task.execute(list);
		}
	}

	// Render the bitmap in background, or take it from the cache.
	@Override
	protected Bitmap doInBackground(List<SeamarkMark>... files) {
		synchronized (BitmapWorkerTask.class) {
			activeTaskCount++;
		}
		// Only the first list passed to execute is used.
		List<SeamarkMark> params = files[0];
		SeamarkRecord renderer = rendererRef.get();

		// A null result is ignored by onPostExecute, which leaves the placeholder in place.
		if (renderer == null) {
			synchronized (BitmapWorkerTask.class) {
				activeTaskCount--;
			}
			return null;
		}

		String taskKey = getTaskKey();
		Bitmap b;
		// On a miss the bitmap is rendered with black lines and white outlines and stored, so
		// later loads of the same key skip rendering.
		if (!BitmapCache.isCached(taskKey)) {
			Activity activity = activityRef.get();
			if (activity == null) {
				synchronized (BitmapWorkerTask.class) {
					activeTaskCount--;
				}
				return null;
			}
			Resources resources = activity.getResources();
			b = new LightBitmapRenderer(detailRef.get(), resources.getColor(R.color.black),
					resources.getColor(R.color.white)).render(activity,
					renderer.remarks, renderer.name, params);
			BitmapCache.putBitmap(taskKey, b);
		} else
			b = BitmapCache.getCachedBitmap(taskKey);

		synchronized (BitmapWorkerTask.class) {
			activeTaskCount--;
		}

		return b;
	}

	/**
	 * Falls back to a LOW key ending in "?" when the record or detail level has been collected, so
	 * the key is never null and equals in shouldStartTask cannot fail on it.
	 */
	public String getTaskKey() {
		String taskKey = null;
		SeamarkRecord renderer = rendererRef.get();
		DetailLevel detailLevel = detailRef.get();
		if (renderer != null && detailLevel != null)
			taskKey = buildTaskKey(renderer, detailLevel);
		else {
			taskKey = "Seamark2DRendererBitmapWorkerTask." + DetailLevel.LOW.name() + ".?";
		}
		return taskKey;
	}

	// Once complete, see if ImageView is still around and set bitmap.
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			final ImageView imageView = imageViewRef.get();
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Placeholder image tying an ImageView to its pending task; the weak reference lets a finished
	 * task be collected while the drawable stays shown.
	 */
	static class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<BitmapWorkerTask> taskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
				BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			taskReference = new WeakReference<BitmapWorkerTask>(
					bitmapWorkerTask);
		}

		public BitmapWorkerTask getTask() {
			return taskReference.get();
		}
	}

}
