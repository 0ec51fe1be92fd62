/*
 * Defines the sellable products and the free tier, each with a SKU, a name resource, the features
 * it grants and a product type, where a null type marks the product as free. Static helpers filter
 * the constants by product type for billing queries. Instance methods combine the purchase map
 * from BaseActivity with trial end dates from AppPreferences to decide availability, and
 * FeatureEnum reads the feature lists to resolve ownership.
 */
package com.xf.iala;

import android.app.Activity;

import androidx.annotation.Keep;

import com.android.billingclient.api.BillingClient;
import com.xf.iala.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public enum PurchaseEnum {

    // SKU naming convention is : com.xf.iala.*

    @Keep FREE("com.xf.iala.free", R.string.purchaseFree, new FeatureEnum[]{FeatureEnum.IALA_SYSTEM, FeatureEnum.WORLD_LIGHTS, FeatureEnum.PORT_SIGNALS,
            FeatureEnum.LIGHTS_USE_CASES, FeatureEnum.TESTS_TRIAL, FeatureEnum.LIGHT_SIMULATOR_TRIAL, FeatureEnum.LIVE_VIEW_TRIAL,
            FeatureEnum.CHARTS_TRIAL, FeatureEnum.RANGE_UTILITIES_TRIAL, FeatureEnum.NON_COMMERCIAL}, null),

    /**
     * The INAPP type puts this constant in getInAppSkus and getPurchasable; NON_COMMERCIAL is
     * listed by all four constants.
     */
    @Keep PREMIUM("com.xf.iala.premium", R.string.purchasePremium, new FeatureEnum[]{FeatureEnum.LIGHT_SIMULATOR, FeatureEnum.TESTS, FeatureEnum.CHARTS, FeatureEnum
            .RANGE_UTILITIES,
            FeatureEnum.NON_COMMERCIAL}, BillingClient.SkuType.INAPP),

    @Keep NIGHT_PACK("com.xf.iala.night", R.string.purchaseTorch, new FeatureEnum[]{FeatureEnum.FLASH, FeatureEnum.VIBRATION, FeatureEnum.NIGHT_MODE,
            FeatureEnum.NON_COMMERCIAL}, BillingClient.SkuType.INAPP),

    @Keep LIVE_VIEW("com.xf.iala.liveview", R.string.purchaseAR,
            new FeatureEnum[]{FeatureEnum.LIVE_VIEW, FeatureEnum.NON_COMMERCIAL}, BillingClient.SkuType.INAPP);

    private final String sku;
    private final int nameResId;
    private final List<FeatureEnum> features;
    private final String productType;

    PurchaseEnum(String sku, int nameResId, FeatureEnum[] features, String productType) {
        this.sku = sku;
        this.nameResId = nameResId;
        // Arrays.asList gives a fixed-size list in declaration order, backed by the array;
        // getFeatures hands out this same list.
        this.features = Arrays.asList(features);
        this.productType = productType;
    }

    /**
     * Declaration order is kept, so with the current constants this returns the PREMIUM,
     * NIGHT_PACK and LIVE_VIEW SKUs.
     */
    public static String[] getInAppSkus() {

        List<String> inAppSkus = new ArrayList<>();

        for (PurchaseEnum purchase : values()) {
            if (purchase.getProductType() != null && purchase.getProductType().equals(BillingClient.SkuType.INAPP)) {
                inAppSkus.add(purchase.getSku());
            }
        }

        return inAppSkus.toArray(new String[inAppSkus.size()]);
    }

    public static PurchaseEnum[] getPurchasable() {

        List<PurchaseEnum> purchasable = new ArrayList<>();

        for (PurchaseEnum purchase : values()) {
            if (purchase.isFree()) {
                continue;
            }
            purchasable.add(purchase);
        }

        return purchasable.toArray(new PurchaseEnum[purchasable.size()]);
    }

    /**
     * No constant uses SUBS, so this currently returns an empty array.
     */
    public static String[] getSubscriptionSkus() {

        List<String> inAppSkus = new ArrayList<>();

        for (PurchaseEnum purchase : values()) {
            if (purchase.getProductType() != null && purchase.getProductType().equals(BillingClient.SkuType.SUBS)) {
                inAppSkus.add(purchase.getSku());
            }
        }

        return inAppSkus.toArray(new String[inAppSkus.size()]);
    }

    public List<FeatureEnum> getFeatures() {
        return features;
    }

    public String describeFeatures(Activity activity) {

        StringBuilder features = new StringBuilder();

        for (FeatureEnum feature : this.features) {

            // The separator goes only between entries, with none trailing; for example, LIVE_VIEW
            // yields its LIVE_VIEW name line, a CRLF, then the NON_COMMERCIAL name line.
            if (features.length() > 0) {
                features.append("\r\n");
            }
            features.append("\u2022 ").append(activity.getString(feature.getNameResId()));
        }

        return features.toString();
    }

    public int getNameResId() {
        return nameResId;
    }

    public String getSku() {
        return sku;
    }

    public String getProductType() {
        return productType;
    }

    public String getTrialEndKey() {
        // For example, NIGHT_PACK gives night_pack.trial.end.date.
        return this.name().toLowerCase() + ".trial.end.date";
    }

    public boolean isFree() {
        // Among the shown constants, only FREE has a null product type.
        return productType == null;
    }

    public boolean isPurchased() {
        Boolean purchased = BaseActivity.getPurchases().get(this);
        // A missing map entry counts as not purchased instead of failing on unboxing.
        return purchased != null && purchased;
    }

    public boolean isAvailable() {
        return isPurchased() || isTrialActive();
    }

    public boolean isSubscribed() {
        return false;
    }

    public boolean isTrialActive() {

        Date trialDate = AppPreferences.getTrialEndDate(this);
        // With no stored end date the trial counts as active.
        if (trialDate == null) {
            return true;
        }
        // The trial is active only while the end date is strictly later than now.
        return trialDate.after(new Date(System.currentTimeMillis()));
    }
}
