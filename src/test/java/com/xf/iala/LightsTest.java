/*
 * Robolectric UI tests of light search in LightsActivity, region selection in RegionsActivity and
 * the light record in LightActivity. rows drains pending UI tasks and lays the list out in a tall
 * box so every row is bound, names reads the row titles, and search opens a fresh LightsActivity
 * with the given search text. find locates a button by its label and started reports which
 * activity a click launched. The selected regions live in AppPreferences, so a change made in
 * RegionsActivity is seen by every LightsActivity built later in the same test.
 */
package com.xf.iala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.activity.BalisageDetailActivity;
import com.xf.iala.activity.GoogleMapActivity;
import com.xf.iala.activity.IalaActivity;
import com.xf.iala.activity.LightActivity;
import com.xf.iala.activity.LightCharacterDetailActivity;
import com.xf.iala.activity.LightsActivity;
import com.xf.iala.activity.RegionsActivity;
import com.xf.iala.activity.SimulatorActivity;
import com.xf.iala.util.PolicyItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class LightsTest {

    /**
     * Pending and delayed UI tasks run first so the adapter holds the search results before
     * layout.
     */
    private static List<View> rows(Activity a) {
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        // RecyclerView only creates child views for rows that fit its height; the 1080 by 20000
        // box keeps every result on screen, so none drops out of the count.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        // Children without a nameTextView are left out, so only light rows are returned.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.nameTextView) != null) rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    private static List<String> names(Activity a) {
        List<String> names = new ArrayList<>();
        for (View row : rows(a)) names.add(((TextView) row.findViewById(R.id.nameTextView)).getText().toString());
        return names;
    }

    /**
     * The text is typed after setup; the results are read later through rows, which first runs the
     * pending UI tasks.
     */
    private static LightsActivity search(String text) {
        LightsActivity a = Robolectric.buildActivity(LightsActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.searchEditText)).setText(text);
        return a;
    }

    /**
     * Depth-first search of the view tree for a Button whose label equals text; null when none
     * matches, so a missing label fails at the click that follows.
     */
    private static View find(View root, String text) {
        if (root instanceof Button && text.equals(((Button) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * Returns the class name of the next activity the given one asked to start, or null when none;
     * each call consumes that intent, so a later call sees only newer starts.
     */
    private static String started(Activity a) {
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** From the home screen: a name search lists the matching lights of the selected (free)
     * regions by name; a coordinate search lists the lights within a degree, nearest first. */
    @Test
    public void searchByNameAndByCoordinates() {
        // The search screen is reached from the home screen's world lights button, so it receives
        // the intent the app itself builds.
        IalaActivity home = Robolectric.buildActivity(IalaActivity.class).setup().get();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        home.findViewById(R.id.worldLightsButton).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        LightsActivity a = Robolectric.buildActivity(LightsActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.searchEditText)).setText("cap");
        // "cap" matches anywhere in a name, whatever the case, as "Porquerolles (Cap d'Ar..."
        // shows. The expected order is plain character-code order, which puts "Cap Ferrat" before
        // "Cap d'Antibes" and "Cap Couronne" before "Cap Cépet". Names longer than 22 characters
        // are cut to 22 plus "...": "Cap d'Antibes (La Garo" is 22 long, while "Capri (Punta
        // Carena)", at 20, shows whole.
        assertEquals(List.of("Cap Béar", "Cap Camarat", "Cap Couronne", "Cap Cépet", "Cap Ferrat",
                "Cap d'Antibes (La Garo...", "Capri (Punta Carena)", "Porquerolles (Cap d'Ar..."), names(a));

        // Latitude and longitude with hemisphere letters, separated by two spaces; these results
        // come ordered by distance from the point, not by name.
        a = search("N43.518723  E7.047042");
        assertEquals(List.of("Cap d'Antibes (La Garo...", "Cap Ferrat", "Cap Camarat", "Porquerolles (Cap d'Ar..."), names(a));
        View first = rows(a).get(0);
        // The nearest row shows its distance as "@4.7M", its region, and the short form of its
        // characteristic.
        assertEquals("@4.7M", ((TextView) first.findViewById(R.id.distanceTextView)).getText().toString());
        assertEquals("FRANCE-MEDITERRANEAN SEA", ((TextView) first.findViewById(R.id.regionTextView)).getText().toString());
        assertEquals("Fl(2) 10s", ((TextView) first.findViewById(R.id.characteristicTextView)).getText().toString());
    }

    /** An empty search lists every light of the selected regions; a malformed coordinate is
     * searched as a name and finds nothing. */
    @Test
    public void emptySearchAndMalformedCoordinate() {
        LightsActivity a = search("");
        // With an empty search the search layout is hidden and every light of the selected
        // regions, 28 of them, is listed.
        assertEquals(View.GONE, a.findViewById(R.id.searchLayout).getVisibility());
        assertEquals(28, names(a).size());

        // "N43.5 E" has no longitude number, so it is not read as a coordinate; the search layout
        // shows and the name search finds nothing.
        a = search("N43.5 E");
        assertEquals(View.VISIBLE, a.findViewById(R.id.searchLayout).getVisibility());
        assertTrue(names(a).isEmpty());
    }

    /** Unticking a region, clearing and selecting all change what the search finds; a locked
     * region can't be ticked. */
    @Test
    public void selectingAndClearingRegionsChangesSearch() {
        // Livorno is found once while its region is still selected.
        assertEquals(1, names(search("Livorno")).size());

        RegionsActivity r = Robolectric.buildActivity(RegionsActivity.class).setup().get();
        // A row click toggles its region: ITALY-WEST COAST is unticked, while UNITED STATES, a
        // locked region, stays unticked, so three regions remain enabled.
        for (View row : rows(r)) {
            String name = ((TextView) row.findViewById(R.id.nameTextView)).getText().toString();
            if (name.equals("ITALY-WEST COAST") || name.equals("UNITED STATES")) row.performClick();
        }
        List<String> enabled = new ArrayList<>();
        for (PolicyItem p : AppPreferences.getEnabledRegions()) enabled.add(p.getName());
        assertEquals(List.of("CORSE (CORSICA) (F.)", "ENGLAND-SOUTH COAST", "FRANCE-MEDITERRANEAN SEA"), enabled);
        assertTrue(names(search("Livorno")).isEmpty());

        Toolbar toolbar = r.findViewById(R.id.toolbar);
        // The menu actions are fired through the toolbar's menu, without opening it.
        toolbar.getMenu().performIdentifierAction(R.id.actionClearAll, 0);
        assertTrue(AppPreferences.getEnabledRegions().isEmpty());
        // With no region selected the search opens the region settings.
        assertEquals(RegionsActivity.class.getName(), started(search("Livorno")));

        toolbar.getMenu().performIdentifierAction(R.id.actionSelectAll, 0);
        // Select all enables four regions, ITALY-WEST COAST again among them, so Livorno is found
        // once more.
        assertEquals(4, AppPreferences.getEnabledRegions().size());
        assertEquals(1, names(search("Livorno")).size());
    }

    /** A row opens the light's record, which shows its fields; its buttons open the screens
     * they name. */
    @Test
    public void lightRecordShowsFieldsAndOpensScreens() {
        // The first row of the filtered list is clicked, and the intent it starts is handed to a
        // new LightActivity.
        LightsActivity a = search("Cap Ferrat");
        rows(a).get(0).performClick();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(LightActivity.class.getName(), intent.getComponent().getClassName());

        LightActivity l = Robolectric.buildActivity(LightActivity.class, intent).setup().get();
        assertEquals("Cap Ferrat", ((TextView) l.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("Range: 25M", ((TextView) l.findViewById(R.id.rangeTextView)).getText().toString());
        assertEquals("FRANCE-MEDITERRANEAN SEA", ((TextView) l.findViewById(R.id.regionTextView)).getText().toString());
        // The latitude is only checked to contain "43", which leaves its display format free.
        assertTrue(((TextView) l.findViewById(R.id.latitudeTextView)).getText().toString().contains("43"));
        // Declination near Nice today (the field model is evaluated at the wall-clock date): about 3°E.
        String declination = ((TextView) l.findViewById(R.id.magneticDeclinationTextView)).getText().toString();
        // The degree sign is dropped and a comma decimal separator, which some locales use,
        // becomes a dot before parsing.
        float degrees = Float.parseFloat(declination.replace("°", "").replace(',', '.'));
        assertTrue(declination, degrees > 1 && degrees < 5);
        assertEquals(View.GONE, l.findViewById(R.id.structureTextView).getVisibility());
        // Runs the renderer callbacks of the record's GL surface views once on the test thread, as
        // a device's GL thread would.
        Host.giveSurfaces(l);

        View root = l.getWindow().getDecorView();
        // Each button is found by its string resource label; each click must start the activity
        // that button names, and the record itself stays open afterwards.
        find(root, l.getString(R.string.lightGoTo)).performClick();
        assertEquals(GoogleMapActivity.class.getName(), started(l));
        find(root, l.getString(R.string.lightCharacter)).performClick();
        assertEquals(LightCharacterDetailActivity.class.getName(), started(l));
        find(root, l.getString(R.string.lightType)).performClick();
        assertEquals(BalisageDetailActivity.class.getName(), started(l));
        find(root, l.getString(R.string.lightSimulator)).performClick();
        assertEquals(SimulatorActivity.class.getName(), started(l));
        assertFalse(l.isFinishing());
    }
}
