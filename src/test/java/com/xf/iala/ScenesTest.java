package com.xf.iala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.xf.iala.activity.BalisageDetailActivity;
import com.xf.iala.adapter.LightDescriptor;
import com.xf.iala.balise.BaliseLayer;
import com.xf.iala.characteristic.SeamarkRecord;
import com.xf.iala.light.render.LightLayer;
import com.xf.iala.light.render.MultiSphereLayer;
import com.xf.iala.marker.DetailLevel;
import com.xf.iala.renderer.world3d.WorldRenderer;
import com.xf.iala.seamark.BalisageEnum;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.light.LightCharacterEnum;
import com.xf.iala.seamark.render.BitmapWorkerTask;
import com.xf.iala.ui.animation.AnimationSegment;
import com.xf.iala.ui.animation.AnimationSequence;
import com.xf.iala.ui.animation.SketchLoadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.render.Object3D;
import app.render.Vector3;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScenesTest {

    /** The mark screen's 3D world, once the surface arrives, holds the mark of its raw file and its light. */
    @Test
    public void markSceneIsBuiltFromItsRawFile() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BalisageDetailActivity.class)
                .putExtra("com.xf.iala.BalisageDetailActivity.MESSAGE", new String[]{BalisageEnum.CARDINAL_NORTH.name()});
        BalisageDetailActivity activity = Robolectric.buildActivity(BalisageDetailActivity.class, intent).setup().get();
        Host.giveSurfaces(activity);
        WorldRenderer renderer = ReflectionHelpers.getField(activity, "sceneRenderer");

        assertTrue(renderer.isReady());
        assertTrue(renderer.balisages.size() > 0);
        List<Object3D> root = Collections.list(renderer.getRootScene().getChildren());
        List<Object3D> overlay = Collections.list(renderer.getOverlayScene().getChildren());
        for (BaliseLayer layer : renderer.balisages) {
            LightLayer light = layer.balises.get(0);
            SeamarkMark mark = light.seamark;
            // the raw file's mark and light (balisage_cardinal_north_q: Q W, 5 M, 4 m high)
            assertEquals(BalisageEnum.CARDINAL_NORTH, mark.balisage);
            assertEquals(LightCharacterEnum.Q, mark.light.character);
            assertEquals(ColorEnum.WHITE, mark.light.color);
            assertEquals(5f, mark.light.range, 0.001f);
            assertTrue(root.contains(layer.loadModel()));
            // placed from the mark's position: the projected lon/lat, moved by the renderer's offset
            Vector3 place = BaliseLayer.offsetOf(mark);
            assertEquals(place.x + BalisageDetailActivity.CAMERA_POSITION.x, light.position.x, 0.5f);
            assertEquals(place.z + BalisageDetailActivity.CAMERA_POSITION.z, light.position.z, 0.5f);
            MultiSphereLayer spheres = (MultiSphereLayer) light;
            assertEquals(10, spheres.spheres.size());
            assertTrue(overlay.contains(spheres.spheres.get(0)));
            // the light sits on the mark's model, at the mark (moved by the same offset)
            Vector3 centre = spheres.spheres.get(0).getCenter();
            assertEquals(light.position.x, centre.x, 2f);
            assertEquals(light.position.z, centre.z, 2f);
            assertEquals(ColorEnum.WHITE.getRgb().getRed(), spheres.spheres.get(0).getColor().getRed());
        }
    }

    /** Fl(2) W 10s: two white flashes, each followed by dark, the second dark the longest; 10 s in all; its sketch strip shows them. */
    @Test
    public void groupFlashAnimationFollowsItsCharacter() {
        LightDescriptor light = new LightDescriptor(LightCharacterEnum.FL_GROUP, ColorEnum.WHITE, null, 10f, 2, 0, null);
        AnimationSequence sequence = light.getLightAnimation();

        assertEquals(10000f, sequence.getPeriodMillis(), 1f);
        List<AnimationSegment> segments = sequence.getSegments();
        List<Float> lit = new ArrayList<>();
        List<Float> dark = new ArrayList<>();
        for (AnimationSegment s : segments) {
            (s.isBlack() ? dark : lit).add(s.duration);
            if (!s.isBlack()) {
                assertEquals(ColorEnum.WHITE, s.color);
            }
        }
        assertEquals(2, lit.size());
        assertEquals(2, dark.size());
        assertTrue(segments.get(segments.size() - 1).isBlack());
        assertTrue(dark.get(1) > dark.get(0) && dark.get(1) > lit.get(0));
        assertNotNull(sequence.getCurrentSegment());

        // its sketch strip (8 ms a pixel before scaling): each flash in white, the darks in black
        Bitmap strip = SketchLoadTask.renderBitmap(SketchLoadTask.SketchMode.LIGHT, light);
        float scale = strip.getWidth() / 3000f;
        float t = 0;
        for (AnimationSegment s : segments) {
            int x = (int) ((t + s.duration / 2) / 8f * scale);
            int expected = (s.isBlack() ? ColorEnum.BLACK : ColorEnum.WHITE).getArgb() & 0xffffff;
            assertEquals(expected, strip.getPixel(x, strip.getHeight() - 2) & 0xffffff);
            t += s.duration;
        }
    }

    /** The sketch of a light is drawn off the UI thread into its ImageView: its range circle in the light's colour. */
    @Test
    public void lightSketchIsRendered() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SeamarkMark mark = SeamarkMark.loadResource(R.raw.light_character_fl_group);
        SeamarkRecord record = new SeamarkRecord();
        record.name = mark.name;
        record.remarks = mark.light.getLabel();
        ImageView view = new ImageView(activity);
        // the task renders on a worker thread (the bitmap cache refuses the main thread)
        ExecutorService worker = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(worker);
        try {
            BitmapWorkerTask.startLoading(activity, record, view, DetailLevel.HIGH,
                    Collections.singletonList(mark), R.drawable.sketch_empty);
            worker.shutdown();
            assertTrue(worker.awaitTermination(20, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ShadowPausedAsyncTask.reset();
        }

        Bitmap sketch = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(512, sketch.getWidth());
        // transparent corner, the circle of the light's range at the bottom
        assertEquals(0, sketch.getPixel(2, 2));
        int circle = sketch.getPixel(256, 256 + (512 - 15) / 2);
        assertEquals(ColorEnum.WHITE.getArgb() & 0xffffff, circle & 0xffffff);
    }
}
