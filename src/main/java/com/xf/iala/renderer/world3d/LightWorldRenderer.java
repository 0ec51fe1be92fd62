package com.xf.iala.renderer.world3d;

import android.util.Log;

import app.render.a1;
import app.render.r0;

import com.xf.iala.AppPreferences;
import com.xf.iala.IalaApplication;
import com.xf.iala.LightEnum;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.overlay.MarkerVisibility;
import com.xf.iala.balise.BaliseListLayer;
import com.xf.iala.balise.SingleBaliseLayer;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.parser.SeamarkXmlHandler;
import com.xf.iala.util.CommonUtils;

import java.util.List;

/**
 * World renderer showing a list of balisages in light display mode.
 * The balisages are drawn on an overlay scene put over the root scene.
 */
public class LightWorldRenderer extends WorldRenderer {
    private static final String TAG2 = LightWorldRenderer.class.getSimpleName();
    private final MarkerVisibility balisageRenderer;

    /**
     * An empty SeamarkXmlHandler makes the base constructor create the default, non-highlighted
     * scene. createWorld and drawFrame rely on the single list layer at index 0.
     */
    public LightWorldRenderer(List<SeamarkMark> dbas, WorldLifecycle scene, BaseActivity activity) {
        super(activity, new SeamarkXmlHandler(), false, 1.25F,
                SingleBaliseLayer.DisplayMode.LIGHT);
        this.scene = scene;
        balisageRenderer = new MarkerVisibility();

        addBalisage(new BaliseListLayer(activity, dbas));
    }

    /**
     * Creates the scenes when needed and places their cameras
     */
    @Override
    public void createWorld() {

        // Called on every surface change. The scenes are created once, but the cameras are placed
        // again each time.
        long time = CommonUtils.getNanoTimeMillis();
        // Notify world creation is about to start
        scene.onWorldCreated();

        if (rootScene == null) {
            rootScene = new a1();
            rootScene.v(1);
            rootScene.t(getSeamarkSet().getScene().fogDistance,
                    getSeamarkSet().getScene().horizonColor.k(),
                    getSeamarkSet().getScene().horizonColor.e(),
                    getSeamarkSet().getScene().horizonColor.d());
            // Create the overlay scene
            overlayScene = new a1();
            // Must follow the root scene setup because it reads from the root scene.
            overlayScene.j().o(rootScene.j().e());
        }

        // Throws if reset has emptied the list.
        balisages.get(0).drawAll(this);

        r0 cameraVector = r0.h();
        cameraVector.t(r0.c);
        cameraVector.f -= 2000F;
        cameraVector.g -= 2000F;
        // Camera position below the balise lamp, looking at the origin
        float epsilon = -60F;
        // Both scenes get the same placement so the overlay lines up with the root scene.
        rootScene.j().m(2, 60F);
        rootScene.j().q(0, SingleBaliseLayer.BASE_OFFSET.f - 3F, epsilon);
        rootScene.j().l(r0.c);

        overlayScene.j().m(2, 60F);
        overlayScene.j().q(0, SingleBaliseLayer.BASE_OFFSET.f - 3F, epsilon);
        overlayScene.j().l(r0.c);

        c.f.a.c1.b_2.a();

        // Notify that the world has been created
        scene.onWorldUpdated();

        // Set last so drawFrame never renders a partly built world.
        ready = true;

        if (IalaApplication.debug) {
            Log.i(TAG2, "@@@Created world in " + (CommonUtils.getNanoTimeMillis() -
                    time) + "ms");
        }
    }

    /**
     * Main renderer method
     */
    @Override
    public synchronized void drawFrame() {
        if (!ready || camera == null) {
            // Not ready yet: clear the frame buffer and wait
            if (camera != null) {
                camera.e();
            }
            try {
                // The sleep keeps the GL thread from spinning while it waits.
                Thread.sleep(40L);
            } catch (InterruptedException ie) {
                // Forget it
            }
        } else {
            try {
                long started = CommonUtils.getNanoTimeMillis();
                // Clear screen canvas
                camera.e();
                // Draw world; rendering errors are logged and the frame goes on
                try {
                    // When the scene is disabled, only the overlay is drawn.
                    if (AppPreferences.sceneEnabled) {
                        rootScene.q(camera);
                        rootScene.f(camera);
                    }
                    overlayScene.q(camera);
                    overlayScene.f(camera);
                } catch (NullPointerException error) {
                    Log.e(TAG2, "Bypassed world frame rendering error (NullPointer) : " + error.getMessage());
                } catch (RuntimeException error) {
                    Log.e(TAG2, "Bypassed world frame rendering error (Runtime error) : " + error.getMessage());
                }
                if (balisages.size() > 0) {
                    balisageRenderer.updateVisibility(camera, overlayScene, balisages.get(0));
                }
                // Keep a frame time of at least 40 ms
                long workLoad = CommonUtils.getNanoTimeMillis() - started;
                // Example: 15 ms of work sleeps 25 ms; 0 ms or 40 ms and over sleep nothing, which
                // caps the rate at about 25 frames per second.
                if (workLoad > 0) {
                    long minimumFrameTime = (long) (40.0F - workLoad);
                    if (minimumFrameTime > 0) {
                        Thread.sleep(minimumFrameTime);
                    }
                }
                // Fills over the drawn scene; the title is drawn afterwards so it stays visible.
                if (balisages.size() > 0 && AppPreferences.getLightType() == LightEnum.FULL) {
                    ColorEnum color =
                            MarkerVisibility.resolveColor(
                                    balisages.get(0).balises.get(0).seamark.resourceRegistry.getLightAnimation());
                    // In full mode, fill the screen with the light color
                    camera.f(color.getRgb());
                }
                drawTitle();
                // Flush to screen
                camera.h();
                // Request for screenshot
                captureFrame();
            } catch (Exception error) {
                // This also catches an InterruptedException from the frame sleep.
                Log.e(TAG2, "Unexpected : " + error.getMessage(), error);
            }
        }
    }
}
