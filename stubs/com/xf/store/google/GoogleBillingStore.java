// Stand-in for the Google Play billing wrapper (not served): no store is reached, so every product
// answers unpaid (see BillingDataSource).
package com.xf.store.google;

import android.app.Activity;

import com.xf.iala.activity.BaseActivity;

public class GoogleBillingStore {

    private final BillingDataSource dataSource = new BillingDataSource();

    /**
     * The application builds the store before any activity exists, so activity may be null.
     */
    public GoogleBillingStore(BaseActivity activity) {
    }

    public BillingDataSource getDataSource(Activity activity) {
        return dataSource;
    }
}
