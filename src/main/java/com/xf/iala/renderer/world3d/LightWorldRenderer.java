package com.xf.iala.renderer.world3d;

import android.util.Log;

import app.render.RenderWorld;
import app.render.Vector3;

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
            rootScene = new RenderWorld();
            rootScene.setQuality(1);
            rootScene.setBounds(getSeamarkSet().getScene().fogDistance,
                    getSeamarkSet().getScene().horizonColor.getRed(),
                    getSeamarkSet().getScene().horizonColor.getGreen(),
                    getSeamarkSet().getScene().horizonColor.getBlue());
            // Create the overlay scene
            overlayScene = new RenderWorld();
            // Must follow the root scene setup because it reads from the root scene.
            overlayScene.getNode().setMatrix(rootScene.getNode().getMatrix());
        }

        // Throws if reset has emptied the list.
        balisages.get(0).drawAll(this);

        Vector3 cameraVector = Vector3.create();
        cameraVector.set(Vector3.ZERO);
        cameraVector.y -= 2000F;
        cameraVector.z -= 2000F;
        // Camera position below the balise lamp, looking at the origin
        float epsilon = -60F;
        // Both scenes get the same placement so the overlay lines up with the root scene.
        rootScene.getNode().translate(2, 60F);
        rootScene.getNode().setPosition(0, SingleBaliseLayer.BASE_OFFSET.y - 3F, epsilon);
        rootScene.getNode().lookAt(Vector3.ZERO);

        overlayScene.getNode().translate(2, 60F);
        overlayScene.getNode().setPosition(0, SingleBaliseLayer.BASE_OFFSET.y - 3F, epsilon);
        overlayScene.getNode().lookAt(Vector3.ZERO);

        app.render.MemoryHelper.compact();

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
                camera.clear();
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
                camera.clear();
                // Draw world; rendering errors are logged and the frame goes on
                try {
                    // When the scene is disabled, only the overlay is drawn.
                    if (AppPreferences.sceneEnabled) {
                        rootScene.render(camera);
                        rootScene.draw(camera);
                    }
                    overlayScene.render(camera);
                    overlayScene.draw(camera);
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
                                    balisages.get(0).balises.get(0).seamark.lightDescriptor.getLightAnimation());
                    // In full mode, fill the screen with the light color
                    camera.fill(color.getRgb());
                }
                drawTitle();
                // Flush to screen
                camera.present();
                // Request for screenshot
                captureFrame();
            } catch (Exception error) {
                // This also catches an InterruptedException from the frame sleep.
                Log.e(TAG2, "Unexpected : " + error.getMessage(), error);
            }
        }
    }
}
