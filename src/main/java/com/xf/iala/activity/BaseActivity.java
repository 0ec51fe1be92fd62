/*
 * Base activity that sets up shared behaviour for the app's screens. In onCreate it installs a
 * default uncaught-exception handler and applies the saved language and night mode. It also starts
 * observing the purchase status of every purchasable product, gets the vibrator service, logs an
 * analytics event named after the concrete class, and asks for the disclaimer dialog. Purchase
 * results go into one static map shared by all activities, and each update rebuilds the options
 * menu when the activity is a BaseActivity2. Screenshot detection runs only between onResume and
 * onPause. The vibration helpers use VibrationEffect on Android Q and later and fall back to view
 * haptic feedback otherwise.
 */
package com.xf.iala.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.transition.Slide;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.akexorcist.screenshotdetection.ScreenshotDetectionDelegate;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.xf.iala.AppPreferences;
import com.xf.iala.FeatureEnum;
import com.xf.iala.IalaApplication;
import com.xf.iala.PurchaseEnum;
import com.xf.iala.R;
import com.xf.iala.activity.dialog.AppDialogs;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.OutOfMemoryHandler;
import com.xf.iala.util.ViewAnimations;
import com.xf.store.google.BillingDataSource;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements a generic activity which may :
 * - vibrate when touched
 */
public class BaseActivity extends AppCompatActivity implements ScreenshotDetectionDelegate.ScreenshotDetectionListener {
    /**
     * The leading 0 keeps one integer digit and one decimal is shown, so 0.5 formats as "0.5s"
     * rather than ".5s" and 12.34 as "12.3s".
     */
    protected final NumberFormat secondsFormat = new DecimalFormat("#0.0s");
    public final static String TAG = BaseActivity.class.getSimpleName();
    /**
     * Stays null until onCreate assigns it. It can also remain null if the system returns no
     * vibrator service, so every use checks for null.
     */
    private Vibrator vibrator;
    protected ScreenshotDetectionDelegate lifecycleHelper;
    /**
     * Three states: null means not yet checked, otherwise the cached answer from
     * isVibrationSupported.
     */
    private Boolean vibrationSupported = null;

    /**
     * The sku details we know about the user's purchese status.
     */
    private final static Map<PurchaseEnum, Boolean> purchases = new HashMap<>();

    /**
     * Returns the static map itself, so it reflects updates from any activity and writes through
     * it are seen everywhere.
     */
    public static Map<PurchaseEnum, Boolean> getPurchases() {
        return purchases;
    }

    /**
     * Runs from the purchase LiveData observers registered in onCreate, once per product each time
     * its status changes. It records the value and rebuilds the menu on BaseActivity2 so
     * purchase-dependent items follow the new state.
     */
    private void setPurchased(PurchaseEnum purchaseEnum, Boolean purchased) {
        purchases.put(purchaseEnum, purchased);
        Log.i(TAG, "******** Is sku " + purchaseEnum.getSku() + " purchased ? " + purchased + " (purchases has " + purchases.size() + " items)." );
        if (this instanceof BaseActivity2) {
            BaseActivity2 activity = (BaseActivity2) this;
            activity.refreshMenu();
        }
    }
    // compute a physical size based on a density and size in pixels
    public int dpToPx(float dp){
        Resources r = getResources();
        // applyDimension multiplies dp by the screen density and the cast truncates. For example,
        // 10dp at density 2.625 gives 26.25, which becomes 26 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }


    /**
     * Only acts on Android Q and later, the same condition under which vibrateFor and
     * vibratePredefined drive the vibrator directly.
     */
    public void cancelVibration() {
        if (vibrator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            vibrator.cancel();
        }
    }

    public boolean isVibrationSupported() {
        // Evaluated once and then cached. A call before onCreate has assigned vibrator would
        // therefore store false for the life of the activity.
        if (vibrationSupported == null) {
            vibrationSupported = vibrator != null && vibrator.hasVibrator();
        }
        return vibrationSupported;
    }


    public void performHaptic() {
        // this is not implemented on all devices.
        View view =  findViewById(android.R.id.content);
        // When haptic feedback is turned off on the content view, a dialog asks the user to enable
        // it. The feedback call below is still made either way.
        if (!view.isHapticFeedbackEnabled()) {
            AppDialogs.showHapticEnable(this);
        }
        view.getRootView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    /**
     * Offers the captured image at path for sharing with MIME type "image/*".
     */
    @Override
    public void onScreenCaptured(String path) {
        CommonUtils.showShareSnackbar(this, getString(R.string.sea_share) + " ? " + path, new File(path), "image/*");
        Log.i(TAG, "Screen shot captured : " + path);
    }

    /**
     * Debug builds get 20 items and unlocking the TESTS feature gives 15; otherwise the limit is
     * 10. The debug check comes first, so it wins even when TESTS is unlocked.
     */
    public int getItemLimit() {
        if (IalaApplication.debug)  return 20;
        if (FeatureEnum.TESTS.isUnlocked()) return 15;
        return 10;
    }

    @Override
    public void onScreenCapturedWithDeniedPermission() {
        Log.i(TAG, "Screen shot captured with denied permission");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The exception handler is set through a static Thread method, so it becomes the default
        // for every thread of the process. The locale is applied right after, before subclasses
        // continue their own onCreate.
        super.onCreate(savedInstanceState);
        // do this as early as possible.
        //noinspection ConstantConditions
        Thread.currentThread().setDefaultUncaughtExceptionHandler(new OutOfMemoryHandler());

        // set locale for application as early as possible (in oncreate)
        setLocale(AppPreferences.languageCode);
        // Must exist before the first onResume, which starts detection through it.
        lifecycleHelper = new ScreenshotDetectionDelegate(this, this);
        // Sets the night mode for the whole app from the saved preference.
        AppCompatDelegate.setDefaultNightMode(AppPreferences.nightModeEnabled ? AppCompatDelegate.MODE_NIGHT_YES
                : AppCompatDelegate.MODE_NIGHT_NO);

        // Observers are bound to this activity's lifecycle. onDestroy removes them again for the
        // same SKUs.
        BillingDataSource dataSource = IalaApplication.getInstance().getBillingClient().getDataSource(this);
        for (PurchaseEnum purchaseEnum : PurchaseEnum.getPurchasable()) {
            // The lambda captures the loop variable, so each product's status lands under its own
            // key in purchases.
            dataSource.isPurchased(purchaseEnum.getSku()).observe(this, ap -> setPurchased(purchaseEnum, ap));
        }

         // Assigned only here. Vibration calls made before this point see null and fall back or do
         // nothing.
         vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

         // track when an activity is created.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, this.getClass().getSimpleName());
        // Logs a SELECT_CONTENT event whose item name is the concrete activity class, so each
        // subclass is counted separately.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // Called on every activity creation.
        AppDialogs.showDisclaimer(this);
    }

    @Override
    protected void onDestroy() {
        // Detaches the purchase observers added in onCreate before the activity is torn down by
        // super.onDestroy.
        BillingDataSource dataSource = IalaApplication.getInstance().getBillingClient().getDataSource(this);
        for (PurchaseEnum purchaseEnum : PurchaseEnum.getPurchasable()) {
            dataSource.isPurchased(purchaseEnum.getSku()).removeObservers(this);
        }
        super.onDestroy();

    }

    /**
     * Chains two 100 ms animations: shrink to half size, then scaleUpAndOpen restores full size
     * and starts IalaActivity. That is about 200 ms from click to launch.
     */
    public void onHomeClicked(View view) {
        // shrink and enlarge
        view.animate().setStartDelay(0).setDuration(100).scaleX((float) 0.5).scaleY((float) 0.5).
                withEndAction(() -> scaleUpAndOpen(view));
    }

    private void scaleUpAndOpen(View view) {
        view.animate().setStartDelay(0).setDuration(100).scaleX((float) 1.0).scaleY((float) 1.0).
                withEndAction(() -> openIalaActivity());
    }

    private void openIalaActivity() {
        Intent iala = new Intent(this, IalaActivity.class);
        startActivity(iala);
    }


    /**
     * The view argument is not used, which lets the menu handler call this with null. The URL
     * comes from a string resource and opens in whatever app handles ACTION_VIEW.
     */
    public void onMadeOfBlueClicked(View view) {
        Intent mymadeOfBlue = new Intent(Intent.ACTION_VIEW);
        mymadeOfBlue.setData(Uri.parse(getString(R.string.urlMadeOfBlue)));
        startActivity(mymadeOfBlue);
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        // Stops screenshot detection while the screen is not in the foreground. Also cancels any
        // vibration still running so it does not outlast the pause.
        lifecycleHelper.stopScreenshotDetection();
        if (vibrator != null) {
            vibrator.cancel();
        }
        super.onPause();
    }

    /**
     * Gives haptic feedback first, then starts the purchase flow with the launcher's default
     * product.
     */
    public void onPurchaseClicked(View view) {
        vibrateBeforeAction();
        new PurchaseActivity.PurchaseLauncher(this).run();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        lifecycleHelper.startScreenshotDetection();
        super.onResume();
    }

    @SuppressWarnings("unused")
    public void onToggleContent(View view) {
        // isShown is true only if the panel and all its ancestors are visible. When shown, the
        // panel is hidden and collapsed and the toggle gets a right chevron. Otherwise it is
        // expanded, made visible, and the toggle shows an expand-less icon.
        View parent = IalaApplication.findMainSlidingLayout(view);
        if (parent.isShown()) {
            parent.setVisibility(View.GONE);
            ViewAnimations.collapse(parent);
            view.findViewById(R.id.toggleButton).setBackgroundResource(R.drawable.ic_chevron_right);
        } else {
            ViewAnimations.expand(parent);
            parent.setVisibility(View.VISIBLE);
            view.findViewById(R.id.toggleButton).setBackgroundResource(R.drawable.ic_expand_less);
        }

    }

    @SuppressLint("ObsoleteSdkInt")
    private void setLocale(String lang) {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // need lowercase, and must match a locale exactly...
        Locale locale = new Locale(lang.toLowerCase());

        Log.i(TAG, "Setting application locale to:" + locale);
        // Configuration.setLocale exists from API 17. Older releases need the public locale field.
        if (Build.VERSION.SDK_INT >= 17) {
            conf.setLocale(locale);
        } else {
            conf.locale = locale;
        }

        // Pushes the changed configuration into this activity's resources, so strings loaded
        // afterwards use the new language.
        res.updateConfiguration(conf, dm);
    }

    protected void vibrateBeforeAction() {
        // warn first
        performHaptic();
    }

    /**
     * On Q and later, any running vibration is cancelled and a one-shot at default amplitude
     * replaces it; for example, vibrateFor(50) buzzes for 50 ms. Otherwise the duration is ignored
     * and a haptic tap is performed instead.
     */
    public void vibrateFor(long milliseconds) {
        if (vibrator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // stop any previous vibrate operation
            vibrator.cancel();
            VibrationEffect mVibrationEffect = VibrationEffect.createOneShot(
                    milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
            // Start the vibration
            // quick vibrate :
            vibrator.vibrate(mVibrationEffect);
        } else {
            // not working for older android...
            performHaptic();
        }
    }

    /**
     * Same fallback as vibrateFor, but uses the platform's predefined heavy-click effect.
     */
    public void vibratePredefined() {
        if (vibrator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // stop any previous vibrate operation
            vibrator.cancel();
            VibrationEffect mVibrationEffect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK);
            // Start the vibration
            // quick vibrate :
            vibrator.vibrate(mVibrationEffect);
        } else {
            performHaptic();
        }

    }

    /**
     * Needs a layout containing R.id.toolbar, so call it after setContentView. Legacy mode swaps
     * the back arrow for a forward arrow. Night mode tints both that arrow and the overflow icon
     * white with SRC_ATOP, which keeps their shapes and replaces their colour.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.ic_more_vert));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        Drawable drawable = getResources().getDrawable(
                AppPreferences.isLegacyMode() ? R.drawable.ic_arrow_forward : R.drawable.ic_arrow_back);

        if (AppPreferences.nightModeEnabled) {
            drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            toolbar.getOverflowIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        ab.setHomeAsUpIndicator(drawable);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeButtonEnabled(true);
    }

    /**
     * Separate Slide instances are used for the exit and the re-enter transition of this window.
     */
    public void setupTransitions() {
        Slide sideSlide = new Slide();
        getWindow().setExitTransition(sideSlide);

        Slide sidesSlide2 = new Slide();
        getWindow().setReenterTransition(sidesSlide2);
    }

}
