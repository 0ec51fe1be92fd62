/*
 * Drives the mark, light-character and light-type screens under Robolectric. Each list must show
 * its items plus a footer row, and a tap must start the matching detail screen with the item's
 * enum name as a one-element string-array extra. Detail tests build a screen from such an intent
 * and check its text views, its optional sections and, through reflection, its renderer fields.
 * Further tests cover the settings tags backed by static AppPreferences fields, deep links
 * resolved through the manifest's intent filters, the copy-link and share menu actions, and a link
 * that names no mark.
 */
package com.xf.iala;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.activity.BalisageActivity;
import com.xf.iala.activity.BalisageDetailActivity;
import com.xf.iala.activity.LightCharacterActivity;
import com.xf.iala.activity.LightCharacterDetailActivity;
import com.xf.iala.activity.LightTypeActivity;
import com.xf.iala.activity.LightTypeDetailActivity;
import com.xf.iala.balise.BaliseLayer;
import com.xf.iala.renderer.world3d.WorldRenderer;
import com.xf.iala.seamark.BalisageEnum;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.light.LightCharacterEnum;
import com.xf.iala.util.settings.TextSelectorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarksTest {

    /** Lays out the list, checks its size, taps row `row` and returns the intent the tap started. */
    private static Intent tapRow(Activity list, int count, int row) {
        // Runs pending main-looper work first, so anything the screen posted during setup has run
        // before the list is measured.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // A RecyclerView creates and binds view holders only during layout. Measuring exactly 480
        // by 4000 and laying out at that size is what gives rows holders. A row placed beyond
        // those 4000 pixels would have no holder, and the tap below would throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        // The count includes the footer row, so it is one more than the number of listed items.
        assertEquals(count, rv.getAdapter().getItemCount());
        // The click goes through the row's own listener, as a user's tap would.
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Idling again lets any work the click posted finish before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the next intent from the activity's queue of started intents. It is null if the
        // tap started nothing, and the caller then fails on getComponent.
        return shadowOf(list).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        // The id must name a TextView in the inflated layout, or the cast or getText throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The VIEW intent of a link, checked to resolve to screen c through the manifest's filters. */
    private static Intent link(Class<?> c, String uri) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Resolution goes through the package manager that Robolectric fills from the manifest. If
        // no filter matches, resolveActivity returns null and this line throws before the name
        // check.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo;
        assertEquals(c.getName(), target.name);
        // Making the intent explicit keeps its action and data URI, so the screen receives the
        // link as a resolved VIEW intent would deliver it.
        return view.setClassName(target.packageName, target.name);
    }

    /** 17 marks and the footer; a tap opens the tapped mark's detail. */
    @Test
    public void marksListOpensTappedMark() {
        BalisageActivity list = Robolectric.buildActivity(BalisageActivity.class).setup().get();
        // 18 rows are 17 marks plus the footer; row 1 is expected to be CARDINAL_NORTH.
        Intent next = tapRow(list, 18, 1);
        assertEquals(BalisageDetailActivity.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(new String[]{"CARDINAL_NORTH"}, next.getStringArrayExtra("com.xf.iala.BalisageDetailActivity.MESSAGE"));
    }

    /** 20 characters and the footer; a tap opens the tapped character's detail. */
    @Test
    public void charactersListOpensTappedCharacter() {
        LightCharacterActivity list = Robolectric.buildActivity(LightCharacterActivity.class).setup().get();
        // 21 rows are 20 characters plus the footer; row 10 is expected to be Q.
        Intent next = tapRow(list, 21, 10);
        assertEquals(LightCharacterDetailActivity.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(new String[]{"Q"}, next.getStringArrayExtra("com.xf.iala.LightCharacterDetailActivity.MESSAGE"));
    }

    /** One row per light type and the footer; a tap opens the tapped type's detail. */
    @Test
    public void typesListOpensTappedType() {
        LightTypeActivity list = Robolectric.buildActivity(LightTypeActivity.class).setup().get();
        // 11 rows are ten types plus the footer; row 5 is expected to be ALIGNEMENT_41_2.
        Intent next = tapRow(list, 11, 5);
        assertEquals(LightTypeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(new String[]{"ALIGNEMENT_41_2"}, next.getStringArrayExtra("com.xf.iala.LightTypeDetailActivity.MESSAGE"));
    }

    /** A mark's texts, its four light variants, and a 3D world holding only the selected variant. */
    @Test
    public void markDetailShowsVariantsAndBuildsScene() {
        // Builds the intent directly with the same extra key the list uses, so the list screen is
        // skipped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BalisageDetailActivity.class)
                .putExtra("com.xf.iala.BalisageDetailActivity.MESSAGE", new String[]{"SAFE_WATER"});
        BalisageDetailActivity a = Robolectric.buildActivity(BalisageDetailActivity.class, intent).setup().get();
        assertEquals("Safe water mark", text(a, R.id.typeTextView));
        assertEquals("Red and white vertical stripes.", text(a, R.id.colorTextView));
        // light4Layout visible and light5Layout gone pin this mark at exactly four variants.
        assertEquals(View.VISIBLE, a.findViewById(R.id.light4Layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.light5Layout).getVisibility());

        // Private fields read by reflection: renaming sceneRenderer or lights in the activity
        // breaks this test at run time, not at compile time.
        WorldRenderer renderer = ReflectionHelpers.getField(a, "sceneRenderer");
        SeamarkMark[] lights = ReflectionHelpers.getField(a, "lights");
        // After setup the scene holds only the first variant.
        assertEquals(List.of(lights[0]), renderer.getSeamarkSet().getSeamarks());
        // Tapping the third variant's layout must swap the scene to lights[2] alone and show that
        // light's long label (getLabel(true)).
        a.findViewById(R.id.light3Layout).performClick();
        assertEquals(List.of(lights[2]), renderer.getSeamarkSet().getSeamarks());
        assertEquals(lights[2].light.getLabel(true), text(a, R.id.typeDetailTextView));
    }

    /** A character's texts; the optional max-period section shows only when it has a text. */
    @Test
    public void characterDetailShowsTexts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightCharacterDetailActivity.class)
                .putExtra("com.xf.iala.LightCharacterDetailActivity.MESSAGE", new String[]{"Q"});
        LightCharacterDetailActivity a = Robolectric.buildActivity(LightCharacterDetailActivity.class, intent).setup().get();
        assertEquals("Q", text(a, R.id.abbreviationTextView));
        assertTrue(text(a, R.id.generalDescriptionTextView).startsWith("Flashes repeated 50 to 79"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.maxPeriodLayout).getVisibility());
        // A character with a max period also gets its renderer built during setup.
        assertNotNull(ReflectionHelpers.getField(a, "renderer"));

        // The same Intent object is reused with only the extra replaced; F must leave the
        // max-period section hidden.
        intent.putExtra("com.xf.iala.LightCharacterDetailActivity.MESSAGE", new String[]{"F"});
        a = Robolectric.buildActivity(LightCharacterDetailActivity.class, intent).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.maxPeriodLayout).getVisibility());
    }

    /** The type's text and its night scene from the type's chart. */
    @Test
    public void typeDetailShowsTypeScene() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightTypeDetailActivity.class)
                .putExtra("com.xf.iala.LightTypeDetailActivity.MESSAGE", new String[]{"ALIGNEMENT_30_1"});
        LightTypeDetailActivity a = Robolectric.buildActivity(LightTypeDetailActivity.class, intent).setup().get();
        assertTrue(text(a, R.id.labelTextView).startsWith("Direction light"));
        // scene is read as a field directly, so it must stay visible to this package.
        assertFalse(a.scene.getSeamarks().isEmpty());
    }

    /** A light tapped in the type's scene shows its panel, whose every view answers a tap. */
    @Test
    public void typeDetailShowsTappedLight() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightTypeDetailActivity.class)
                .putExtra("com.xf.iala.LightTypeDetailActivity.MESSAGE", new String[]{"ALIGNEMENT_30_1"});
        LightTypeDetailActivity a = Robolectric.buildActivity(LightTypeDetailActivity.class, intent).setup().get();
        Host.giveSurfaces(a);
        WorldRenderer renderer = ReflectionHelpers.getField(a, "worldRenderer");
        BaliseLayer light = null;
        // updateBalisageNode runs on every layer before that layer's isInView is read. The first
        // layer found in view is the one tapped below.
        for (BaliseLayer layer : renderer.balisages) {
            renderer.updateBalisageNode(layer);
            if (light == null && layer.isInView()) light = layer;
        }
        // A single ACTION_DOWN at the layer's position x and y is dispatched to the GL view; that
        // alone must bring up the light panel.
        a.findViewById(R.id.glSurfaceView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, light.position.x, light.position.y, 0));
        View panel = a.findViewById(R.id.lightLayout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(text(a, R.id.lightLabelTextView).endsWith("M"));
        // getTouchables returns the panel's views that accept touches. Clicking each one checks
        // that every handler runs without throwing.
        for (View v : panel.getTouchables()) v.performClick();
    }

    /** Without the night pack the flash tag stays off; the light style list sets the style. */
    @Test
    public void settingsFollowNightPackAndPickedStyle() {
        // commit() writes synchronously, so the value sits in the "iala" preferences before the
        // screen reads them during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("iala", Context.MODE_PRIVATE).edit()
                .putString(PurchaseEnum.NIGHT_PACK.getTrialEndKey(), "2000/01/01 00:00:00").commit();
        // These are static fields, so they are set here to a known state: flash off, day off, and
        // the first light style.
        AppPreferences.flashEnabled = false;
        AppPreferences.dayEnabled = false;
        AppPreferences.setLightType(LightEnum.values()[0]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BalisageDetailActivity.class)
                .putExtra("com.xf.iala.BalisageDetailActivity.MESSAGE", new String[]{"LIGHTHOUSE"});
        BalisageDetailActivity a = Robolectric.buildActivity(BalisageDetailActivity.class, intent).setup().get();
        ViewGroup tags = a.findViewById(R.id.spinnerFlowLayout);
        TextView flash = null, style = null;
        // The flash tag is matched by containing the actionFlash text. The style tag is matched by
        // being a TextSelectorView that shows the first style's name, which relies on the
        // setLightType call above.
        for (int i = 0; i < tags.getChildCount(); i++) {
            TextView tag = (TextView) tags.getChildAt(i);
            if (tag.getText().toString().contains(a.getString(R.string.actionFlash))) flash = tag;
            if (tag instanceof TextSelectorView && tag.getText().toString().equals(a.getString(LightEnum.values()[0].getNameResId()))) style = tag;
        }
        // If a tag was not found it is still null here, and the click throws.
        flash.performClick();
        // Without the night pack, tapping the flash tag must leave flash disabled.
        assertFalse(AppPreferences.flashEnabled);

        style.performClick();
        // The last style is picked so the result differs from the first style set above.
        LightEnum last = LightEnum.values()[LightEnum.values().length - 1];
        // The style tag opens a dialog, and the item is found by its exact text within the latest
        // dialog's views.
        TextView item = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(last.getNameResId()));
        item.performClick();
        assertEquals(last, AppPreferences.getLightType());
        // The tag itself must update its text to the newly picked style.
        assertEquals(a.getString(last.getNameResId()), style.getText().toString());
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose text matches exactly, or null if none does.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Character and mark links open their screens with the linked item; copy-deep-link and share give the link. */
    @Test
    public void deepLinksOpenLinkedItems() {
        LightCharacterDetailActivity c = Robolectric.buildActivity(LightCharacterDetailActivity.class,
                link(LightCharacterDetailActivity.class, DeepLink.toCharacterUri(LightCharacterEnum.VQ_GROUP))).setup().get();
        // VQ_GROUP is expected to show the abbreviation "VQ(3)".
        assertEquals("VQ(3)", text(c, R.id.abbreviationTextView));

        String mark = DeepLink.toMarkUri(BalisageEnum.CARDINAL_WEST);
        BalisageDetailActivity m = Robolectric.buildActivity(BalisageDetailActivity.class,
                link(BalisageDetailActivity.class, mark)).setup().get();
        assertEquals("West cardinal mark", text(m, R.id.typeTextView));
        // The menu handler is called directly with an item that carries only the id, so no menu
        // needs to be inflated.
        m.onOptionsItemSelected(new RoboMenuItem(R.id.actionDeepLink));
        ClipboardManager clipboard = (ClipboardManager) m.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy-deep-link must put exactly the mark's URI as the text of the clip's first item.
        assertEquals(mark, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Last step: once the clock has run, an endless animation keeps later idles busy.
        m.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_share));
        // idleFor moves the main-looper clock one second ahead and runs the work that falls due,
        // including whatever starts the share.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The started intent carries the actual share intent as its EXTRA_INTENT, as a chooser
        // intent does.
        Intent share = shadowOf(m).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(mark));
    }

    /** A link naming no item leaves no target, and the screen then fails on the missing extra. */
    @Test
    public void malformedDeepLinkIsRefused() {
        try {
            // The prefix followed by text that names no mark must still resolve to the mark detail
            // screen through the manifest.
            Robolectric.buildActivity(BalisageDetailActivity.class,
                    link(BalisageDetailActivity.class, DeepLink.DeepLinkPrefix.MARK.getPrefix() + "zz")).setup();
            // fail throws an AssertionError, which is not a RuntimeException, so the catch below
            // does not absorb it.
            fail("a mark link naming no mark opened the screen");
        } catch (RuntimeException e) {
            // The failure from setup can arrive wrapped in other runtime exceptions, so the cause
            // chain is walked until a NullPointerException or the root cause is reached.
            Throwable t = e;
            while (!(t instanceof NullPointerException) && t.getCause() != null) t = t.getCause();
            assertTrue(t instanceof NullPointerException);
        }
    }
}
