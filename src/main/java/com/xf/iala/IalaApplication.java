/*
 * Keeps process-wide static state for the app (caches, shared bitmaps, screen ratios, store URIs,
 * version data) and builds it when the process starts. onCreate works in a set order: it publishes
 * the instance and starts tracking the foreground activity. It then resolves the external files
 * directory, which later steps read through getExternalPath, reads package info, prepares the
 * bitmap cache and render settings, loads preferences and language, creates the billing store and
 * starts trials. trimMemory frees the caches only when memory is low.
 */
package com.xf.iala;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.render.Limits;
import app.render.Logger;
import app.render.ServiceRegistry;
import app.render.engine.cache.RenderCache;
import app.store.model.StoreType;

import com.xf.iala.activity.BaseActivity;
import com.xf.iala.gl.ProviderSetup;
import com.xf.iala.gl.TextureCache;
import com.xf.iala.util.BitmapCache;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.LruMap;
import com.xf.iala.util.security.Quota;
import com.xf.store.google.GoogleBillingStore;

import androidx.core.os.ConfigurationCompat;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class IalaApplication extends Application {
	
	public final static String TAG = IalaApplication.class.getSimpleName();
	/**
	 * Off by default; when true it turns on extra logging, the logcat file, cache wiping and
	 * Quota.verify in onCreate, and onCreate copies it to AppPreferences.spareToggle.
	 */
	public static boolean debug = false;
	/**
	 * These placeholder values hold until onCreate reads the package info; they stay as they are
	 * if that lookup fails, and firstInstallDate then stays null.
	 */
	public static int versionCode = 1;
	public static String versionName = "?";
	public static Date firstInstallDate;

	public static LruMap objectCache = new LruMap(20);
	public static LruMap textureCache = new LruMap(20);
	
	/**
	 * Set at the start of onCreate, so getInstance returns null before the application is created.
	 */
	private static IalaApplication instance;

	public static Bitmap lightWhiteBitmap;
	public static Bitmap glowBitmap;
	
	private static float ratioX = 0, ratioY = 0, ratioZ = 0;
	/**
	 * onCreate fills only the GOOGLE entry, so getStoreUri returns null for any other store type.
	 */
	private static Map<StoreType, String> storeUris = new HashMap<>();
	
	/**
	 * Read once when the class is initialised, so later changes to the default locale are not
	 * reflected.
	 */
	public static final Locale defaultLocale = Locale.getDefault();

	/**
	 * Becomes true only when the permission is already held at the call. The request path leaves
	 * it unchanged, and the outcome goes to the activity's permission-result callback with request
	 * code 1.
	 */
	public static boolean locationGranted = false;

	private static File externalDir;

	public static DecimalFormat decimalFormat = CommonUtils.createDecimalFormat("##.#");

	private GoogleBillingStore billingClient;

	/**
	 * -1 marks a size not read yet; once read it is cached for the process, so later display
	 * changes such as rotation are not picked up.
	 */
	private static int screenWidth = -1, screenHeight = -1;
	/**
	 * The activity last created, started or resumed; it is set back to null on pause, so it is
	 * null while none is in the foreground.
	 */
	private Activity currentActivity;

	public static void trimMemory() {

		// Nothing is freed unless CommonUtils reports low memory, even when the call comes from
		// onLowMemory.
		if (!CommonUtils.isMemoryLow()) {
			return;
		}

		if (IalaApplication.debug) {
			Log.i(TAG, "@@@Low memory, clearing object cache, textures, and bitmap cache...");
		}

		IalaApplication.textureCache.clear();
		IalaApplication.objectCache.clear();

		if (IalaApplication.debug) {
			Log.i(TAG, "@@@Cleaning texture manager memory ("
					+ ServiceRegistry.getInstance().getMemoryUsage() + "bytes)...");
		}
		// Runs between the two debug logs so the registry's memory use is shown before and after
		// the release.
		TextureCache.releaseAll();

		if (IalaApplication.debug) {
			Log.i(TAG, "@@@Cleaned texture manager memory ("
					+ ServiceRegistry.getInstance().getMemoryUsage() + "bytes).");
		}

		ProviderSetup.getProvider().clear();

		RenderCache.trim();
		RenderCache.clear();

		BitmapCache.evictAll();

		// Only a hint to the runtime; a collection is not guaranteed.
		System.gc();

		if (IalaApplication.debug) {
			Log.i(TAG,
					"@@@Attempted to cleanup memory");
		}

		CommonUtils.isMemoryLow();
	}

	public static IalaApplication getInstance() {
		return instance;
	}

	public static void requestLocationPermission(Activity activity) {

		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			locationGranted = true;
		} else {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
		}

	}

	public static String getExternalPath() {
		return externalDir.getAbsolutePath();
	}
	
	public static String getStoreUri(StoreType store) {
		return storeUris.get(store);
	}

	public static View findMainSlidingLayout(View rootView) {
		return findViewInView(rootView, R.id.mainSlidingLayout);
	}

	public static View findViewInView(View rootView, int viewId) {
		return rootView.findViewById(viewId);
	}
	
	public static float getRatioX() {
		return ratioX;
	}
	
	public static float getRatioY() {
		return ratioY;
	}

	/**
	 * Replaces iala.log in the external files directory with a one-off logcat dump (-d exits after
	 * dumping, -v time adds timestamps). The process is started without waiting for it, and an
	 * IOException is only printed.
	 */
	private static void createLogFile() {
		File logFile;
		try {
			File logDir = new File(IalaApplication.getExternalPath());
			logDir.mkdirs();
			logFile = new File(logDir.getAbsolutePath() + File.separator + "iala.log");
			if (logFile.exists()) {
				logFile.delete();
			}
			if (!logFile.createNewFile()) {
				throw new IOException("Could not create log activity :(");
			}
			String cmd = "logcat -d -v time -f " + logFile.getAbsolutePath();
			Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void registerLifecycleCallbacks() {
		this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				currentActivity = activity;
			}

			@Override
			public void onActivityStarted(Activity activity) {
				currentActivity = activity;
			}

			@Override
			public void onActivityResumed(Activity activity) {
				currentActivity = activity;
			}

			@Override
			public void onActivityPaused(Activity activity) {
				// Only pause clears the reference; stop and destroy leave it as it is.
				currentActivity = null;
			}

			@Override
			public void onActivityStopped(Activity activity) {

			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}
		});

	}

	public static void setRatioX(float ratioX) {
		IalaApplication.ratioX = ratioX;
	}

	public static void setRatioY(float ratioY) {
		IalaApplication.ratioY = ratioY;
	}
	public static void setRatioZ(float ratioZ) { IalaApplication.ratioZ = ratioZ; }

	public int getDensityDpi() {
		return getDisplayMetrics2().densityDpi;
	}

	public DisplayMetrics getDisplayMetrics2() {
		return this.getResources().getDisplayMetrics();
	}

	public int getScreenHeight() {
		if (screenHeight == -1) {
			screenHeight = this.getDisplayMetrics2().heightPixels;
		}
		return screenHeight;
	}

	public GoogleBillingStore getBillingClient() {
		return billingClient;
	}

	public int getScreenWidth() {
		if (screenWidth == -1) {
			screenWidth = this.getDisplayMetrics2().widthPixels;
		}
		return screenWidth;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		instance = this;

		this.registerLifecycleCallbacks();

		// Must be set before createLogFile and BitmapCache below, which read it through
		// getExternalPath; getExternalFilesDir returns null when shared storage is unavailable.
		externalDir = this.getExternalFilesDir(null);
	
		AppPreferences.spareToggle = debug;

		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo pInfo = pm.getPackageInfo(this.getPackageName(), 0);
			versionCode = pInfo.versionCode;
			versionName = pInfo.versionName;
			firstInstallDate = new Date(pInfo.firstInstallTime);
			Log.w(TAG, "IALA version code:" + versionCode);
			Log.w(TAG, "IALA version name:" + versionName);
			Log.w(TAG, "IALA first install date:" + firstInstallDate);
		} catch (PackageManager.NameNotFoundException ex) {
			Log.e(TAG, "Cannot retrieve manifest infos ! : " + ex.getMessage(), ex);
		}

		if (debug) {
			createLogFile();
		}

		// In debug mode the cache directory is removed before init, and the cache is deleted again
		// after it.
		if (debug) {
			CommonUtils.deleteRecursively(BitmapCache.getCacheDir(this, getExternalPath(), "cache", "iala"));
		}

		BitmapCache.init(this, getExternalPath(),"cache", "iala");

		if (debug) {
			Log.w(TAG, "Clearing BitmapCache as app is running in DEBUG mode.");
			BitmapCache.deleteCache();
		}

		Logger.setLogLevel(0);
		Limits.transparencyScale = 0.0039f;
		Limits.transparencyOffset = 0.0039f;
		Limits.fastMode = true;
		Limits.farPlane = 30000f;
		Limits.reuseBuffers = true;

		ProviderSetup.init(this, 512);
		
		lightWhiteBitmap = CommonUtils.loadBitmapWithDensity(getResources(),R.drawable.light_color_enum_white);
		glowBitmap = CommonUtils.loadBitmapWithDensity(getResources(),R.drawable.light_glow);

		storeUris.put(StoreType.GOOGLE, this.getString(R.string.googleStoreUri));

		AppPreferences.loadSettings();
		// Counted on every process start and persisted by the save below.
		AppPreferences.appStartCount++;

		Locale locale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);

		// The stored language code wins, then the language of the first configured locale, then
		// EN; for example, no stored code and a device locale of fr_CA gives FR.
		LanguageEnum le = LanguageEnum.resolve(AppPreferences.languageCode, locale);

		AppPreferences.saveSettings();

		CommonUtils.wrapContextWithLocale(this, le);

		if (debug) {
			Quota.verify();
		}

		// Application.onCreate runs before any activity is created, so currentActivity is still
		// null when it reaches the store's constructor here.
		billingClient = new GoogleBillingStore((BaseActivity) currentActivity);

		AppPreferences.startTrial(PurchaseEnum.PREMIUM);
		PurchaseEnum nightPackPurchase = PurchaseEnum.NIGHT_PACK;
		AppPreferences.startTrial(nightPackPurchase);
		AppPreferences.startTrial(PurchaseEnum.LIVE_VIEW);

		// Night mode is switched off and saved when NIGHT_PACK is neither purchased nor in an
		// active trial.
		if (!nightPackPurchase.isAvailable() && AppPreferences.nightModeEnabled) {
			AppPreferences.nightModeEnabled = false;
			AppPreferences.saveSettings();
		}
	}	
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		
		trimMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		// Android calls onTerminate only in emulated processes, not on production devices.
		if (ProviderSetup.getProvider() != null) {
			ProviderSetup.getProvider().clear();
		}
	}
}
