/*
 * Shows a single port signal as a lit scene: the constructor adds one PortSignalLayer, createWorld
 * builds a root scene and an overlay scene, places the balise, and aims both at the origin.
 * drawFrame then renders both scenes, updates marker visibility, paces the frame to about 40 ms,
 * can tint the frame with the light colour, and presents it. The ready flag is set at the end of
 * createWorld and gates drawFrame. drawFrame and the visibility update read layer index 0, which
 * the constructor supplies.
 */
package com.xf.iala.renderer.world3d;

import android.util.Log;

import app.render.RenderWorld;
import app.render.Vector3;

import com.xf.iala.AppPreferences;
import com.xf.iala.IalaApplication;
import com.xf.iala.LightEnum;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.balise.PortSignalLayer;
import com.xf.iala.balise.SingleBaliseLayer;
import com.xf.iala.overlay.MarkerVisibility;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.PortSignalEnum;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.parser.SeamarkXmlHandler;
import com.xf.iala.util.CommonUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class LightWorldRenderer2 extends WorldRenderer {

    private static final String TAG4 = LightWorldRenderer.class.getSimpleName();


    private MarkerVisibility lightRenderer;

    public LightWorldRenderer2(final PortSignalEnum seamark, final List<SeamarkMark> balise, final WorldLifecycle callback, final BaseActivity activity) {
        super(activity, new SeamarkXmlHandler(), false, 1.25f, SingleBaliseLayer.DisplayMode.LIGHT);
        // The world callback is notified with onWorldCreated and onWorldUpdated around each build
        // in createWorld.
        this.scene = callback;
        this.lightRenderer = new MarkerVisibility();
        addBalisage(new PortSignalLayer(this.activity, seamark, balise, 1.0f));
    }

    @Override
    public void createWorld() {

        long start = CommonUtils.getNanoTimeMillis();
        scene.onWorldCreated();
        // The scenes are built only on the first call. Later calls reuse them and only reposition
        // the balise and the scene nodes.
        if (rootScene == null) {
            rootScene = new RenderWorld();
            rootScene.setQuality(1);
            // Fog distance and the horizon colour's RGB come from the seamark set's scene
            // settings.
            rootScene.setBounds(getSeamarkSet().getScene().fogDistance, getSeamarkSet().getScene().horizonColor.getRed(), getSeamarkSet().getScene().horizonColor.getGreen(), getSeamarkSet().getScene().horizonColor.getBlue());

            overlayScene = new RenderWorld();
            // The overlay node starts from the root node's matrix, so both scenes begin with the
            // same transform.
            overlayScene.getNode().setMatrix(rootScene.getNode().getMatrix());
        }

        /** initialisation des positions balise **/
        balisages.get(0).drawAll(this);

        Vector3 lookat = Vector3.create();
        lookat.set(Vector3.ZERO);
        lookat.y = lookat.y - 2000;
        lookat.z = lookat.z - 2000;

        rootScene.getNode().translate(2, 60.0f);
        // The node sits 60 units back on z, 3 below the balise base offset height, and is then
        // turned to face the origin where the balise stands.
        rootScene.getNode().setPosition(0.0f, SingleBaliseLayer.BASE_OFFSET.y - 3, -60.0f);
        rootScene.getNode().lookAt(Vector3.ZERO);

        // The overlay gets exactly the same steps as the root so the two scenes stay aligned.
        overlayScene.getNode().translate(2, 60.0f);
        overlayScene.getNode().setPosition(0.0f, SingleBaliseLayer.BASE_OFFSET.y - 3, -60.0f);
        overlayScene.getNode().lookAt(Vector3.ZERO);


        app.render.MemoryHelper.compact();
        this.scene.onWorldUpdated();

        // Set last so drawFrame skips frames until the balise and nodes are in place.
        ready = true;

        if (IalaApplication.debug)
            Log.i(TAG4, "@@@Created world in " + (CommonUtils.getNanoTimeMillis() - start) + "ms");
    }

    @Override
    public synchronized void drawFrame() {

        // With no world or no camera, the frame is blanked if possible, and the 40 ms sleep keeps
        // the render loop from spinning.
        if (!ready || camera == null) {
            if (camera != null)
                camera.clear();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) { /* */ }
            return;
        }
        try {

            long start = CommonUtils.getNanoTimeMillis();
            camera.clear();
            // Scene rendering errors are logged and swallowed so the visibility update, title and
            // present still run for this frame.
            try {
                if (AppPreferences.sceneEnabled) {
                    rootScene.render(camera);
                    rootScene.draw(camera);
                }
                overlayScene.render(camera);
                overlayScene.draw(camera);

            } catch (NullPointerException e) {
                Log.e(TAG4, "Bypassed world frame rendering error (NullPointer) : " + e.getMessage());
            } catch (RuntimeException e) {
                Log.e(TAG4, "Bypassed world frame rendering error (Runtime error) : " + e.getMessage());
            }
            lightRenderer.updateVisibility(camera, overlayScene, balisages.get(0));

            // Frame pacing: if rendering took 15 ms, the thread sleeps 25 ms, giving about 40 ms
            // per frame. At 40 ms or more there is no sleep.
            long nsTime = CommonUtils.getNanoTimeMillis() - start;
            if (nsTime > 0) {
                long sleep = (long) (40.0f - nsTime);
                if (sleep > 0) {
                    Thread.sleep(sleep);
                }
            }
            // The colour comes from the light animation of the first balise in the only layer. It
            // is used only when the light type is FULL, which floods the whole frame with it.
            ColorEnum color = MarkerVisibility.resolveColor(balisages.get(0).balises.get(0).seamark.lightDescriptor.getLightAnimation());
            if (AppPreferences.getLightType() == LightEnum.FULL) {
                camera.fill(color.getRgb());
            }
            drawTitle();
            camera.present();

            this.captureFrame();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Log.e(TAG4, "Unexpected : " + sw.toString());

        }
    }
}
