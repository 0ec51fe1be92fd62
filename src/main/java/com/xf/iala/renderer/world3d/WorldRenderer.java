package com.xf.iala.renderer.world3d;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.util.TypedValue;

import app.render.TransformUtils;
import app.render.RenderWorld;
import app.render.Limits;
import app.render.Canvas;
import app.render.Color2;
import app.render.Vector3;

import com.xf.iala.AppPreferences;
import com.xf.iala.IalaApplication;
import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.gl.GlSurfaceHelper;
import com.xf.iala.gl.TextRenderer;
import com.xf.iala.gl.TextureCache;
import com.xf.iala.overlay.MapIcon;
import com.xf.iala.balise.BaliseLayer;
import com.xf.iala.balise.SingleBaliseLayer;
import com.xf.iala.wave.WaveField;
import com.xf.iala.renderer.scene.GeoBounds;
import com.xf.iala.renderer.scene.SceneConfig;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.parser.ChartData;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.maps.GeoPoint;
import com.xf.iala.util.skybox.LayeredSkybox;
import com.xf.iala.util.skybox.OpaqueSkybox;
import com.xf.iala.util.skybox.Skybox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Base 3D world rendering class. It holds the resources and the workflow shared by the 3D rendering
 * components: world drawing, capture and the scene lifecycle.
 *
 * The scene is defined by one root world to which the balisages are added, and an overlay world
 * drawn over it.
 */
public abstract class WorldRenderer implements GLSurfaceView.Renderer {

    /**
     * Shared by every renderer in the process; built once, in the static initializer below.
     */
    public static TextRenderer textRenderer; // Shared text renderer
    public static Paint paint; // Paint used by the text renderer
    protected final static int TEXT_SIZE_PX =
            com.xf.iala.util.CommonUtils.dimensionToPixels(TypedValue.COMPLEX_UNIT_SP, 16.0F);

    static {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setTextSize(TEXT_SIZE_PX);
        paint.setAlpha(0);
        paint.setColor(Color.BLACK);
        paint.setFakeBoldText(true);
        paint.setSubpixelText(true);
        paint.setTextAlign(Paint.Align.LEFT);
        // The last setColor wins, and setColor also sets alpha, so the paint draws opaque green
        // despite setAlpha(0) above.
        paint.setColor(Color.GREEN);
        paint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        // The text renderer is built once for a fixed character set with this paint
        textRenderer = new TextRenderer(paint,
                " abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ`1234567890-=~!@#$%^&*()_+[]{}\\|:;\"'<>,.?/"
                        + TextRenderer.EXTRA_CHARS + TextRenderer.SPECIAL_CHARS);
    }

    protected RenderWorld rootScene;
    // Overlay scene drawn over the main 3D scene
    protected RenderWorld overlayScene;
    /**
     * Cleared by release, reset and addBalisage; a subclass sets it only once createWorld has
     * finished.
     */
    public boolean ready = false; // Flag telling if the renderer is ready to render
    public List<BaliseLayer> balisages = new ArrayList<>(); // Balisage layers of the world
    public int width; // Holder width
    public int height; // Holder height
    protected WorldLifecycle scene; // handle on the scene lifecycle for callback methods
    protected Canvas camera = null;
    protected boolean interactive;
    protected long startTime = CommonUtils.getNanoTimeMillis(); // Renderer creation time
    private boolean captureRequested;
    // Camera management settings
    protected CameraPolicyEnum cameraPolicy = CameraPolicyEnum.ORBIT_OBJECT;
    protected boolean labelsVisible, highlighted;
    // Scale given to the balisage layers
    protected float scale;
    // Display mode given to the balisage layers
    private SingleBaliseLayer.DisplayMode labelMode;
    // Flag telling if we have to capture next frame drawing
    private boolean capturePending = false;
    private File captureFile;
    private String title;
    protected BaseActivity activity;
    // Seamark data for the current rendering
    private ChartData seamarkSet;
    protected Vector3 tint = Vector3.ZERO;
    private static final String TAG = WorldRenderer.class.getSimpleName();
    public static final Vector3
            UP_AXIS = Vector3.of(0, 1f, 0),
            X_AXIS = Vector3.of(1, 0, 0),
            Z_AXIS = Vector3.of(0, 0, 1);

    protected Color2 baseColor;

    /**
     * Leaves activity and seamarkSet null; only the field initializers run.
     */
    protected WorldRenderer() {}

    public WorldRenderer(BaseActivity activity, ChartData seamarkSet, boolean highlighted, float scale,
            SingleBaliseLayer.DisplayMode labelMode) {
        this(activity, seamarkSet, Vector3.ZERO, highlighted, scale, labelMode);
    }

    /**
     * activity and seamarkSet must be non-null. This resets the shared WaveField singleton, which
     * affects every renderer using it.
     */
    public WorldRenderer(BaseActivity activity, ChartData seamarkSet, Vector3 tint, boolean highlighted,
            float scale, SingleBaliseLayer.DisplayMode labelMode) {
        this();
        this.activity = activity;
        // Init common scene vars
        this.seamarkSet = seamarkSet;
        this.tint = tint;
        this.highlighted = highlighted;
        this.scale = scale;
        this.labelMode = labelMode;
        Resources res = activity.getResources();
        baseColor = ColorEnum.toRgbColor(res.getColor(R.color.grey_light));
        // Create a default scene when none is set
        if (this.seamarkSet.getScene() == null) {
            this.seamarkSet.setScene(SceneConfig.random(this.highlighted));
        }
        // Initialize wave field to use
        WaveField.getInstance().setTrains(this.seamarkSet.getScene().waveTrains);
        // Removes any existing height grids
        WaveField.getInstance().resetGrid();
        // Load shared textures
        MapIcon.HIGHLIGHT.load(this.activity);
    }

    /**
     * Loads the skybox textures of the scene (when not cached yet) and builds the skybox
     */
    public static Skybox createSkybox(Context context, SceneConfig sceneConfig, boolean layered) {
        // Textures are cached by key, so only the first call for a sky decodes bitmaps. For a
        // texture prefix P the side key is "P_back_512".
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        String backKey = sceneConfig.ciel.getSkyboxName() + "_back_512";
        String leftKey = sceneConfig.ciel.getSkyboxName() + "_left_512";
        String rightKey = sceneConfig.ciel.getSkyboxName() + "_right_512";
        String topKey = sceneConfig.ciel.getSkyboxName() + "_top_64";
        String frontKey = sceneConfig.ciel.getSkyboxName() + "_front_512";
        if (!TextureCache.contains(backKey)) {
            TextureCache.add(backKey,
                    BitmapFactory.decodeResource(resources, CommonUtils.getDrawableId(resources, backKey, packageName)),
                    true, false, false, false);
        }
        // The bottom key has no prefix, so one bottom texture is shared by every sky.
        if (!TextureCache.contains("skybox_bottom_64")) {
            TextureCache.add("skybox_bottom_64",
                    BitmapFactory.decodeResource(resources,
                            CommonUtils.getDrawableId(resources, "skybox_bottom_64", packageName)),
                    true, false, false, false);
        }
        if (!TextureCache.contains(topKey)) {
            TextureCache.add(topKey,
                    BitmapFactory.decodeResource(resources, CommonUtils.getDrawableId(resources, topKey, packageName)),
                    true, false, false, false);
        }
        if (!TextureCache.contains(leftKey)) {
            TextureCache.add(leftKey,
                    BitmapFactory.decodeResource(resources, CommonUtils.getDrawableId(resources, leftKey, packageName)),
                    true, false, false, false);
        }
        if (!TextureCache.contains(rightKey)) {
            TextureCache.add(rightKey,
                    BitmapFactory.decodeResource(resources, CommonUtils.getDrawableId(resources, rightKey, packageName)),
                    true, false, false, false);
        }
        if (!TextureCache.contains(frontKey)) {
            TextureCache.add(frontKey,
                    BitmapFactory.decodeResource(resources, CommonUtils.getDrawableId(resources, frontKey, packageName)),
                    true, false, false, false);
        }
        Skybox skybox;
        if (layered) {
            // Faces are passed in the order left, back, right, front, top, bottom.
            skybox = new LayeredSkybox(leftKey, backKey, rightKey, frontKey, topKey, "skybox_bottom_64", Limits.farPlane);
        } else {
            skybox = new OpaqueSkybox(leftKey, backKey, rightKey, frontKey, topKey, "skybox_bottom_64", Limits.farPlane);
        }
        // Built only after all six textures are in the cache.
        skybox.build();
        return skybox;
    }

    /**
     * Makes one 8x8 solid bitmap per ColorEnum value. An existing cache entry is never replaced,
     * so the first swatch stored for a key stays.
     */
    protected static void cacheColorSwatches() {
        // Create an 8x8 plain colored texture for each color
        for (ColorEnum ce : ColorEnum.values()) {
            Bitmap colorSwatch = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(colorSwatch);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(ce.getArgb());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0f, 0f, 8f, 8f, paint);
            // Bind as texture
            if (!TextureCache.contains(ce.getFilledKey())) {
                TextureCache.add(ce.getFilledKey(), colorSwatch, false, false, false, true);
            }
        }
    }

    /**
     * Tells if segment (x1, y1)-(x2, y2) intersects segment (x3, y3)-(x4, y4); parallel segments never do
     */
    public static boolean segmentsIntersect(float x1, float y1, float x2, float y2, float x3, float y3, float x4,
            float y4) {
        // Parametric test: ua and ub are the positions of the crossing along each segment. For
        // (0,0)-(2,2) and (0,2)-(2,0): denominator -8, ua = ub = 0.5, so they meet at (1,1).
        float dy34 = y4 - y3;
        float dx12 = x2 - x1;
        float dx34 = x4 - x3;
        float dy12 = y2 - y1;
        // Cross product of the two directions. It is zero for parallel or collinear segments,
        // overlapping ones included, and for zero-length segments; all of these give false.
        double denominator = dy34 * dx12 - dx34 * dy12;
        if (denominator == 0.0) {
            return false;
        }
        float dy13 = y1 - y3;
        float dx13 = x1 - x3;
        double ua = (dx34 * dy13 - dy34 * dx13) / denominator;
        double ub = (dx12 * dy13 - dy12 * dx13) / denominator;
        // Bounds are inclusive, so touching at an endpoint counts as intersecting.
        return ua >= 0.0 && ua <= 1.0 && ub >= 0.0 && ub <= 1.0;
    }

    // Creates world components
    public abstract void createWorld();

    /**
     * ready is cleared first so drawFrame stops using the scenes. The scenes are nulled so a later
     * createWorld builds new ones.
     */
    public void release() {
        ready = false;
        if (rootScene != null) {
            rootScene.removeAllObjects();
            rootScene.dispose();
            rootScene = null;
        }
        if (overlayScene != null) {
            overlayScene.removeAllObjects();
            overlayScene.dispose();
            overlayScene = null;
        }
    }

    // Renders one frame
    public abstract void drawFrame();

    public RenderWorld getOverlayScene() {
        return overlayScene;
    }

    public RenderWorld getRootScene() {
        return rootScene;
    }

    public ChartData getSeamarkSet() {
        return seamarkSet;
    }

    /**
     * Longitude is x and latitude is y, narrowed to float. Only crossings of the box's two
     * diagonals count, so a segment that meets the box without crossing either diagonal gives
     * false.
     */
    public boolean intersectsBox(GeoPoint start, GeoPoint end, GeoBounds box) {
        // lower left to upper right diagonal
        if (segmentsIntersect((float) start.longitude, (float) start.latitude, (float) end.longitude,
                (float) end.latitude, box.lonMin, box.latMin, box.lonMax, box.latMax)) {
            return true;
        }
        // upper left to lower right diagonal
        if (segmentsIntersect((float) start.longitude, (float) start.latitude, (float) end.longitude,
                (float) end.latitude, box.lonMin, box.latMax, box.lonMax, box.latMin)) {
            return true;
        }
        return false;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    // Tells if the world is ready to display (load done)
    public boolean isReady() {
        return ready;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        drawFrame();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.i(TAG, "onSurfaceChanged " + width + "x" + height);
        setSize(width, height);
        // Re-create the frame buffer for the new size
        if (camera != null) {
            camera.dispose();
            camera = null;
        }
        // The GLES2 path builds the camera without the GL10 handle.
        if (GlSurfaceHelper.isGles2(activity)) {
            camera = new Canvas(width, height);
        } else {
            camera = new Canvas(gl, width, height);
        }
        // Runs on every surface change, rotation included, so createWorld must handle being called
        // again with existing scenes.
        createWorld();
    }

    /**
     * Nothing to do here: GLSurfaceView calls onSurfaceChanged after creation, and all setup
     * happens there.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

    }

    public boolean isCaptureRequested() {
        return captureRequested;
    }

    public void setCaptureRequested(boolean captureRequested) {
        this.captureRequested = captureRequested;
    }

    /**
     * Clearing ready keeps drawFrame from rendering until createWorld runs again.
     */
    public void addBalisage(BaliseLayer balisage) {
        ready = false;
        balisages.add(balisage);
    }

    /**
     * Projects the center of the balisage model to screen coordinates into its position; errors are ignored
     */
    public void updateBalisageNode(BaliseLayer Balise3Drenderer) {
        // Writes the projected point into the layer's position. Any exception, for example a null
        // rootScene or camera, leaves position unchanged.
        try {
            TransformUtils.apply(rootScene.getNode(),
                    camera,
                    Balise3Drenderer.loadModel().getCenter(),
                    Balise3Drenderer.position);
        } catch (Exception e) {
            // Ignore error
        }
    }

    /**
     * Returns the balisage with a light at the given x, y screen coordinates, or null
     *
     * @param x screen x coordinate
     * @param y screen y coordinate
     */
    public BaliseLayer pickBalisage(float x, float y) {
        // Returns the first hit in list order. visible is cleared on each layer checked up to the
        // hit; later layers keep their flag. Each layer needs at least one balise.
        for (BaliseLayer Balise3Drenderer : balisages) {
            updateBalisageNode(Balise3Drenderer);
            Balise3Drenderer.visible = false;
            if (Balise3Drenderer.isInView() &&
                        Balise3Drenderer.getBounds().contains(x, y)) {
                // Only balisages with a light can be picked
                if (Balise3Drenderer.balises.get(0).seamark.light.isVisible()) {
                    // Flag the picked layer
                    Balise3Drenderer.visible = true;
                    return Balise3Drenderer;
                }
            }
        }
        return null;
    }

    public void reset() {
        Log.i(TAG, "Resetting world renderer...");
        ready = false;
        // Removes all balisage rendering instances
        Log.i(TAG, "Removing " + balisages.size() + " balisage3Drenderer(s).");
        // Iterates from the end so each index stays valid while removing. removeFrom runs before
        // the layer leaves the list.
        for (int i = balisages.size() - 1; i >= 0; i--) {
            balisages.get(i).removeFrom(this);
            balisages.remove(i);
        }
        Log.i(TAG, "Done removing " + balisages.size() + " balisage3Drenderer(s).");
        balisages.clear();

        // Clear the worlds
        if (rootScene != null) {
            // Unlike release, the scenes are kept, so createWorld reuses them.
            rootScene.removeAllObjects();
        }
        if (overlayScene != null) {
            overlayScene.removeAllObjects();
        }
        // Removes any existing height grids
        WaveField.getInstance().resetGrid();
        Log.i(TAG, "Done resetting world renderer.");
    }

    /**
     * Removes the balisage layers showing one of the given marks
     */
    public void removeBalisages(List<SeamarkMark> dbas) {
        // Iterates backwards so removals skip no entry. Matching uses equals on the seamark of
        // each layer's first balise.
        for (int i = balisages.size() - 1; i >= 0; i--) {
            BaliseLayer Balise3Drenderer = balisages.get(i);
            if (dbas.contains(Balise3Drenderer.balises.get(0).seamark)) {
                Balise3Drenderer.removeFrom(this);
                balisages.remove(i);
            }
        }
    }

    /**
     * Adds a list of selected balisages to the world; does nothing while the world is not created
     *
     * @param fromInitialLoading whether the models are added to the root scene
     */
    public void addBalisages(List<SeamarkMark> dbas, boolean fromInitialLoading) {
        // Does nothing before createWorld or after release. Unlike addBalisage, it does not clear
        // ready.
        if (rootScene == null) {
            return;
        }
        long time = CommonUtils.getNanoTimeMillis();
        for (SeamarkMark dba : dbas) {
            BaliseLayer baliseLayer = new SingleBaliseLayer(
                    activity,
                    dba, tint, labelsVisible, scale, labelMode);
            balisages.add(baliseLayer);
            // When false, the layer is drawn but its model is not attached to the root scene.
            if (fromInitialLoading) {
                rootScene.addChild(baliseLayer.loadModel());
                baliseLayer.loadModel().setTranslationVector(tint);
            }
            baliseLayer.drawAll(this);
        }
        if (IalaApplication.debug) {
            Log.i(TAG, "Added " + dbas.size() + " balisages in " + (CommonUtils.getNanoTimeMillis() - time) + "ms");
        }
    }

    /**
     * Requires rootScene to be set. The second loop covers the whole list, including layers added
     * earlier.
     */
    public void loadAllBalisages() {
        long time = CommonUtils.getNanoTimeMillis();
        for (SeamarkMark dba : getSeamarkSet().getSeamarks()) {
            addBalisage(new SingleBaliseLayer(activity, dba, tint, labelsVisible, scale,
                    labelMode));
        }
        for (int i = 0; i < balisages.size(); i++) {
            BaliseLayer baliseLayer = balisages.get(i);
            if (baliseLayer instanceof SingleBaliseLayer) {
                rootScene.addChild(baliseLayer.loadModel());
                baliseLayer.loadModel().setTranslationVector(tint);
            }
            baliseLayer.drawAll(this);
        }
        if (IalaApplication.debug) {
            Log.i(TAG,
                    "Added " + getSeamarkSet().getSeamarks().size() + " balisages in " +
                            (CommonUtils.getNanoTimeMillis() - time) + "ms");
        }
    }

    /**
     * Draws the title, if any
     */
    protected void drawTitle() {
        if (title == null) return;
        textRenderer.draw(camera, title, 160, 165, 255, Color2.WHITE);
    }

    public void setLabelsVisible(boolean labelsVisible) {
        this.labelsVisible = labelsVisible;
    }

    public void setSize(int width, int height) {
        Log.i(TAG, "Setting size to " + width + "x" + height);
        this.width = width;
        this.height = height;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Saves the current frame buffer to the capture file when a capture is pending.
     */
    public void captureFrame() {
        // capturePending is cleared in finally, so a failed capture is not retried on every frame.
        if (capturePending) {
            try {
                Bitmap image = GlSurfaceHelper.captureBitmap(camera);
                CommonUtils.saveBitmapAsPng(image, captureFile);
                image.recycle();
            } catch (Exception oups) {
                Log.e(TAG, "Oups capture failed ", oups);
            } finally {
                capturePending = false;
            }
        }
    }

    /**
     * Updates the ambient light of the root scene from the preferences and the scene fog color
     */
    public void updateLights() {
        if (rootScene == null) {
            return;
        }
        SceneConfig aq = seamarkSet.getScene();
        float shadingValue = AppPreferences.getAmbient();
        // Set ambient light
        int lightup = (int) (aq.isDay ? 100 : 20) + (int) (shadingValue * (aq.isDay ? 120 : 80));
        rootScene.setAmbientLight(lightup, lightup, lightup);
        // Each channel is the mean of lightup and the fog channel, e.g. (160 + 100) * 0.5 = 130.
        rootScene.setAmbientLight(
                (int) ((lightup + aq.horizonColor.getRed()) * 0.5F),
                (int) ((lightup + aq.horizonColor.getGreen()) * 0.5F),
                (int) ((lightup + aq.horizonColor.getBlue()) * 0.5F));
    }

    /**
     * Sets the same ambient light on the three color channels of the root scene
     *
     * @param lightScale ambient light value
     */
    public void setLightScale(int lightScale) {
        // rootScene must be set; there is no null check here.
        rootScene.setAmbientLight(lightScale, lightScale, lightScale);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Sets the interactive state of the renderer
     *
     * @param interactive whether the renderer is interactive
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }
}
