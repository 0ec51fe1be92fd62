/*
 * Static wrapper around a BitmapLruCache with a memory layer and a disk layer. init must run
 * before any other call: it picks the cache directory, creates it and builds the cache. isCached,
 * getCachedBitmap and putBitmap synchronize on the shared cache instance, so before init they
 * throw NullPointerException. Clearing trims the memory layer and deletes the files in the
 * directory.
 */
package com.xf.iala.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Log;

import uk.co.senab.bitmapcache.BitmapLruCache;

import java.io.File;
import java.io.IOException;

public class BitmapCache {
	private static final String TAG = "m";

	private static BitmapLruCache cache;
	private static File cacheDir;

	/**
	 * Does nothing before init; a delete failure is logged instead of thrown, and the files after
	 * the failed one stay.
	 */
	public static void deleteCache() {
		if (cache != null) {
			try {
				deleteDiskCache();
			} catch (IOException e) {
				Log.e(TAG, "Could nod delete BitmapCache.", e);
			}
		}
	}

	public static boolean isCached(String key) {
		synchronized (cache) {
			return cache.contains(key);
		}
	}

	public static void init(Context context, String rootExternal,
			String relativeExternal, String relativeInternal) {
		// External storage is used when it is mounted, and internal storage otherwise; mkdirs
		// creates any missing parent directories.
		cacheDir = getCacheDir(context, rootExternal, relativeExternal,
				relativeInternal);
		cacheDir.mkdirs();
		BitmapLruCache.Builder mca = new BitmapLruCache.Builder(context);
		// The memory layer may use up to half of the heap, and the disk layer lives in cacheDir.
		mca.setMemoryCacheEnabled(true)
		.setMemoryCacheMaxSizeUsingHeapSize(0.5f)
		.setDiskCacheEnabled(true)
		.setDiskCacheLocation(cacheDir)
		.setRecyclePolicy(BitmapLruCache.RecyclePolicy.ALWAYS);
		cache = mca.build();
	}

	public static Bitmap getCachedBitmap(String image) {
		BitmapDrawable bd = null;
		synchronized (cache) {
			bd = cache.get(image);
		}
		// A miss returns null; a hit returns the Bitmap held by the cached drawable.
		if (bd == null) {
			Log.i(TAG, "No bitmap cache hit for " + image);
			return null;
		} else {
			Log.i(TAG, "Bitmap cache hit for " + image);
			return bd.getBitmap();
		}
	}

	/**
	 * Example: when storage is mounted this gives rootExternal/relativeExternal, otherwise
	 * filesDir/relativeInternal/relativeExternal.
	 */
	public static File getCacheDir(Context context, String rootExternal,
			String relativeExternal, String relativeInternal) {
		File cacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			cacheDir = new File(rootExternal + File.separator
					+ relativeExternal);
		} else {
			cacheDir = new File(context.getFilesDir() + File.separator
					+ relativeInternal + File.separator + relativeExternal);
		}
		return cacheDir;
	}

	public static void putBitmap(String key, Bitmap bm) {
		synchronized (cache) {
			cache.put(key, bm);
		}
	}
	
	/**
	 * Only the memory layer is trimmed, so entries on disk remain.
	 */
	public static void evictAll() {
		cache.trimMemory();
	}

	/**
	 * The library has no call that deletes its disk cache: the memory cache is trimmed and the
	 * files of the cache directory are deleted.
	 */
	private static void deleteDiskCache() throws IOException {
		cache.trimMemory();
		// listFiles returns null when the path is not a readable directory, and then nothing is
		// deleted.
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (!file.delete()) {
				throw new IOException("Could not delete " + file);
			}
		}
	}
}
