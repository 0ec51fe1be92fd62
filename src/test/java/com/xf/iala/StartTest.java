/*
 * Checks three start-up behaviours under Robolectric: the splash-to-home hand-off via
 * Start.launch(), a settings round trip through AppPreferences' static fields, and trial expiry of
 * a purchase pack driven by a date written into the "iala" shared preferences.
 */
package com.xf.iala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.xf.iala.activity.BaseActivity;
import com.xf.iala.activity.IalaActivity;
import com.xf.iala.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The launcher's splash animation ends by opening the home screen. */
    @Test
    public void splashOpensHome() throws Exception {
        // Null means the splash started nothing within launch()'s 2 s of looper time.
        Intent next = Start.launch();
        assertNotNull("the splash started nothing", next);
        assertEquals(IalaActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void settingsAreSavedAndLoadedBack() {
        AppPreferences.nightModeEnabled = true;
        AppPreferences.observationHeightMeters = 12.5f;
        AppPreferences.languageCode = "fr";
        AppPreferences.saveSettings();
        // The fields are reset to other values, so the assertions pass only if loadSettings really
        // reads back what was saved.
        AppPreferences.nightModeEnabled = false;
        AppPreferences.observationHeightMeters = 0;
        AppPreferences.languageCode = null;

        AppPreferences.loadSettings();
        assertTrue(AppPreferences.nightModeEnabled);
        assertEquals(12.5f, AppPreferences.observationHeightMeters, 0);
        assertEquals("fr", AppPreferences.languageCode);
    }

    /** The start began 3-day trials; once a trial's end has passed, an unpaid pack is locked. */
    @Test
    public void expiredTrialLocksUnpaidPack() {
        // Running the splash through setup() is what starts the trials the next asserts rely on.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // FALSE, not null: the pack is known but unpaid.
        assertEquals(Boolean.FALSE, BaseActivity.getPurchases().get(PurchaseEnum.NIGHT_PACK));
        assertTrue(PurchaseEnum.NIGHT_PACK.isTrialActive());
        assertTrue(PurchaseEnum.NIGHT_PACK.isAvailable());

        // The end is written one second in the past, in the same text format the test expects the
        // app to parse. commit() writes synchronously, so the checks below see it.
        RuntimeEnvironment.getApplication().getSharedPreferences("iala", Context.MODE_PRIVATE).edit()
                .putString(PurchaseEnum.NIGHT_PACK.getTrialEndKey(),
                        new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 1000)))
                .commit();
        assertFalse(PurchaseEnum.NIGHT_PACK.isPurchased());
        assertFalse(PurchaseEnum.NIGHT_PACK.isAvailable());
        // Only NIGHT_PACK's trial end was changed, so PREMIUM is expected to stay available.
        assertTrue(PurchaseEnum.PREMIUM.isAvailable());
    }
}
