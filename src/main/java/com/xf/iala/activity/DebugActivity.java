/*
 * Debug screen whose public methods taking a View serve as click handlers. They consume every
 * one-time purchase, toggle the global debug flag, clear hint dismissals, reset all preferences or
 * clear saved quiz progress. onCreate sets up a transparent toolbar with a back arrow, slide
 * transitions, the debug checkbox state and an HTML dump of the current preferences.
 */
package com.xf.iala.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.transition.Slide;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.xf.iala.AppPreferences;
import com.xf.iala.IalaApplication;
import com.xf.iala.PurchaseEnum;
import com.xf.iala.R;
import com.xf.iala.quizz.QuizEnum;
import com.xf.iala.util.CommonUtils;
import com.xf.store.google.BillingDataSource;

public class DebugActivity extends BaseActivity2 {

    /**
     * Gets the billing data source from the application's billing client for this activity. Only
     * products of type inapp are consumed; every other product type is skipped.
     */
    public void onConsumeOneTimePurchases(View view) {
        BillingDataSource dataSource = IalaApplication.getInstance().getBillingClient().getDataSource(this);
        for (PurchaseEnum purchaseEnum : PurchaseEnum.values()) {
            if ("inapp".equals(purchaseEnum.getProductType())) {
                dataSource.consumePurchase(purchaseEnum.getSku());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IalaApplication.trimMemory();
        setContentView(R.layout.activity_debug);

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(android.R.color.transparent)));

        Slide exitSlide = new Slide();
        getWindow().setExitTransition(exitSlide);
        Slide returnSlide = new Slide();
        getWindow().setReenterTransition(returnSlide);

        ((CheckBox) findViewById(R.id.debugCheckBox)).setChecked(IalaApplication.debug);

        CommonUtils.setHtmlWithLinks((TextView) findViewById(R.id.preferencesTextView), AppPreferences.dumpPreferences());

        setTitle("Debug");
    }


    public void onDebugClicked(View view) {
        // Flips the flag instead of reading the checkbox. The checkbox was set from this flag in
        // onCreate, so each click keeps the two in step.
        IalaApplication.debug = !IalaApplication.debug;
    }

    public void onResetHintPreferencesClicked(View view) {
        AppPreferences.seaAtNightDismissed = false;
        AppPreferences.htpsDismissed = false;

        // Saved before the refresh, so the recreated screen's preference dump shows the cleared
        // flags.
        AppPreferences.saveSettings();

        CommonUtils.refreshActivity(this);
    }

    public void onResetPreferencesClicked(View view) {
        AppPreferences.resetPreferences();
    }

    /**
     * Overrides a handler from the base class. It clears the saved context for every QuizEnum
     * value, then refreshes the screen.
     */
    @Override
    public void onResetQuizContextClicked(View view) {
        for (QuizEnum quiz : QuizEnum.values()) {
            AppPreferences.clearQuizContext(quiz);
        }

        CommonUtils.refreshActivity(this);
    }

}
