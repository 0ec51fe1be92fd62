/*
 * Lists the app's features, each with a string resource id for its display name, and decides
 * whether the user may use one. A feature is owned when a free PurchaseEnum lists it, and that
 * result is computed once per constant and cached. Otherwise a feature is unlocked only through
 * the purchase map kept by BaseActivity.
 */
package com.xf.iala;

import android.util.Log;

import androidx.annotation.Keep;

import com.xf.iala.activity.BaseActivity;

import java.util.Map;

public enum FeatureEnum {
    @Keep IALA_SYSTEM(R.string.featureIalaSystem), @Keep IALA_CHARACTERS(R.string.featureIalaCharacters),
    @Keep LIGHT_SIMULATOR_TRIAL(R.string.featureLightSimulatorTrial), @Keep LIGHT_SIMULATOR(R.string.featureLightSimulator), @Keep LIVE_VIEW(
            R.string.featureAR), @Keep LIVE_VIEW_TRIAL(
            R.string.featureLiveViewTrial), @Keep CHARTS(
            R.string.featureCharts), @Keep CHARTS_TRIAL(
            R.string.featureChartsTrial), @Keep WORLD_LIGHTS(
            R.string.featureWorldLights), @Keep TESTS(
            R.string.featureTest), @Keep PORT_SIGNALS(
            R.string.featurePortSignals), @Keep LIGHTS_USE_CASES(
            R.string.featureLightsUseCases), @Keep TESTS_TRIAL(
            R.string.featureTestTrial), @Keep NON_COMMERCIAL(
            R.string.featureNonCommercial), @Keep NIGHT_MODE(
            R.string.featureNightMode), @Keep FLASH(
            R.string.featureTorch), @Keep VIBRATION(
            R.string.featureVibration), @Keep RANGE_UTILITIES(
            R.string.actionUtilities), @Keep RANGE_UTILITIES_TRIAL(
            R.string.actionUtilitiesTrial);

    private static String TAG = FeatureEnum.class.getSimpleName();

    private final int nameResId;

    /**
     * Null until isOwned first runs; enum constants are singletons, so the cached answer lasts for
     * the whole process.
     */
    private Boolean owned;

    FeatureEnum(int nameResId) {
        this.nameResId = nameResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    /**
     * @return true if this feature is owned by user (i.e. free feature),
     * false otherwise.
     */
    public boolean isOwned() {
        if (this.owned == null) {
            for (PurchaseEnum purchase : PurchaseEnum.values()) {
                // With the shown PurchaseEnum only FREE has no product type, so for example
                // IALA_SYSTEM becomes owned while CHARTS does not.
                if (purchase.isFree() && purchase.getFeatures().contains(this)) {
                    this.owned = true;
                    return this.owned;
                }
            }
            this.owned = false;
        }
        return this.owned;
    }

    /**
     * @return true if the feature is free or user purchased it, false otherwise.
     */
    public boolean isUnlocked() {
        if (isOwned())
            return true;

        Map<PurchaseEnum, Boolean> purchases = BaseActivity.getPurchases();

        // The first key whose feature list contains this feature decides the result, even when
        // that purchase is not bought, so with several matching keys the map's iteration order
        // matters.
        for (PurchaseEnum purchase : purchases.keySet()) {
            if (purchase.getFeatures().contains(this)) {
                boolean v = purchase.isPurchased();
                return v;
            }
        }

        Log.i(TAG, "User does not own feature " + this);
        return false;
    }

}
