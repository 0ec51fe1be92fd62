/*
 * Exercises the About, Debug and Purchase screens under Robolectric, with state shared through the
 * "iala" SharedPreferences file and static fields of AppPreferences and IalaApplication. Helpers
 * open an activity and drain the main looper, trigger toolbar items, press the latest dialog's
 * positive button and gather every TextView text under a view. Each test seeds the preference or
 * static it needs, acts through the UI, then checks what is shown, what is stored, or both. The
 * static debug flag is restored in a finally block so it does not carry into later tests.
 */
package com.xf.iala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.activity.AboutActivity;
import com.xf.iala.activity.DebugActivity;
import com.xf.iala.activity.PurchaseActivity;
import com.xf.iala.quizz.QuizEnum;
import com.xf.iala.util.security.Quota;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ShellTest {

    /**
     * The assertions read keys such as terms.and.conditions.accepted straight from this file,
     * bypassing AppPreferences' static fields.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("iala", Context.MODE_PRIVATE);
    }

    /**
     * Idling after setup lets dialogs and posted work from startup exist before the test looks for
     * them.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The item is asserted first, because performIdentifierAction just returns false for an
     * unknown id and the test would then fail later and less clearly.
     */
    private static void menu(Activity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(id));
        toolbar.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Assumes the latest dialog is an AppCompat AlertDialog; any other dialog fails the cast.
     */
    private static void clickPositive() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, in child order; Button and other TextView subclasses count as TextView, and
     * views that are neither add nothing.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The disclaimer shows on every start until its box is ticked, then never again. */
    @Test
    public void disclaimerIsShownUntilAccepted() {
        // Confirming without ticking the box must leave termsAccepted false, so the dialog comes
        // back on the next start.
        open(AboutActivity.class, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        clickPositive();
        assertFalse(AppPreferences.termsAccepted);

        // Clears the recorded dialog so getLatestDialog only reports one raised by the next start.
        ShadowDialog.reset();
        open(AboutActivity.class, null);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.acceptCheckBox).performClick();
        clickPositive();
        assertTrue(AppPreferences.termsAccepted);
        assertTrue(prefs().getBoolean("terms.and.conditions.accepted", false));

        ShadowDialog.reset();
        open(AboutActivity.class, null);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /** About lists its sections between the subtitle and the footer. */
    @Test
    public void aboutListsItsSections() {
        AboutActivity about = open(AboutActivity.class, null);
        RecyclerView list = about.findViewById(R.id.recyclerview);
        // The 2400 dp tall configuration lets the RecyclerView bind all ten items at once, so
        // collectTexts reaches every title.
        assertEquals(10, list.getAdapter().getItemCount());
        List<String> texts = new ArrayList<>();
        collectTexts(list, texts);
        for (int title : new int[]{R.string.welcome, R.string.disclaimerTitle, R.string.commentsTitle,
                R.string.translationsTitle, R.string.licencePersoTitle, R.string.personalDataTitle, R.string.actionLicenses}) {
            assertTrue(about.getString(title), texts.contains(about.getString(title)));
        }
    }

    /** Debug's reset-preferences button writes the defaults back. */
    @Test
    public void debugResetPreferencesClearsThem() {
        // The reads below default to true, so they pass only if the reset writes false, not merely
        // deletes the keys.
        AppPreferences.termsAccepted = true;
        AppPreferences.appRated = true;
        AppPreferences.saveSettings();
        DebugActivity debug = open(DebugActivity.class, null);
        debug.findViewById(R.id.resetPreferencesButton).performClick();
        assertFalse(prefs().getBoolean("terms.and.conditions.accepted", true));
        assertFalse(prefs().getBoolean("app.rated", true));
    }

    /** The menu's premium entry offers the pack; buying it through the stand-in leaves it unpaid. */
    @Test
    public void purchaseAttemptLeavesPackUnpaid() {
        AboutActivity about = open(AboutActivity.class, null);
        menu(about, R.id.actionPurchasePremium);
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());

        PurchaseActivity purchase = open(PurchaseActivity.class, next);
        ViewGroup packs = purchase.findViewById(R.id.innerLayout);
        assertEquals(1, packs.getChildCount());
        View card = packs.getChildAt(0);
        assertEquals(purchase.getString(R.string.purchasePremium),
                ((TextView) card.findViewById(R.id.itemNameTextView)).getText().toString());
        // The click completes no purchase here: PREMIUM stays unpaid and the card's status label
        // stays GONE.
        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PurchaseEnum.PREMIUM.isPurchased());
        assertEquals(View.GONE, card.findViewById(R.id.itemStatusTextView).getVisibility());
    }

    /** Credits: without credit the menu entry explains it; in debug it fills the quota. */
    @Test
    public void creditMenuChecksTheQuota() {
        // Adds the negative of the current quota, so a quota of 5 becomes 5 + (-5) = 0 and the
        // credit item has nothing to spend.
        AppPreferences.addKeyQuota(-AppPreferences.getKeyQuota().getQuota());
        AboutActivity about = open(AboutActivity.class, null);
        // Reset after opening so the disclaimer raised at start is not taken for the credit
        // dialog.
        ShadowDialog.reset();
        menu(about, R.id.actionCredit);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        // With debug on, the same item fills the quota up to Quota.getMaxQuota().
        IalaApplication.debug = true;
        try {
            menu(about, R.id.actionCredit);
            assertEquals(Quota.getMaxQuota(), AppPreferences.getKeyQuota().getQuota());
        } finally {
            IalaApplication.debug = false;
        }
    }

    /** Night mode toggles during the night pack's trial, and is refused once it has ended unpaid. */
    @Test
    public void nightModeNeedsTheNightPack() {
        AboutActivity about = open(AboutActivity.class, null);
        // The night pack is available on fresh preferences, so the toggle is taken and the screen
        // finishes to reappear in the new mode.
        assertTrue(PurchaseEnum.NIGHT_PACK.isAvailable());
        menu(about, R.id.actionNightMode);
        assertTrue(AppPreferences.nightModeEnabled);
        assertTrue(about.isFinishing());

        AppPreferences.nightModeEnabled = false;
        AppPreferences.saveSettings();
        // A trial end one second in the past, formatted yyyy/MM/dd HH:mm:ss, makes the pack
        // expired and unpaid; the toggle is then refused, the flag stays false and the screen
        // stays open.
        prefs().edit().putString(PurchaseEnum.NIGHT_PACK.getTrialEndKey(),
                new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 1000))).commit();
        about = open(AboutActivity.class, null);
        menu(about, R.id.actionNightMode);
        assertFalse(AppPreferences.nightModeEnabled);
        assertFalse(about.isFinishing());
    }

    /** Reset tests clears every quiz's progress, best score and history once confirmed. */
    @Test
    public void resetTestsClearsScores() {
        // Seeds score, history and a saved context so each of the three stores has something to
        // clear.
        QuizEnum quiz = QuizEnum.values()[0];
        AppPreferences.saveQuizScore(quiz, 80);
        AppPreferences.addQuizHistory(quiz, 80);
        prefs().edit().putString("quizz.context." + quiz.getKey(), "in progress").commit();
        AboutActivity about = open(AboutActivity.class, null);
        menu(about, R.id.actionResetTests);
        clickPositive();
        assertEquals(0, AppPreferences.getQuizScore(quiz));
        assertFalse(prefs().contains("quizz.context." + quiz.getKey()));
        assertFalse(prefs().contains("quizz.history." + quiz.getKey()));
    }

    /** A screenshot added to the media store brings the SHARE snackbar; SHARE sends the picture. */
    @Test
    public void screenshotIsOfferedForSharing() throws PackageManager.NameNotFoundException {
        // The device's media store: image paths, newest first; an insert tells the observers.
        List<String> images = new ArrayList<>();
        // In-memory media store: query returns one row per stored path, ignoring selection and
        // sort, so the caller's projection must name exactly one column or MatrixCursor.addRow
        // throws; insert prepends the DATA path and notifies observers of the URI.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                MatrixCursor rows = new MatrixCursor(p);
                for (String path : images) rows.addRow(new Object[]{path});
                return rows;
            }
            @Override public Uri insert(Uri uri, ContentValues values) {
                images.add(0, values.getAsString(MediaStore.Images.Media.DATA));
                RuntimeEnvironment.getApplication().getContentResolver().notifyChange(uri, null);
                return uri;
            }
            @Override public String getType(Uri uri) { return "image/png"; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        // The user allows in the settings what the app declares; the app asks for nothing at run time.
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, read from the package info.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Each test has new storage folders; FileProvider would keep the roots of an earlier one.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        AboutActivity about = open(AboutActivity.class, null);
        // The expected share URI below maps the external storage root to the provider's
        // external_storage path.
        File shot = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots/Screenshot_1.png");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, shot.getPath());
        about.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        shadowOf(Looper.getMainLooper()).idle();

        TextView action = about.findViewById(com.google.android.material.R.id.snackbar_action);
        assertNotNull(action);
        assertEquals(about.getString(R.string.sea_share), action.getText().toString());
        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is a chooser, so the ACTION_SEND intent sits in its EXTRA_INTENT.
        Intent send = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://com.xf.iala.fileprovider/external_storage/Pictures/Screenshots/Screenshot_1.png",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
