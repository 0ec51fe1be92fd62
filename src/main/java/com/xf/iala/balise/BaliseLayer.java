package com.xf.iala.balise;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.util.Log;

import app.render.Object3D;
import app.render.Vector3;

import com.jhlabs.map.Point2D;
import com.xf.iala.AppPreferences;
import com.xf.iala.IalaApplication;
import com.mirazo.heading.PositionHeading;
import com.xf.iala.geo.projection.Projection;
import com.xf.iala.gl.GlSurfaceHelper;
import com.xf.iala.gl.TextureCache;
import com.xf.iala.overlay.Oscillator;
import com.xf.iala.light.render.LightLayer;
import com.xf.iala.renderer.world3d.WorldRenderer;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.util.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Layer for drawing a balise. A balise can be composed of multiple lights, meaning you can have double, triple or quad lights
 * displayed on the top of the balise.
 */
public abstract class BaliseLayer {

	/**
	 * Tag used for every log line of this layer.
	 */
	private static final String TAG = "a";

	public boolean visible;

	/**
	 * Flag to remember if we already drawn in the GL 3d world.
	 */
	private boolean drawn;

	protected boolean highlighted;
	/**
	 * These three oscillators drive applySway. Subclasses may replace them, and a null one gives
	 * zero motion on its axis.
	 */
	protected Oscillator heaveDamper = new Oscillator(6, 0.2f);
	protected Oscillator rollDamper = new Oscillator(7, 0.8f);
	protected Oscillator pitchDamper = new Oscillator(8, 3f);
	protected float objectScale = 10f;
	/**
	 * List of texture resources for this balisage object.
	 * 
	 * key is the name we use to cache the texture
	 * value is the resource R.drawable.texture
	 */
	protected Map<String, Integer> textureResources = new HashMap<String, Integer>();

	public List<LightLayer> balises;
	public Vector3 offset;

	/**
	 * Last sampled wave values, kept so applySway applies only the change since the previous call
	 * and the motion does not accumulate.
	 */
	private float lastHeave;
	private float lastRoll;
	private float lastPitch;

	/**
	 * Starts with no lights and a Y offset of 3.7. Subclasses usually replace the offset.
	 */
	private BaliseLayer() {
		this.balises = new ArrayList<LightLayer>();
		this.offset = Vector3.of(0.0f, 3.7f, 0.0f);
		this.lastHeave = 0.0f;
		this.lastRoll = 0.0f;
		this.lastPitch = 0.0f;
	}

	protected Context context;

	public BaliseLayer(Context ctx) {
		this();
		this.context = ctx;
	}

	private final void drawBalise(LightLayer light, WorldRenderer renderer) {
		// The check compares references, so only a light whose position is the Vector3.ZERO
		// instance itself is left unattached.
		if (light.position == Vector3.ZERO) {
			return;
		}
		light.attach(renderer.getOverlayScene(), this.model);
	}

	//
	// Utilities
	//

	/**
	 * Convert a geographic position into a 3d vector. This vector is used for positioning 3d objects in the 3d world.
	 * 
	 * @return A vector that can be used to be drawn in the OpenGL 3D world.
	 */
	public static Vector3 fromGeo(PositionHeading geo) {
		// Y is the negated scale factor of the position, so a larger scale factor places the point
		// lower.
		final double[] xy = latLonOf(geo);
		return Vector3.of((float) xy[0], -geo.getScaleFactor(), (float) xy[1]);
	}

	/**
	 * The 3d position of the given seamark, lowered by the height of its light if it has one.
	 */
	public static Vector3 offsetOf(SeamarkMark m) {
		final double[] xy = seamarkXY(m);
		return Vector3.of((float) xy[0], -(m.light != null ? m.light.height : 0), (float) xy[1]);
	}

	/**
	 * Each axis reads 0 when waves are disabled or its oscillator is null. Otherwise it samples
	 * the oscillator at the current time in milliseconds.
	 */
	private float currentRoll() {
		return (AppPreferences.waveEnabled && rollDamper != null) ? rollDamper
				.sampleAt(CommonUtils.getNanoTimeMillis()) : 0;
	}

	private float currentHeave() {
		return (AppPreferences.waveEnabled && heaveDamper != null) ? heaveDamper
				.sampleAt(CommonUtils.getNanoTimeMillis()) : 0;
	}

	private float currentPitch() {
		return (AppPreferences.waveEnabled && pitchDamper != null) ? pitchDamper
				.sampleAt(CommonUtils.getNanoTimeMillis()) : 0;
	}

	/**
	 * Decodes only textures missing from TextureCache, so calling this again for cached keys does
	 * no decoding.
	 */
	private void loadTextures() {
		for (String key : textureResources.keySet()) {
			if (!TextureCache.contains(key)) {
				long start = CommonUtils.getNanoTimeMillis();
				TextureCache.add(key, BitmapFactory.decodeResource(context.getResources(),
						textureResources.get(key)), true, true, true, true);
				if (IalaApplication.debug) {
					Log.i(TAG, "Loaded texture " + key + " in "
							+ (CommonUtils.getNanoTimeMillis() - start) + "ms.");
				}
			}
		}
	}

	/**
	 * Converts a latitude/longitude pair to a 2d earth coordinate position (X/Z axis)
	 */
	private static double[] latLonToXY(double latitude, double longitude) {
		// The projected longitude is shifted by -90 degrees, e.g. 10 becomes -80. Only xy is
		// returned to callers.
		final Point2D.Double geo = new Point2D.Double();
		final Point2D.Double earth = new Point2D.Double();
		final double[] xy = new double[2];
		geo.x = longitude;
		geo.y = latitude;
		geo.x = longitude - 90d;
		Projection.project(geo, earth, xy);
		return xy;
	}

	private static double[] latLonOf(PositionHeading geo) {
		return latLonToXY(geo.getLatitude(), geo.getLongitude());
	}

	private static double[] seamarkXY(SeamarkMark m) {
		return latLonToXY(m.latitude, m.longitude);
	}

	/**
	 * Does nothing until loadModel has run. Heave moves the model by its change since the last
	 * call, e.g. 0.3 then 0.5 moves it up 0.2. Roll and pitch pass their changes, in radians, to X
	 * and Z.
	 */
	public void applySway() {
		if (this.model == null) {
			return;
		}
		final float heave = this.currentHeave();
		this.model.translate(0f, heave - this.lastHeave, 0f);
		this.lastHeave = heave;

		final float roll = this.currentRoll();
		this.model.rotateX((float) Math.toRadians((roll - this.lastRoll))); // for
		// roll
		this.lastRoll = roll;

		final float pitch = this.currentPitch();
		this.model.rotateZ((float) Math.toRadians(pitch - this.lastPitch));
		this.lastPitch = pitch;
	}

	private Object3D model = null;

	/**
	 * Loads the model of the first balise once and places it at the seamark position.
	 */
	public Object3D loadModel() {
		// The mesh is built once and the same instance is returned afterwards. The first light's
		// seamark decides the model, so balises must not be empty.
		if (model != null) {
			return model;
		}
		final SeamarkMark m1 = this.balises.get(0).seamark;
		boolean mustCache = false;
		// Make sure the textures are cached.
		loadTextures();
		Log.i(TAG, "Loading object " + m1.balisage.getModelFileName());
		// Lookup order is objectCache, then textureCache (the entry is removed from it), then the
		// file system. In every case the layer works on a copy.
		final Object3D objectFile = IalaApplication.objectCache.get(m1.balisage.getModelFileName());
		if (objectFile == null) {
			Object3D texturedFile = IalaApplication.textureCache.remove(m1.balisage
					.getModelFileName());
			if (texturedFile == null) { // Load the balise from the file system.
				try {
					texturedFile = GlSurfaceHelper.loadMesh(this.context, m1.balisage.getModelFileName(),
							this.objectScale);
				} catch (final IOException ioe) {
					Log.e(TAG, "oups : " + ioe.getMessage(), ioe);
				}
			}
			this.model = texturedFile.copy();
			// onModelLoaded runs only when the mesh did not come from objectCache.
			mustCache = true;
		} else {
			this.model = objectFile.copy();
		}
		// Bounds hold min/max pairs per axis. The midpoint of each pair becomes the translation,
		// e.g. x from 2 to 6 gives 4.
		final float[] bounds = GlSurfaceHelper.getBounds(this.model);
		// Offset the translation position of the model so that the center of the object in its 3d coordinate space points to the translation.
		this.model.setTranslationFromVector(Vector3.of(((bounds[1] - bounds[0]) / 2f) + bounds[0],
				((bounds[3] - bounds[2]) / 2f) + bounds[2], ((bounds[5] - bounds[4]) / 2f) + bounds[4]));
		// Scale relative to the translation
		this.model.setScaleVector(this.model.getTranslation());
		if (mustCache) {
			this.onModelLoaded(this.model);
		}
		// The negated position is set as the translation before building. After building, it is
		// replaced by the seamark position.
		final Vector3 translation = Vector3.of(this.model.getPosition().x * -1.0f,
				this.model.getPosition().y * -1.0f, this.model.getPosition().z * -1.0f);
		this.model.setTranslationVector(translation);
		this.model.setCullMode(1);
		// The time suffix keeps the names of models that share a balisage distinct.
		this.model.setName("BALISAGE." + m1.balisage.name() + "." + CommonUtils.getNanoTimeMillis());
		this.model.setIgnoreParent(true);
		this.model.build();
		this.model.build2();
		final Vector3 offset = offsetOf(m1);
		this.model.setTranslationVector(offset);
		return this.model;
	}

	private final RectF bounds = new RectF();

	/**
	 * Returns a square 160 units wide centred on the cached view position. The same RectF is
	 * reused, so callers should not keep it across calls.
	 */
	public RectF getBounds() {
		this.bounds.set(this.position.x - 80f, this.position.y - 80f, this.position.x + 80f,
				this.position.y + 80f);
		return this.bounds;
	}

	/**
	 * Allow subclasses to modify properties of a loaded model.
	 */
	public void onModelLoaded(Object3D mesh) {
	}

	/**
	 * Remove this balise from the rendering queue
	 * 
	 * @param renderer
	 */
	public void removeFrom(WorldRenderer renderer) {
		// Detaches in reverse order, and a failure on one light does not stop the others. The list
		// is emptied afterwards.
		for (int i = this.balises.size() - 1; i >= 0; i--) {
			try {
				final LightLayer light = this.balises.get(i);
				light.detach(renderer.getOverlayScene());
			} catch (final Exception e) {
			}
		}
		try {
			// Don't try to remove the model if it had not loaded.
			if (Collections.list(renderer.getRootScene().getChildren()).contains(this.model)) {
				renderer.getRootScene().removeChild(this.model);
			}
		} catch (final Exception e) {
		}
		this.balises.clear();
		Log.i(TAG, "All balises and objects have been removed");
	}

	/**
	 * Draw all balise in the layer into the GL overlay scene.
	 * 
	 * @param renderer
	 *            Renderer context for the model to use.
	 */
	public void drawAll(WorldRenderer renderer) {
		for (int i = 0; i < this.balises.size(); i++) {
			final LightLayer light = this.balises.get(i);
			this.drawBalise(light, renderer);
		}
		this.drawn = true;
	}

	public boolean isInView() {
		// At the default (0, 0, 0) this is false. Both view coordinates must exceed 1.
		return this.position != null && this.position.x > 1 && this.position.y > 1;
	}

	/**
	 * Cached attribute. This is where we draw in the view.
	 */
	public Vector3 position = Vector3.create();

}
