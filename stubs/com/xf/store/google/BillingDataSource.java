// Stand-in for the Google Play billing wrapper's data source (not served): every product answers
// unpaid.
package com.xf.store.google;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

public class BillingDataSource {

    private final Map<String, MutableLiveData<Boolean>> purchases = new HashMap<>();

    public LiveData<Boolean> isPurchased(String sku) {
        return purchase(sku);
    }

    public void consumePurchase(String sku) {
        purchase(sku).setValue(false);
    }

    /**
     * No store can be reached: the flow ends at once and the product stays unpaid.
     */
    public void launchBillingFlow(Activity activity, String sku) {
        purchase(sku).setValue(false);
    }

    private MutableLiveData<Boolean> purchase(String sku) {
        MutableLiveData<Boolean> purchased = purchases.get(sku);
        if (purchased == null) {
            purchased = new MutableLiveData<>(false);
            purchases.put(sku, purchased);
        }
        return purchased;
    }
}
