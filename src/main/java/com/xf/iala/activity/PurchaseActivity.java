/*
 * Lists the purchasable packs as cards, either all of them or just the one named in the launch
 * extra. PurchaseLauncher starts the screen: for a given pack it puts that pack's name as the
 * first element of the EXTRA_MESSAGE array, and onCreate compares that element with each
 * PurchaseEnum name. Each card watches the billing data source for that pack's purchase state, and
 * a tap on the card starts the billing flow for its SKU.
 */
package com.xf.iala.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.iala.IalaApplication;
import com.xf.iala.PurchaseEnum;
import com.xf.iala.R;
import com.xf.store.google.BillingDataSource;

/**
 * Offers the packs of the store, each with its features and status. A tap on a pack asks the
 * billing store to buy it; the store's answer comes back through isPurchased.
 */
public class PurchaseActivity extends BaseActivity {

    /**
     * The extra is a String array whose first element is a PurchaseEnum name; if the extra is
     * absent, every pack is shown.
     */
    public static final String EXTRA_MESSAGE = "com.xf.iala.PurchaseActivity.MESSAGE";

    /**
     * Opens the purchase screen, on one pack or, without one, on every pack.
     */
    public static class PurchaseLauncher implements Runnable {
        private final BaseActivity activity;
        private final PurchaseEnum purchase;

        public PurchaseLauncher(BaseActivity activity) {
            // A null pack means run() puts no extra, so the screen lists every purchasable pack.
            this(activity, null);
        }

        public PurchaseLauncher(BaseActivity activity, PurchaseEnum purchase) {
            this.activity = activity;
            this.purchase = purchase;
        }

        @Override
        public void run() {
            Intent intent = new Intent(activity, PurchaseActivity.class);
            if (purchase != null) {
                intent.putExtra(EXTRA_MESSAGE, new String[]{purchase.name()});
            }
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        setupToolbar();
        setTitle(R.string.buyApp);

        // This is null when the launcher had no pack. If the name matches no purchasable pack, the
        // list stays empty.
        String[] selected = getIntent().getStringArrayExtra(EXTRA_MESSAGE);
        BillingDataSource dataSource = IalaApplication.getInstance().getBillingClient().getDataSource(this);
        LinearLayout packsLayout = findViewById(R.id.innerLayout);
        for (PurchaseEnum purchase : PurchaseEnum.getPurchasable()) {
            // Only the first element is compared; with {"X"} only the card of pack X is built.
            if (selected != null && !purchase.name().equals(selected[0])) {
                continue;
            }
            // The card is inflated without being attached, so that it is added to the layout only
            // once it is filled in.
            View card = getLayoutInflater().inflate(R.layout.cardview_sku_pager, packsLayout, false);
            ((TextView) card.findViewById(R.id.itemNameTextView)).setText(purchase.getNameResId());
            ((TextView) card.findViewById(R.id.itemDescriptionTextView)).setText(purchase.describeFeatures(this));
            View status = card.findViewById(R.id.itemStatusTextView);
            // The observer is tied to this activity. The status shows only for true; a null or
            // false value hides it.
            dataSource.isPurchased(purchase.getSku()).observe(this,
                    purchased -> status.setVisibility(purchased != null && purchased ? View.VISIBLE : View.GONE));
            // The outcome of the purchase is not handled here; it reaches the card through the
            // isPurchased observer above.
            card.setOnClickListener(view -> dataSource.launchBillingFlow(this, purchase.getSku()));
            packsLayout.addView(card);
        }
    }
}
