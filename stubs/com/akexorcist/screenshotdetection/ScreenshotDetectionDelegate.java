// Small replacement for the screenshot-detection library (not served): watches the media store for
// new images whose path names a screenshot and tells the listener.
package com.akexorcist.screenshotdetection;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

/**
 * Watches the external images collection through an observer on the main thread; on each change it
 * reports denied permission when storage read access is missing, and otherwise reads the newest
 * image's path and reports it when the lowercased path contains "screenshot".
 */
public class ScreenshotDetectionDelegate {

    public interface ScreenshotDetectionListener {
        void onScreenCaptured(String path);

        void onScreenCapturedWithDeniedPermission();
    }

    private final Activity activity;
    private final ScreenshotDetectionListener listener;
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            onMediaChanged(uri);
        }
    };

    public ScreenshotDetectionDelegate(Activity activity, ScreenshotDetectionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void startScreenshotDetection() {
        activity.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopScreenshotDetection() {
        activity.getContentResolver().unregisterContentObserver(observer);
    }

    private void onMediaChanged(Uri uri) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            listener.onScreenCapturedWithDeniedPermission();
            return;
        }
        String path = null;
        try (Cursor cursor = activity.getContentResolver().query(uri == null ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        }
        if (path != null && path.toLowerCase().contains("screenshot")) {
            listener.onScreenCaptured(path);
        }
    }
}
