/*
 * Places every chart seamark around the observer and draws them from the observer's viewpoint, as
 * in a live camera view. The constructor adds one SingleBaliseLayer per seamark. createWorld
 * builds the scene and moves its node to the observer. Each drawFrame reapplies heading, tilt and
 * roll, then draws the scene, the bearing ring, the optional compass target, the optional sector
 * strip and the cardinal markers. It then picks the visible lights, reports the nearest one within
 * 5° of the heading to LiveViewActivity at most every 250 ms, and draws symbols farthest first.
 * setSize must run before sector drawing, because it derives horizonY, degreesPerPixel and center.
 */
package com.xf.iala.renderer.world3d;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;

import app.render.RenderWorld;
import app.render.Canvas;
import app.render.Color2;
import app.render.Vector3;
import app.render.Texture;

import com.xf.iala.AppPreferences;
import com.xf.iala.IalaApplication;
import com.xf.iala.PurchaseEnum;
import com.xf.iala.activity.LiveViewActivity;
import com.xf.iala.balise.BaliseLayer;
import com.xf.iala.balise.BaliseRenderer;
import com.xf.iala.balise.SingleBaliseLayer;
import com.xf.iala.gl.TextureCache;
import com.xf.iala.light.render.SymbolBorderLayer;
import com.xf.iala.overlay.BearingRing;
import com.xf.iala.overlay.TargetMarker;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.CardinalDirection;
import com.xf.iala.seamark.OrientedSeamark;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.parser.ChartData;
import com.xf.iala.util.CommonUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Renders the live view with the seamarks placed around the observer.
 */
public class OrbitWorldRenderer extends WorldRenderer {

    private static final String TAG3 = OrbitWorldRenderer.class.getSimpleName();
    /**
     * Tint for symbols that are not among the validated lights when live view is not available.
     */
    private static final Color2 COLOR_GREEN = new Color2(44, 222, 104);


    private final ChartData observer;
    /**
     * When true, createWorld keeps the current balisages instead of reloading them.
     */
    private boolean orbitLocked;

    /**
     * Time of the last showSeamark call, used to limit those calls to one per 250 ms.
     */
    private long lastActivityUpdate;

    /**
     * Set in setSize to width / 360, which is pixels per degree of bearing. A 1080 px width gives
     * 3.
     */
    private float degreesPerPixel;
    /**
     * Set in setSize to height minus the integer width/height ratio. 1080x1920 gives 1920 - 0 =
     * 1920, and 1920x1080 gives 1080 - 1 = 1079.
     */
    private int horizonY;

    private PointF center;

    /**
     * Keyed by distance in metres, so iteration runs nearest first. Two lights at exactly the same
     * distance share a key, and only the later one is kept and drawn.
     */
    private final Map<Float, BaliseLayer> visibleObjects = new TreeMap<>();

    /**
     * Reused every frame to walk the distance keys backwards by index.
     */
    private final List<Float> sortedDistances = new ArrayList<>();

    private final BearingRing ownObjectRenderer;

    private final TargetMarker compassRenderer;

    /**
     * Controls whether the compass target marker is updated and drawn.
     */
    public boolean showGrid = true;
    private boolean showSectors;
    public List<BaliseRenderer> cardinalMarkers = new ArrayList<>();


    private boolean liveViewEnabled;

    public CameraPolicyEnum cameraPolicy2;

    public OrbitWorldRenderer(final ChartData data, final WorldLifecycle callback, final LiveViewActivity activity, final Vector3 tint, final boolean labelsVisible, final float zoom) {
        super(activity, data, tint, labelsVisible, zoom, SingleBaliseLayer.DisplayMode.ICON_WITH_SECTOR);
        this.observer = data;
        this.scene = callback;

        // Live view availability is read once here, not per frame.
        this.liveViewEnabled = PurchaseEnum.LIVE_VIEW.isAvailable();

        this.cameraPolicy2 = CameraPolicyEnum.ORBIT_OBSERVER;

        // Each layer holds its seamark at balises index 0, which drawFrame relies on.
        for (SeamarkMark mark : getSeamarkSet().getSeamarks()) {
            addBalisage(new SingleBaliseLayer(activity, mark, this.tint, this.labelsVisible, zoom, SingleBaliseLayer.DisplayMode.ICON_WITH_SECTOR));
        }
        ownObjectRenderer = new BearingRing(activity);
        compassRenderer = new TargetMarker(activity);

        WorldRenderer.cacheColorSwatches();
    }

    /**
     * Draws a filled sector icon at the seamark's horizontal screen position.
     * Used in live view to show where each light is along the horizon.
     */
    private void drawSectorIcon(SeamarkMark seamark, Canvas canvas) {
        if (!showSectors) return;
        // Black (unlit) lights and colours without a texture are not drawn.
        ColorEnum ce = seamark.light.color;
        if (ce == ColorEnum.BLACK) return;
        Texture filledTex = TextureCache.get(ce.getFilledKey());
        if (filledTex == null) return;

        // The relative bearing in degrees is scaled to pixels from the screen centre. With width
        // 1080, bearing 10 and heading 350: -340 % 360 = -340, times 3 = -1020, plus 540 = -480.
        // Wrapping gives 600, which is 20° right of centre. Java's % keeps the sign, so one wrap
        // covers the whole -359..359 range.
        int x = (int) ((seamark.bearing - observer.getObserver().getTrueHeading()) % 360 * degreesPerPixel + center.x);
        int iconSize = 32;
        // wrap the position around the screen width
        if (x < 0) x += width;
        else if (x > width) x -= width;
        // The icon is 32 px square, centred on x, with its bottom edge on horizonY and alpha 200.
        canvas.drawTexture(filledTex, 0, 0, x - iconSize / 2, horizonY - iconSize, filledTex.getWidth(), filledTex.getHeight(), iconSize, iconSize, 200, false);
    }

    private void syncCameraToObserver() {
        if (rootScene.getNode() == null) return;
        if (observer == null || observer.getObserver() == null) return;
        // Returns quietly until the scene node and observer exist. The node is then moved to the
        // observer's geographic position converted to world coordinates.
        Vector3 pos = BaliseLayer.fromGeo(observer.getObserver());
        rootScene.getNode().setPosition(pos);
        // Reset orientation before applying the heading.
        rootScene.getNode().getRotation().setIdentity();
        // Only the heading is applied here, negated. applyCameraAngles replaces this rotation at
        // the start of every frame.
        rootScene.getNode().rotate(UP_AXIS, (float) Math.toRadians(observer.getObserver().getTrueHeading()) * -1);
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        horizonY = height - (int) ((float) width / height);
        degreesPerPixel = (float) width / 360;
        center = new PointF(width / 2f, height / 2f);
    }

    public void addCardinalMarkers(Context context) {
        // Does nothing before createWorld has built the scene. Each call appends four more
        // markers, and nothing clears the list.
        if (rootScene == null) return;
        OrientedSeamark seamarkN = new OrientedSeamark(CardinalDirection.NORTH);
        // The markers sit 0.005 north, south, east or west of the observer's latitude or
        // longitude.
        seamarkN.latitude = observer.getObserver().getLatitude() + 0.005f;
        seamarkN.longitude = observer.getObserver().getLongitude();
        OrientedSeamark seamarkS = new OrientedSeamark(CardinalDirection.SOUTH);
        seamarkS.latitude = observer.getObserver().getLatitude() - 0.005f;
        seamarkS.longitude = observer.getObserver().getLongitude();
        OrientedSeamark seamarkE = new OrientedSeamark(CardinalDirection.EAST);
        seamarkE.latitude = observer.getObserver().getLatitude();
        seamarkE.longitude = observer.getObserver().getLongitude() + 0.005f;
        OrientedSeamark seamarkW = new OrientedSeamark(CardinalDirection.WEST);
        seamarkW.latitude = observer.getObserver().getLatitude();
        seamarkW.longitude = observer.getObserver().getLongitude() - 0.005f;

        cardinalMarkers.add(new BaliseRenderer(context, seamarkS, observer.getObserver()));
        cardinalMarkers.add(new BaliseRenderer(context, seamarkN, observer.getObserver()));
        cardinalMarkers.add(new BaliseRenderer(context, seamarkE, observer.getObserver()));
        cardinalMarkers.add(new BaliseRenderer(context, seamarkW, observer.getObserver()));
    }

    public float getHeadingRadians() {
        // Heading is negated so the scene turns opposite the device. A heading of 90 gives -π/2.
        return (float) Math.toRadians(observer.getObserver().getTrueHeading()) * -1;
    }

    public float getTiltRadians() {
        return (float) Math.toRadians(observer.getObserver().getTilt());
    }

    public float getRollRadians() {
        return (float) Math.toRadians(observer.getObserver().getRoll()) * -1;
    }

    public void setShowSectors(boolean showSectors) {
        this.showSectors = showSectors;
    }

    public void applyCameraAngles() {
        // The rotation is reset, then heading, tilt and roll are applied in that order. drawFrame
        // calls this before every render.
        rootScene.getNode().getRotation().setIdentity();
        rootScene.getNode().rotate(UP_AXIS, getHeadingRadians());
        rootScene.getNode().rotate(X_AXIS, getTiltRadians());
        rootScene.getNode().rotate(Z_AXIS, getRollRadians());
    }

    public void setOrbitLocked(boolean orbitLocked) {
        this.orbitLocked = orbitLocked;
    }

    /** Re-syncs the camera with the observer. */
    public void refreshCamera() {
        syncCameraToObserver();
    }

    @Override
    public void createWorld() {
        long start = CommonUtils.getNanoTimeMillis();

        scene.onWorldCreated();
        if (rootScene == null) {
            rootScene = new RenderWorld();
            overlayScene = new RenderWorld();
            long s = CommonUtils.getNanoTimeMillis();
            rootScene.setQuality(1);
            rootScene.setBounds(observer.getScene().fogDistance, observer.getScene().horizonColor.getRed(), observer.getScene().horizonColor.getGreen(), observer.getScene().horizonColor.getBlue());
            // Random light scale: when highlighted, (int)(r*100 + 100) gives 100..199, otherwise
            // (int)(r*40 + 10) gives 10..49.
            setLightScale((int) (Math.random() * (highlighted ? 100 : 40) + (highlighted ? 100 : 10)));
            if (IalaApplication.debug)
                Log.i(TAG3, "World init in " + (CommonUtils.getNanoTimeMillis() - s) + "ms");
        }

        if (!orbitLocked) {
            loadAllBalisages();
        }

        // The camera is placed after loading so it reflects the observer's current position.
        syncCameraToObserver();

        scene.onWorldUpdated();
        ready = true;
        if (IalaApplication.debug)
            Log.i(TAG3, "Created world in " + (CommonUtils.getNanoTimeMillis() - start) + "ms");
    }

    @Override
    public void release() {
        Log.i(TAG3, "Destroying " + TAG3);
        // Stop drawing before the world is freed.
        ready = false;
        // ready is cleared before disposal. Because drawFrame checks ready before touching
        // rootScene, it returns early instead of reaching the nulled scene.
        super.release();
        if (rootScene != null) {
            rootScene.removeAllObjects();
            rootScene.dispose();
            rootScene = null;
        }
    }

    @Override
    public synchronized void drawFrame() {
        try {

            // Waits 40 ms per call while the world is not built, released or without a camera.
            if (!ready || rootScene.getNode() == null || camera == null) {
                if (camera != null) {
                    camera.clear();
                }
                try {
                    Thread.sleep(40);
                } catch (InterruptedException ie) { /* */ }

                return;
            }


            applyCameraAngles();
            long start = CommonUtils.getNanoTimeMillis();
            camera.clear();
            if (AppPreferences.sceneEnabled) {
                rootScene.render(camera);
                rootScene.draw(camera);
            }

            ownObjectRenderer.update(observer.getObserver());
            ownObjectRenderer.render(camera);
            ownObjectRenderer.draw(camera);
            if (showGrid) {
                compassRenderer.update(observer.getObserver());
                compassRenderer.render(camera);
                compassRenderer.draw(camera);
            }


            // A grey band spans the full width at alpha 80. A fully opaque segment of 20% width
            // sits centred over it: with width 1080 it is 216 px wide at x 432.
            if (showSectors) {
                Texture tex;
                tex = TextureCache.get(ColorEnum.GREY.getFilledKey());

                camera.drawTexture(tex, 0, 0, 0, horizonY - 32, tex.getWidth(), tex.getHeight(), width, 32, 80, true);

                int sectorWidth = (int) (width * 0.2f);
                camera.drawTexture(tex, 0, 0, (int) (width / 2f - sectorWidth / 2f), horizonY - 32, tex.getWidth(), tex.getHeight(), sectorWidth, 32, 255, false);

            }
            for (BaliseRenderer b : cardinalMarkers) {
                b.draw(camera, rootScene.getNode());
            }

            visibleObjects.clear();
            BaliseLayer closestObject = null;
            float bestDistance = Float.POSITIVE_INFINITY;
            for (int i = 0; i < balisages.size(); i++) {
                BaliseLayer balisage = balisages.get(i);

// update object parameters according to observer
                SeamarkMark seamark = balisage.balises.get(0).seamark;

                // Recomputes this seamark's bearing, distance and visibility for the observer's
                // current pose, before any test below.
                seamark.updateOrientation(observer.getObserver(), this, CameraPolicyEnum.ORBIT_OBSERVER);

                if (seamark.light.isVisible()) {
                    // The angular gap is folded to 0..180. With bearing 358 and heading 2: |356| %
                    // 360 = 356, min(356, 4) = 4 < 5, so it qualifies. Among qualifying lights the
                    // smallest distance wins.
                    double headingDiff = Math.abs(seamark.bearing - observer.getObserver().getTrueHeading()) % 360;
                    if (Math.min(headingDiff, 360 - headingDiff) < 5 && seamark.distanceMeters < bestDistance) {
                        closestObject = balisage;
                        bestDistance = seamark.distanceMeters;
                    }
                    visibleObjects.put(seamark.distanceMeters, balisage);
                }
            }
            // lastActivityUpdate starts at 0, so the first frame reports immediately. null is
            // passed when no light is in the 5° cone.
            if (start - lastActivityUpdate > 250) {
                ((LiveViewActivity) activity).showSeamark((closestObject != null ? closestObject.balises.get(0).seamark : null));
                lastActivityUpdate = CommonUtils.getNanoTimeMillis();
            }
            // now display in reverse distance order
            sortedDistances.clear();
            sortedDistances.addAll(visibleObjects.keySet());
            int count = 0;
            // Walking from the largest key down draws nearer symbols over farther ones.
            for (int i = sortedDistances.size(); i-- > 0; ) {
                BaliseLayer balisage = visibleObjects.get(sortedDistances.get(i));
                // The cast requires each layer's first balise to be a SymbolBorderLayer.
                SymbolBorderLayer item = (SymbolBorderLayer) balisage.balises.get(0);

                // reset the flag before marking the first three visible lights
                item.seamark.validated = false;

                Vector3 location = item.render(rootScene.getNode(), camera);
                if (item.seamark.light.isVisible()) {
                    // Because the walk runs farthest first, validated marks the three farthest
                    // lights that are still visible after render.
                    if (count++ < 3) item.seamark.validated = true;
                    drawSectorIcon(item.seamark, camera);
                }
                // The light reported as closest gets the bearing ring's blue and the rest get
                // white. Without live view, unvalidated lights are then switched to green.
                Color2 tint = closestObject == balisage ? BearingRing.BLUE_COLOR : Color2.WHITE;
                if (location != null) {
                    item.setTint(tint);
                    if (!liveViewEnabled && !item.seamark.validated) {
                        item.setTint(COLOR_GREEN);
                    }
                    item.setAlpha(150);
                    // Symbol scale shrinks with distance: 15 nm gives 0.5, 30 nm gives 0, and
                    // beyond 30 nm the value is negative.
                    item.drawSymbol(camera, location, 1 - (item.seamark.distanceNm / 30.0f));
                }
            }

            drawTitle();
            // Same pacing as before: elapsed time below 40 ms is padded with a sleep up to 40 ms.
            long nsTime = CommonUtils.getNanoTimeMillis() - start;
            if (nsTime > 0) {
                long sleep = (long) (40.0f - nsTime);
                if (sleep > 0) {
                    Thread.sleep(sleep);
                }
            }


            camera.present();
            this.captureFrame();

        } catch (Exception e) {
            // Any failure stops drawing until createWorld sets ready again. The stack trace is
            // logged only in debug builds.
            ready = false;
            if (IalaApplication.debug) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                Log.e(TAG3, "Unexpected : " + sw.toString());
            }

        }

    }
}
