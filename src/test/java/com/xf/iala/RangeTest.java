package com.xf.iala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Paint;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.xf.iala.activity.IalaActivity;
import com.xf.iala.activity.RangeActivity;
import com.xf.iala.util.MeteoVisibility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

// Native graphics: the legacy PathMeasure shadow misplaces points along a path.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class RangeTest {

    private static String text(RangeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(RangeActivity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static void select(RangeActivity a, int id, int position) {
        Spinner spinner = a.findViewById(id);
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    /** From the home screen: horizon distance, hidden height and luminous ranges follow the
     * typed values. */
    @Test
    public void computesTheThreeRanges() {
        IalaActivity home = Robolectric.buildActivity(IalaActivity.class).setup().get();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        home.findViewById(R.id.rangeButton).performClick();
        RangeActivity a = Robolectric.buildActivity(RangeActivity.class,
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity()).setup().get();

        type(a, R.id.dthObserverHeightMetersEditText, "20");
        assertEquals("8.6M", text(a, R.id.dthDistanceToHorizonNMText));

        type(a, R.id.hhObserverHeightMetersEditText, "10");
        type(a, R.id.hhObserverDistanceNMEditText, "20");
        assertEquals("52m", text(a, R.id.hhHiddenHeightText));

        // 20M nominal range seen through 10M visibility at night is 20M by definition.
        select(a, R.id.lightNominalRangeNightSpinner, 19);
        select(a, R.id.visibilityNightSpinner, MeteoVisibility.ICS_6.ordinal());
        float night = Float.parseFloat(text(a, R.id.lrLuminousRangeNightNMText).replace("M", ""));
        assertEquals(20f, night, 1f);
        // A nominal range on a table row reads that row's range: 3M through 1M visibility is 1.02M.
        select(a, R.id.lightNominalRangeNightSpinner, 2);
        select(a, R.id.visibilityNightSpinner, MeteoVisibility.ICS_3.ordinal());
        assertEquals("1.02M", text(a, R.id.lrLuminousRangeNightNMText));
        // By day the same light reaches much less far, and fog shortens it further.
        select(a, R.id.lightNominalRangeDaySpinner, 19);
        select(a, R.id.visibilityDaySpinner, MeteoVisibility.ICS_6.ordinal());
        float day = Float.parseFloat(text(a, R.id.lrLuminousRangeDayNMText).replace("M", ""));
        assertTrue(day > 1f && day < night / 2);
        select(a, R.id.visibilityDaySpinner, MeteoVisibility.ICS_2.ordinal());
        assertTrue(Float.parseFloat(text(a, R.id.lrLuminousRangeDayNMText).replace("M", "")) < day);
    }

    /** An empty or non-numeric field reads as 0. */
    @Test
    public void emptyOrNonNumericFieldCountsAsZero() {
        RangeActivity a = Robolectric.buildActivity(RangeActivity.class).setup().get();
        type(a, R.id.dthObserverHeightMetersEditText, "");
        assertEquals("0M", text(a, R.id.dthDistanceToHorizonNMText));
        type(a, R.id.dthObserverHeightMetersEditText, "abc");
        assertEquals("0M", text(a, R.id.dthDistanceToHorizonNMText));
        type(a, R.id.hhObserverDistanceNMEditText, "x");
        // At distance 0 the object is inside the observer's horizon, so nothing of it is hidden.
        assertEquals("0m", text(a, R.id.hhHiddenHeightText));
        // Touching the distance unit moves the focus into the distance field.
        a.onHHObjectDistanceClicked(null);
        assertTrue(a.findViewById(R.id.hhObserverDistanceNMEditText).isFocused());
    }

    /** Without PREMIUM (no purchase, trial over) results are not computed and are struck through. */
    @Test
    public void premiumGateStrikesResults() {
        RuntimeEnvironment.getApplication().getSharedPreferences("iala", Context.MODE_PRIVATE).edit()
                .putString(PurchaseEnum.PREMIUM.getTrialEndKey(),
                        new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 1000)))
                .commit();
        RangeActivity a = Robolectric.buildActivity(RangeActivity.class).setup().get();
        type(a, R.id.dthObserverHeightMetersEditText, "20");
        TextView result = a.findViewById(R.id.dthDistanceToHorizonNMText);
        assertEquals("", result.getText().toString());
        assertTrue((result.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }
}
