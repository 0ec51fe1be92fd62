/*
 * Adds the shared options menu and several menu-driven features on top of BaseActivity.
 * onCreateOptionsMenu keeps the menu in a field, ticks the language matching the saved code, and
 * sets the credit and night-mode icons. refreshMenu clears and rebuilds that same menu when the
 * base class reports a purchase change. Menu clicks go through onOptionsItemSelected to language
 * switching, credit checks, purchase, rating, feedback, night mode and test reset; switching
 * language or night mode saves the preference and refreshes the activity so the base onCreate
 * applies it. Static helpers gate features on the credit quota and show a dialog when access is
 * refused. setupSlidingPanel fills a slide-up list with the other suite apps, toggled by a
 * floating button.
 */
package com.xf.iala.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.MenuItemCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.xf.iala.AppPreferences;
import com.xf.iala.FeatureEnum;
import com.xf.iala.IalaApplication;
import com.xf.iala.LanguageEnum;
import com.xf.iala.PurchaseEnum;
import com.xf.iala.R;
import com.xf.iala.activity.dialog.AppDialogs;
import com.xf.iala.list.IalaListAdapter;
import com.xf.iala.list.item.ExternalItem;
import com.xf.iala.list.item.Item;
import com.xf.iala.quizz.QuizEnum;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.security.PolicyEnum;
import com.xf.sea.AppEnum;

import java.util.ArrayList;

import app.store.model.StoreType;
import java.util.List;

public class BaseActivity2 extends BaseActivity {
    /**
     * Set on each menu build. It is null when the inflated menu has no actionCredit item.
     */
    private MenuItem creditItem;
    public static final String TAG = BaseActivity2.class.getSimpleName();

    // deep links
    protected ShareActionProvider shareProvider;


    /**
     * Inflates the share menu. use field shareProvider to access it .
     * @param menu the menu to inflate. Must not be null.
     */
    public static void inflateShareMenu(BaseActivity2 activity, Menu menu) {
        // Stores the provider on the given activity, not on the caller. updateShareIntent does
        // nothing until this has run.
        activity.getMenuInflater().inflate(R.menu.menu_share, menu);
        MenuItem shareItem = menu.findItem(R.id.menu_item_share);
        activity.shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        CommonUtils.showOptionalIcons(menu);
    }

    /**
     * With TESTS unlocked, the credit item is hidden. The quota is then consumed whether or not an
     * item exists, and the icon is set from it: 0 to 8 map to credit_0 to credit_8, and any other
     * value, such as 12 or a negative one, uses credit_9.
     */
    private void updateCreditIcon() {
        if (FeatureEnum.TESTS.isUnlocked()) {
            if (creditItem != null) {
                creditItem.setVisible(false);
            }
        }
        AppPreferences.consumeKeyQuota();
        // update icon
        if (creditItem == null) {
            // null in some activities
            return;
        }
        // TODO : animate new credit
        switch (AppPreferences.getKeyQuota().getQuota()) {
            case 0:
                creditItem.setIcon(R.drawable.credit_0);
                break;
            case 1:
                creditItem.setIcon(R.drawable.credit_1);
                break;
            case 2:
                creditItem.setIcon(R.drawable.credit_2);
                break;
            case 3:
                creditItem.setIcon(R.drawable.credit_3);
                break;
            case 4:
                creditItem.setIcon(R.drawable.credit_4);
                break;
            case 5:
                creditItem.setIcon(R.drawable.credit_5);
                break;
            case 6:
                creditItem.setIcon(R.drawable.credit_6);
                break;
            case 7:
                creditItem.setIcon(R.drawable.credit_7);
                break;
            case 8:
                creditItem.setIcon(R.drawable.credit_8);
                break;
            default:
                creditItem.setIcon(R.drawable.credit_9);
        }
    }

    /**
     * Needs menu to be set, which holds because this runs from a menu click. All five language
     * items are unchecked before the clicked one is toggled. The locale's language code is then
     * saved and the activity refreshed, so the base onCreate applies the new locale.
     */
    private void selectLanguage(MenuItem item, LanguageEnum language) {
        menu.findItem(R.id.actionLanguageEN).setChecked(false);
        menu.findItem(R.id.actionLanguageFR).setChecked(false);
        menu.findItem(R.id.actionLanguageES).setChecked(false);
        menu.findItem(R.id.actionLanguageIT).setChecked(false);
        menu.findItem(R.id.actionLanguageDE).setChecked(false);
        item.setChecked(!item.isChecked());

        AppPreferences.languageCode = language.getLocale().getLanguage();
        AppPreferences.saveSettings();
        CommonUtils.refreshActivity(this);
    }

    /**
     * The view argument is not used; the home case passes null.
     */
    private void goBack(View view) {
        Log.i(TAG, "Pausing and going back...");
        onBackPressed();
    }

    // check whether the user can have access to a commercial feature.
    public static boolean checkPolicy(BaseActivity2 activity, PolicyEnum policy)  {
        if (!AppPreferences.getKeyQuota().canAccess(activity, policy)) {
            // display message
            if (!FeatureEnum.TESTS.isUnlocked() && policy == PolicyEnum.PREMIUM_ONLY) {
                AppDialogs.showCreditsRestricted(activity);
            } else {
                AppDialogs.showCreditsComeBackTomorrow(activity);
            }
            return false;
        } else {
            // ok
            return true;
        }
    }

    // check whether the user can have access to a quiz
    public static boolean checkQuizAccess(BaseActivity2 activity, QuizEnum quizEnum)  {
        // A quiz that already has a saved context bypasses the credit check entirely. Only a quiz
        // without one is checked against its credit policy.
        if (AppPreferences.hasQuizContext(quizEnum)) {
            return true; // skip
        } else {
            // check credit.
            return checkPolicy(activity, quizEnum.getCredit());
        }
    }

    /**
     * Uses slidingLayout and waveFab, so setupSlidingPanel must have run first. Flips between
     * expanded and collapsed, then reads the state back to hide the button while expanded.
     */
    private void toggleSlidingPanel(View view) {
        // make fab move out of it
        CommonUtils.bounceView(findViewById(R.id.waveFab));
        slidingLayout.setPanelState(slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED?
                SlidingUpPanelLayout.PanelState.COLLAPSED : SlidingUpPanelLayout.PanelState.EXPANDED);
        // hide the fab while the panel is expanded
        waveFab.setVisibility(slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED ? View.GONE : View.VISIBLE);
    }

    /**
     * Without the night pack, only a purchase prompt is shown and nothing changes. Otherwise the
     * flag is flipped and saved and the icon updated. The refresh recreates the activity so the
     * base onCreate applies the new night mode.
     */
    public void toggleNightMode(MenuItem item) {
        if (!PurchaseEnum.NIGHT_PACK.isAvailable()) {
            CommonUtils.showPurchaseMessage(this, PurchaseEnum.NIGHT_PACK, FeatureEnum.NIGHT_MODE);
        } else {
            AppPreferences.nightModeEnabled = !AppPreferences.nightModeEnabled;
            AppPreferences.saveSettings();
            item.setIcon(AppPreferences.nightModeEnabled? R.drawable.ic_brightness_3 :
                R.drawable.nightmode_off);
            // force a restore of this activity without animation
            CommonUtils.refreshActivity(this);
        }
    }

    /**
     * Null until onCreateOptionsMenu runs. refreshMenu, refreshState and selectLanguage all depend
     * on it.
     */
    protected Menu menu;
    private FloatingActionButton waveFab;

    /**
     * Called from BaseActivity when a purchase status changes. It clears the menu and runs
     * onCreateOptionsMenu again, which re-inflates every item. Before the first menu build it does
     * nothing.
     */
    public void refreshMenu() {
        if (menu != null) {
            Log.i(TAG, "Refreshing menu");
            menu.clear();
            onCreateOptionsMenu(menu);
        }
    }

    public void updateShareIntent(Intent shareIntent) {
        // When you want to update the target intent, call setShareIntent
        // with a new intent and the Action Provider will know about it
        if (shareProvider != null) {
            shareProvider.setShareIntent(shareIntent);
        }
    }

    /**
     * The clip is plain text with the fixed label "label". The snackbar shows the localized
     * message plus the URL for 5000 ms.
     */
    public void copyDeepLink(String url) {
        // copy to clipboard : ClipboardManager
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", url);
        clipboard.setPrimaryClip(clip);

        // tell the user what happened.
        CommonUtils.showSnackbar(this, getString(R.string.sea_deepLinkSnack) +
                " " + url, 5000);

    }

    /**
     * Update the view to show the latest values.
     */
    public void refreshState() {
        // Before the menu exists the quota is left untouched.
        if (menu == null) { // not set yet
            return;
        }
        AppPreferences.consumeKeyQuota();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate has finished its setup.
        IalaApplication.trimMemory();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so refreshMenu can later clear and rebuild this same menu.
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_iala, this.menu);

        // locale : menu

        LanguageEnum[] values = LanguageEnum.values();
        for (LanguageEnum lang : values) {
            // Every LanguageEnum value needs a matching item in menu_iala, since findItem would
            // otherwise return null here. Only the item whose language equals the saved code is
            // checked.
            menu.findItem(lang.getActionId()).setChecked(lang.getLocale().getLanguage().equals(AppPreferences.languageCode));
        }

        CommonUtils.showOptionalIcons(menu);
        // get update menu item for credit
        creditItem = menu.findItem(R.id.actionCredit);

        // refresh key quota count
        updateCreditIcon();

        // updateCreditIcon above and refreshState here each call consumeKeyQuota, so one menu
        // build calls it twice.
        refreshState();

        CommonUtils.getAvailableLanguages();

        // set the icon for night mode
        MenuItem item = menu.findItem(R.id.actionNightMode);
        // Needs an actionNightMode item in the inflated menu.
        item.setIcon(AppPreferences.nightModeEnabled? R.drawable.ic_brightness_3 :
                R.drawable.nightmode_off);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each of these language handlers passes a fixed language to selectLanguage and returns true
     * to mark the click handled.
     */
    public boolean onLanguageDeClicked(MenuItem item)  {
        selectLanguage(item, LanguageEnum.DE);
        return true;
    }

    public boolean onLanguageEnClicked(MenuItem item) {
        selectLanguage(item, LanguageEnum.EN);
        return true;
    }

    public boolean onLanguageEsClicked(MenuItem item)  {
        selectLanguage(item, LanguageEnum.ES);
        return true;
    }

    public boolean onLanguageFrClicked(MenuItem item)  {
        selectLanguage(item, LanguageEnum.FR);
        return true;
    }

    public boolean onLanguageItClicked(MenuItem item)  {
        selectLanguage(item, LanguageEnum.IT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.actionCredit:
                // Debug builds add 9 credits and redraw the icon. Other builds test access for
                // CREDIT_1 and show the come-back-tomorrow dialog when it is refused.
                if (IalaApplication.debug) {
                    // emulate a bought item
                    AppPreferences.addKeyQuota(9);
                    updateCreditIcon();
                } else {
                    // force check
                    if (!AppPreferences.getKeyQuota().canAccess(this, PolicyEnum.CREDIT_1)) {
                        AppDialogs.showCreditsComeBackTomorrow(this);
                    }
                }

                break;
            // Returns right away, so the home click never reaches super.onOptionsItemSelected.
            case android.R.id.home:
                goBack(null);
                return true;
            case R.id.actionFeedback:
                AppDialogs.sendFeedbackEmail(this);
                break;
            case R.id.actionLanguageEN:
                onLanguageEnClicked(item);
                break;
            case R.id.actionLanguageES:
                onLanguageEsClicked(item);
                break;
            case R.id.actionLanguageFR:
                onLanguageFrClicked(item);
                break;
            case R.id.actionMadeOfBlue:
                onMadeOfBlueClicked(null);
                break;
            case R.id.actionPurchasePremium:
                new PurchaseActivity.PurchaseLauncher(this, PurchaseEnum.PREMIUM).run();
                break;
            case R.id.actionRate:
                AppDialogs.showRateApp(this, StoreType.GOOGLE);
                break;
            case R.id.actionNightMode:
                toggleNightMode(item);
                break;
            case R.id.actionResetTests:
                onResetQuizContextClicked(null);
                break;
            default:
                break;
        }
        // Every case except home ends here, so the superclass also sees the item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The view argument is not used; the menu passes null.
     */
    public void onResetQuizContextClicked(View view) {
        AppDialogs.showResetTests(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base onResume has restarted screenshot detection.
        IalaApplication.trimMemory();
    }

    /**
     * The menu item argument is not used; it only opens the coordinate format dialog.
     */
    public void onSelectGeoFormat(MenuItem action) {
        AppDialogs.showCoordFormat(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Null until setupSlidingPanel runs.
     */
    private SlidingUpPanelLayout slidingLayout;

    @SuppressLint("RestrictedApi")
    public void setupSlidingPanel() {
        slidingLayout = findViewById(R.id.slidingLayout);
        waveFab = findViewById(R.id.waveFab);
        // The click listener drives toggleSlidingPanel, which reads both fields set just above.
        waveFab.setOnClickListener(view -> toggleSlidingPanel(view));
        waveFab.setVisibility(View.VISIBLE);

        IalaListAdapter adapter;
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.slideUpRecyclerview);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new IalaListAdapter(this);
        recyclerView.setAdapter(adapter);

        List<Item> items = new ArrayList<>();
        for (AppEnum app : AppEnum.values()) {
            // Filters out the running app by package name. For example, with three AppEnum values
            // where one matches this package, the list gets two items.
            if (!app.getPackageName().equals(this.getPackageName())) {
                items.add(new ExternalItem(app));
            }
        }
        recyclerView.setNestedScrollingEnabled(true);
        adapter.setItems(items);
    }

}
