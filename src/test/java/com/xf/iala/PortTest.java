/*
 * Walks from the home screen's port button to the port-signal list and into one signal's detail,
 * with a tall screen set in @Config. The test checks the list's row count, the fourth row's rule
 * text and its single night-light view, and the intent that row's tap starts. It then checks that
 * the detail screen shows the same rule and builds a 3D scene whose first mark holds the signal's
 * lights in order.
 */
package com.xf.iala;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.activity.IalaActivity;
import com.xf.iala.activity.PortActivity;
import com.xf.iala.activity.PortDetailActivity;
import com.xf.iala.light.render.LightLayer;
import com.xf.iala.renderer.world3d.WorldRenderer;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.PortSignalEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PortTest {

    /** From the home screen: the list shows every signal with its lights and rule; a tap
     * opens that signal's detail. */
    @Test
    public void listsSignalsAndOpensDetail() {
        IalaActivity home = Robolectric.buildActivity(IalaActivity.class).setup().get();
        // Runs work the home screen posted during setup before its button is tapped.
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.portButton).performClick();
        // The list is built from the intent the home button started, so that navigation is tested
        // as well.
        PortActivity list = Robolectric.buildActivity(PortActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // Rows exist only after layout. getChildAt(3) below is the fourth laid-out child, which
        // matches adapter position 3 only because the list is unscrolled.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        // One row per PortSignalEnum constant plus one footer row.
        assertEquals(PortSignalEnum.values().length + 1, rv.getAdapter().getItemCount());

        View row = rv.getChildAt(3);
        assertEquals(list.getString(R.string.port_rule_4),
                ((TextView) row.findViewById(R.id.portSignalTextView)).getText().toString());
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.outputNightLayout)).getChildCount());

        row.performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PortDetailActivity.class.getName(), next.getComponent().getClassName());
        // The row at position 3 must carry PROCEED_TWO_WAY_TRAFFIC under the detail screen's own
        // extra key.
        assertArrayEquals(new String[]{"PROCEED_TWO_WAY_TRAFFIC"}, next.getStringArrayExtra(PortDetailActivity.EXTRA_MESSAGE));

        PortDetailActivity detail = Robolectric.buildActivity(PortDetailActivity.class, next).setup().get();
        assertEquals(list.getString(R.string.port_rule_4),
                ((TextView) detail.findViewById(R.id.portSignalTextView)).getText().toString());
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.outputNightLayout)).getChildCount());
        // The 3D view shows the signal's lights top to bottom: green, green, white.
        WorldRenderer renderer = ReflectionHelpers.getField(detail.findViewById(R.id.glSurfaceView), "mRenderer");
        List<ColorEnum> colors = new ArrayList<>();
        // balises of the scene's first mark are collected in list order, which the assertion below
        // ties to top-to-bottom order.
        for (LightLayer light : renderer.balisages.get(0).balises) colors.add(light.seamark.light.color);
        assertEquals(List.of(ColorEnum.GREEN, ColorEnum.GREEN, ColorEnum.WHITE), colors);
        Host.giveSurfaces(detail);
    }
}
