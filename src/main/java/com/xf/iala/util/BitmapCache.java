package com.xf.iala.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Log;

import g.a.a.a.a_2;

import java.io.File;
import java.io.IOException;

/**
 * Static access to one shared cache. init must run before isCached, getCachedBitmap, putBitmap or
 * evictAll, since synchronizing on a null cache throws NullPointerException. deleteCache alone
 * tolerates that.
 */
public class BitmapCache {
	private static final String TAG = "m";

	private static a_2 cache;

	public static void deleteCache() {
		if (cache != null) {
			try {
				cache.h();
			} catch (IOException e) {
				Log.e(TAG, "Could nod delete BitmapCache.", e);
			}
		}
	}

	public static boolean isCached(String key) {
		// Each call locks on its own. A check followed by a put from two threads is not atomic, so
		// both may render the same key.
		synchronized (cache) {
			return cache.d(key);
		}
	}

	public static void init(Context context, String rootExternal,
			String relativeExternal, String relativeInternal) {
		File cacheDir = getCacheDir(context, rootExternal, relativeExternal,
				relativeInternal);
		cacheDir.mkdirs();
		a_2.b_2 mca = new a_2.b_2(context);
		mca.i(true)
		.k(0.5f)
		.g(true)
		.h(cacheDir)
		.l(a_2.e_2.ALWAYS);
		cache = mca.c();
	}

	public static Bitmap getCachedBitmap(String image) {
		BitmapDrawable bd = null;
		synchronized (cache) {
			bd = cache.i(image);
		}
		if (bd == null) {
			Log.i(TAG, "No bitmap cache hit for " + image);
			return null;
		} else {
			Log.i(TAG, "Bitmap cache hit for " + image);
			// A miss returns null rather than throwing.
			return bd.getBitmap();
		}
	}

	public static File getCacheDir(Context context, String rootExternal,
			String relativeExternal, String relativeInternal) {
		File cacheDir = null;
		// The external root is used only while external storage is mounted. Otherwise the path
		// nests relativeExternal under relativeInternal inside the app files directory.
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
			cache.n(key, bm);
		}
	}
	
	public static void evictAll() {
		cache.t();
	}
}
