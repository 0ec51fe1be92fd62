/*
 * Controls the camera flashlight through a single shared instance. The first getInstance call
 * picks a constructor based on whether the device has a camera flash. The flash constructor takes
 * the first camera id and, on API 23 or later, switches its torch off; only if that succeeds is
 * the torch marked available. setTorch then turns the torch on or off and remembers the state, and
 * it does nothing on instances where the torch was never marked available.
 */
package com.xf.iala.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;

public class PreferenceHelper {
	private CameraManager mCameraManager;

	private static String TAG = "r";
	private boolean mTorchAvailable;

	private String mCameraId;

	private static PreferenceHelper instance;

	private PreferenceHelper(){
		//empty;
	}

	private boolean mTorchOn;

	/**
	 * If the camera id list is empty, the generic catch logs the error and mCameraId stays null.
	 * Any failure while switching the torch off leaves mTorchAvailable false, so later setTorch
	 * calls do nothing.
	 */
	private PreferenceHelper(CameraManager cameraManager){
		this();
		mCameraManager = cameraManager;
		try {
			mCameraId = mCameraManager.getCameraIdList()[0];
		} catch (CameraAccessException e){
			Log.e(TAG, "Camera error", e);
		} catch (Exception e){
			Log.e(TAG, "Unknown camera error, assuming camera torch is not supported.", e);
		}
		if (isSupported()){
			try {
				cameraManager.setTorchMode(mCameraId, false);
				mTorchAvailable = true;
			} catch (CameraAccessException e){
				Log.e(TAG, "Camera could not be turned OFF", e);
			} catch (Exception e){
				Log.e(TAG, "Unexpected exception while turning camera OFF", e);
			}
		}
	}

	/**
	 * The activity is used only on the first call, and later calls return the same instance
	 * whatever they pass.
	 */
	public static PreferenceHelper getInstance(Activity activity){
		if (instance == null) {
			if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
				instance = new PreferenceHelper((CameraManager) activity.getSystemService(Context.CAMERA_SERVICE));
			} else {
				instance = new PreferenceHelper();
			}
		}
		return instance;
	}

	private boolean isSupported() {
		return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public boolean isTorchSupported(){                      //检查相机闪光灯支持情况
		return mTorchAvailable;
	}
	/**
	 * Redundant requests return early, and mTorchOn changes only after setTorchMode succeeds, so a
	 * failed call leaves the stored state matching the last successful one.
	 */
	public void setTorch(final boolean on){                           //控制闪光灯开关
		if (!isTorchSupported() || !isSupported()){return;}
		if (on == mTorchOn) return;

		if (on){
			try {
				mCameraManager.setTorchMode(mCameraId, true);
				mTorchOn = true;
			} catch (CameraAccessException e){
				Log.e(TAG, "Camera could not be turned ON", e);
			} catch (Exception e){
				Log.e(TAG, "Unexpected exception while turning camera ON", e);
			}
		} else {
			try {
				mCameraManager.setTorchMode(mCameraId, false);
				mTorchOn = false;
			} catch (CameraAccessException e){
				Log.e(TAG, "Camera could not be turned OFF", e);
			} catch (Exception e){
				Log.e(TAG, "Unexpected exception while turning camera OFF", e);
			}
		}
	}
}
