/*
 * Renders a 3D scene of seamark lights seen from an observer, on top of WorldRenderer. The
 * constructor adds one LIGHT-mode layer per seamark. createWorld builds the main and overlay
 * render worlds, rebuilding them when requestReset was called, then loads the layers, sea and
 * skybox and places both worlds at the observer. drawFrame turns pending drag input into heading
 * or orbit changes, then draws sky, scene, overlay, labels and the light-icon strip, and presents
 * at about 40 ms per frame. Icon drawing relies on setSize having set center, pixelsPerDegree and
 * panelHeight.
 */
package com.xf.iala.renderer.world3d;

import android.graphics.PointF;
import android.util.Log;

import app.render.Canvas;
import app.render.Color2;
import app.render.Quaternion;
import app.render.RenderWorld;
import app.render.Texture;
import app.render.Vector3;

import com.xf.iala.AppPreferences;
import com.xf.iala.IalaApplication;
import com.xf.iala.LightEnum;
import com.xf.iala.activity.BalisageDetailActivity;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.gl.TextureCache;
import com.xf.iala.overlay.CompassOverlay;
import com.xf.iala.overlay.FoiLineOverlay;
import com.xf.iala.overlay.MarkerVisibility;
import com.xf.iala.balise.BaliseLayer;
import com.xf.iala.balise.SingleBaliseLayer;
import com.xf.iala.wave.WaveField;
import com.xf.iala.wave.WaveTrainConfig;
import com.xf.iala.renderer.scene.GeoBounds;
import com.xf.iala.renderer.world3d.sea.SeaHelperFactory;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.parser.ChartData;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.skybox.Skybox;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class LightWorldRenderer3 extends WorldRenderer  {
	
	private static final String TAG5 = LightWorldRenderer3.class.getSimpleName();
	/**
	 * Frames counted in the current one-second window; lastFps holds the previous window's count
	 * for the debug readout.
	 */
	private int frameCount = 0;
	private int lastFps = 0;
	private long fpsWindowStart = CommonUtils.getNanoTimeMillis();
	
	protected static final Vector3 UP_AXIS2 = Vector3.of(0, 1, 0);
	protected static final Vector3 RIGHT_AXIS = Vector3.of(1, 0, 0);
	/**
	 * Reference forward direction used to turn the orbited node's direction back into an observer
	 * heading.
	 */
	private static final Vector3 VIEW_DIRECTION = Vector3.of(0, 0, -1).normalize(); // normalized initially
	
	/**
	 * Pitch accumulated around RIGHT_AXIS in the default camera policy and reapplied after each
	 * rotation reset.
	 */
	private float rotationAngle = 0.0f;
	private final ChartData light;
	protected PointF center;
	/**
	 * Horizontal pixels per degree of bearing (width / 360); for example, a 1080 px width gives 3.
	 */
	private float pixelsPerDegree;
	/**
	 * Height of the icon strip's baseline, 9/16 of the width; icons and the grey bar sit 16 px
	 * above it.
	 */
	private int panelHeight;
	
	/**
	 * Orbit rotation accumulated frame after frame by drag input in ORBIT_OBJECT mode.
	 */
	private Quaternion rotation = new Quaternion();
	private boolean overlayEnabled;
	private boolean labelsEnabled;
	private CompassOverlay primaryLabel;
	private FoiLineOverlay secondaryLabel;
	private final MarkerVisibility renderer;
	private boolean seamarksPaused;
	/**
	 * Set by requestReset; createWorld checks it to dispose the existing worlds and build new
	 * ones.
	 */
	private boolean needsReset;
	private Skybox skyboxRenderer;
	private boolean useSkybox;
	
	/**
	 * Scratch vector reused each frame for the drag direction.
	 */
	private final Vector3 tmpVector = Vector3.create();

	public LightWorldRenderer3(final ChartData light, final WorldLifecycle scene,
			final BaseActivity activity, final Vector3 v, boolean debug, float debugScaleFactor, final boolean useSkybox) {
		super(activity, light, v, debug, debugScaleFactor, SingleBaliseLayer.DisplayMode.LIGHT);
		
		this.light = light;
		this.scene = scene;
		this.useSkybox = useSkybox;
		cameraPolicy = CameraPolicyEnum.ORBIT_OBSERVER;
		renderer = new MarkerVisibility();
		
		for (final SeamarkMark seamark : getSeamarkSet().getSeamarks()) {
			addBalisage(new SingleBaliseLayer(this.activity, seamark, tint, labelsVisible, debugScaleFactor, SingleBaliseLayer.DisplayMode.LIGHT));
		}

		if (primaryLabel == null)
			primaryLabel = new CompassOverlay(activity, CompassOverlay.Alignment.BOTTOM_CENTER);
		if (secondaryLabel == null)
			secondaryLabel = new FoiLineOverlay(activity, CompassOverlay.Alignment.BOTTOM_CENTER);
		cacheColorSwatches();
	}
	
	/**
	 * Skipped when the overlay is off or the colour has no cached texture.
	 */
	private void drawLightIcon(final SeamarkMark seamark, final Canvas c) {
		if(!overlayEnabled) return ;
		
		final Texture texture = TextureCache.get(seamark.light.color.getFilledKey());
		if (texture == null) return;
		
		// Maps bearing relative to true heading onto x around the screen centre. Java's % keeps
		// the sign: bearing 100, heading 40, width 1080 gives 60*3+540 = 720; bearing 10, heading
		// 200 gives -190*3+540 = -30.
		int x = (int) ((seamark.bearing - light.getObserver().getTrueHeading()) % 360f * pixelsPerDegree + center.x);
			
		// Wraps off-screen x by one width, so the -30 above becomes 1050.
		if ( x < 0 ) {
			x += this.width;
		} else if (x > this.width){
			x -= this.width;
		}

		// Draws the whole texture scaled to 16x16, centred on x (hence x - 8).
		c.drawTexture(texture,
				0, 0,
				x - 8, panelHeight - 16,
				texture.getWidth(), texture.getHeight(),
				16, 16,
				255, true);
	}
	
	private void onTick() {
	}
	
	/**
	 * Places both scene nodes at the observer and turns them by the observer's tilt.
	 */
	private void updateWorldTransforms() {
		// Any missing world, node or observer leaves the transforms unchanged.
		if (rootScene == null || overlayScene == null || light == null
				|| rootScene.getNode() == null || overlayScene.getNode() == null
				|| light.getObserver() == null) {
			return;
		}

		final Vector3 v = BaliseLayer.fromGeo(light.getObserver());
		rootScene.getNode().setPosition(v);
		// Rotation is reset to identity first so the tilt replaces, rather than adds to, the
		// previous one.
		rootScene.getNode().getRotation().setIdentity();
		rootScene.getNode().rotate(UP_AXIS2, -(float) Math.toRadians(light.getObserver().getTilt()));

		overlayScene.getNode().setPosition(v);
		overlayScene.getNode().getRotation().setIdentity();
		overlayScene.getNode().rotate(UP_AXIS2, -(float) Math.toRadians(light.getObserver().getTilt()));
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		panelHeight = (int) (width * 0.5625f);//9/16
		pixelsPerDegree = width / 360f;
		center = new PointF(width / 2f, height / 2f);
	}
	
	public void requestReset() {
		this.needsReset = true;
	}
	
	public void setOverlayVisible(boolean enabled) {
		this.overlayEnabled = enabled;
	}

	public void setCameraPolicy(CameraPolicyEnum policy) {
		this.cameraPolicy = policy;
	}

	public void setLabelsVisible2(boolean enabled) {
		this.labelsEnabled = enabled;
	}
	
	public void setLightsEnabled(final boolean enabled) {
		// Shows or hides the sea object held by the SeaHelperFactory instance.
		SeaHelperFactory.peekInstance().getSeaObject().setVisible(enabled);
	}
	
	/**
	 * Each layer is shown only when its first balise's seamark id is in idList; an empty list
	 * hides every layer.
	 */
	public void setHighlightedLights(List<Integer> idList) {
		for (int i = 0; i < balisages.size(); i++) {
			final BaliseLayer l = balisages.get(i);
			boolean found = false;
			for(Integer id : idList) {
				if(l.balises.get(0).seamark.id.value == id) {
					found = true;
					break;
				}
			}
			l.loadModel().setVisible(found);
		}
	}

	public void setSeamarksPaused(boolean b) {
		seamarksPaused = b;
	}

	public void updateOrientation() {
		updateWorldTransforms();
		
		if(light.getObserver() != null){
			final Vector3 baseOffset = BaliseLayer.fromGeo(light.getObserver());
			// The sea follows the observer horizontally but keeps the fixed height from
			// BASE_OFFSET.
			baseOffset.y = SingleBaliseLayer.BASE_OFFSET.y;
			SeaHelperFactory.peekInstance().applyRenderer(baseOffset);
		} else {
			SeaHelperFactory.peekInstance().applyRenderer(SingleBaliseLayer.BASE_OFFSET);
		}
	}

	/**
	 * Shifts every wave train by i: i = 5 adds 1 to wavelength and speed and 0.5 to amplitude
	 * ratio. The wave field is marked not ready while the values change.
	 */
	public void scaleLabels(final int i) {
		WaveField.getInstance().setReady(false);
		for(final WaveTrainConfig config : light.getScene().waveTrains) {
			config.medianWaveLength += i / 5f;
			config.waveAmplitudeRatio += i / 10f;
			config.speed += i / 5f;
		}
		WaveField.getInstance().setReady(true);
	}
	
	@Override
	public void createWorld() {
		final long s1 = CommonUtils.getNanoTimeMillis();
		
		scene.onWorldCreated();
		
		// Disposes both worlds so the block below rebuilds them from scratch.
		if(this.needsReset && rootScene != null) {
			reset();
			rootScene.dispose();
			rootScene = null;
			overlayScene.dispose();
			overlayScene = null;
			Log.i(TAG5, "Light world has bee cleaned and set to null.");
		}

		if (rootScene == null) {
			rootScene = new RenderWorld();

			final long s2 = CommonUtils.getNanoTimeMillis();

			rootScene.setQuality(1);
			rootScene.setBounds(light.getScene().fogDistance,
					light.getScene().horizonColor.getRed(),
					light.getScene().horizonColor.getGreen(),
					light.getScene().horizonColor.getBlue());

			// When highlighted, light scale is a random 100..199; otherwise ambient times 255,
			// e.g. 0.5 gives 127.
			final int mult = (int) (Math.random() * 100 + 100);
			final int sceneLum = (int) (AppPreferences.getAmbient() * 255f);
			setLightScale(highlighted ? mult : sceneLum);
			
			overlayScene = new RenderWorld();
			// The overlay world starts with the root's matrix, so both share one placement.
			overlayScene.getNode().setMatrix(rootScene.getNode().getMatrix());

			if(IalaApplication.debug)
				Log.i(TAG5, "World init in " + (CommonUtils.getNanoTimeMillis() - s2) + "ms");
		}
		
		final long s3 = CommonUtils.getNanoTimeMillis();
		// Paused seamarks are not loaded, leaving the layer list as it is.
		if(!seamarksPaused) 
			loadAllBalisages();
		if(IalaApplication.debug)
			Log.i(TAG5, "World add seamarks in " + (CommonUtils.getNanoTimeMillis() - s3) + "ms for "
					+ ((balisages != null) ? balisages.size() : "-1") + " object(s)");

		// The sea helper is obtained here, before updateOrientation reaches it through
		// peekInstance.
		SeaHelperFactory.getInstance(this, activity, light.getScene(), SingleBaliseLayer.BASE_OFFSET);

		final long s4 = CommonUtils.getNanoTimeMillis();
		// The skybox is built once and survives world resets; only release drops it.
		if(skyboxRenderer == null)
			skyboxRenderer = createSkybox(activity, light.getScene(), useSkybox);
		if(IalaApplication.debug)
			Log.i(TAG5, "World add skybox in " + (CommonUtils.getNanoTimeMillis() - s4) + "ms");

		updateOrientation();
		
		scene.onWorldUpdated();
		
		// Lets drawFrame start rendering.
		ready = true;
		
		if(IalaApplication.debug)
			Log.i(TAG5, "Created world in " + (CommonUtils.getNanoTimeMillis() - s1) + "ms");
	}

	@Override
	public void release() {
		// Cleared first so drawFrame stops drawing before resources are released.
		ready = false;
		super.release();
		if(skyboxRenderer != null) {
			skyboxRenderer.release();
			skyboxRenderer = null;
		}
	}
	
	@Override
	public synchronized void drawFrame() {
		try {
			// Until the world is ready, clears the camera if any and waits 40 ms without
			// presenting.
			if (!this.ready || rootScene.getNode() == null || this.camera == null) {
				if(this.camera != null) {
					this.camera.clear();
				}
				
				try {
					Thread.sleep(40);
				} catch (final InterruptedException ignored) {}
				
				return;
			}
			
			IalaApplication.setRatioY(0);
			// Outside debug mode, a pending capture drops the horizontal drag so the captured
			// frame is not rotated.
			if (!IalaApplication.debug && isCaptureRequested()) {
				IalaApplication.setRatioX(0);
			}
	
			if (IalaApplication.getRatioX() != 0) {
				switch (this.cameraPolicy) {
					case ORBIT_OBJECT: {
						tmpVector.set(-IalaApplication.getRatioX(), 0, IalaApplication.getRatioY());
						// Composes the drag direction's rotation from VIEW_DIRECTION with the
						// accumulated orbit.
						rotation = VIEW_DIRECTION.rotationTo(tmpVector).multiply(rotation);
						rotation.rotate(rotation.getAxis(), -(float) Math.PI / 2);
						rootScene.getNode().translate(1, BalisageDetailActivity.CAMERA_POSITION.z);
						rootScene.getNode().rotate(rotation.conjugate().getAxis(), -tmpVector.length() / 7.0f);
						rootScene.getNode().translate(2, BalisageDetailActivity.CAMERA_POSITION.z);
						overlayScene.getNode().translate(1, BalisageDetailActivity.CAMERA_POSITION.z);
						overlayScene.getNode().rotate(rotation.conjugate().getAxis(), -tmpVector.length() / 7.0f);
						overlayScene.getNode().translate(2, BalisageDetailActivity.CAMERA_POSITION.z);

						final Vector3 observerDirection = rootScene.getNode().getDirection().normalize();
						// Heading is the angle to the node's direction plus 180, mirrored for
						// negative x: angle 30 gives 210, or normalize(360 - 210) = 150 when x <
						// 0.
						float h = (float) Math.toDegrees(VIEW_DIRECTION.angleTo(observerDirection)) + 180f; 
						
						if(observerDirection.x < 0)
							h = CommonUtils.normalizeAngle(360f - h);
						this.light.getObserver().setOrientation(h, 0, 0);

						// Drag is consumed so it is applied only once.
						IalaApplication.setRatioX(0);
						break;
					}
					default: {
						rootScene.getNode().getRotation().setIdentity();
						// Heading drops by the drag in degrees: heading 90 and ratio 0.1 rad give
						// about 84.27. Rotations are reset and tilt reapplied so nothing
						// accumulates across frames.
						light.getObserver().setOrientation(light.getObserver().getTrueHeading() - (float) Math.toDegrees(IalaApplication.getRatioX()), 0, 0);
						overlayScene.getNode().getRotation().setIdentity();
						rootScene.getNode().rotate(UP_AXIS2, -(float) Math.toRadians(this.light.getObserver().getTilt()));
						overlayScene.getNode().rotate(UP_AXIS2, -(float) Math.toRadians(this.light.getObserver().getTilt()));
						IalaApplication.setRatioX(0);

						rotationAngle += IalaApplication.getRatioY();
						rootScene.getNode().rotate(RIGHT_AXIS, rotationAngle);
						overlayScene.getNode().rotate(RIGHT_AXIS, rotationAngle);
						
						break;
					}
				}
			}
			
			if(AppPreferences.sceneEnabled) {
				for (int i = 0; i < balisages.size(); i++) {
					balisages.get(i).applySway();
				}
			}
			onTick();

			SeaHelperFactory.peekInstance().updateUniforms();

			
			final long start = CommonUtils.getNanoTimeMillis();
			
			SeaHelperFactory.peekInstance().update(true);

			this.camera.clear();

			// Skybox is drawn before the scene so scene geometry lands over it.
			if (skyboxRenderer != null && AppPreferences.sceneEnabled) {
				skyboxRenderer.render(rootScene, camera);
			}

			if(AppPreferences.sceneEnabled) {
				rootScene.render(this.camera);
				rootScene.draw(this.camera);
			}
			
			// The overlay world is drawn even when the scene is disabled.
			overlayScene.render(this.camera);
			overlayScene.draw(this.camera);
	
			if(labelsEnabled) {
				primaryLabel.update(this.camera);
				// The secondary label is positioned from the primary label's current position.
				secondaryLabel.place(primaryLabel.getPosition());
				secondaryLabel.update();
				secondaryLabel.render(this.camera);
				secondaryLabel.draw(this.camera);
				primaryLabel.setHeading(light.getObserver().getTilt());
				primaryLabel.place(this.camera);
				primaryLabel.render(this.camera);
				primaryLabel.draw(this.camera);
			}
			
			if(overlayEnabled) {
				Texture texture =  TextureCache.get(ColorEnum.GREY.getFilledKey()); 
				// Full-width grey bar, 16 px high, at alpha 80.
				camera.drawTexture(texture, 0, 0, 0, panelHeight - 16, texture.getWidth(), texture.getHeight(), width, 16, 80, true);
	
				// Centre marker, 20% of the width and 10 px taller above the bar: width 1080 gives
				// 216 px starting at x 432.
				int black = (int) (width * 0.2f);
				camera.drawTexture(texture, 0, 0,
						(int) (width / 2f - ((float) black / 2f)),
						panelHeight - 16 - 10,
						texture.getWidth(), texture.getHeight(),
						black, 26, 125, true);
			}
	
			if (!this.isHighlighted()) {
				ColorEnum c = null;
				// With FULL light type, the first layer's light-animation colour fills the whole
				// screen instead of per-light drawing; BLACK falls back to per-light drawing.
				if (balisages.size() > 0 && AppPreferences.getLightType() == LightEnum.FULL) {
					c = MarkerVisibility.resolveColor(balisages.get(0).balises.get(0).seamark.lightDescriptor.getLightAnimation());
					if(c == ColorEnum.BLACK) {
						c = null;
					}
				}
				
				if(c != null) {
					camera.fill(c.getRgb());
				} else
					for (int i = 0; i < balisages.size(); i++) {
						final BaliseLayer layer = balisages.get(i);
						final SeamarkMark smark = layer.balises.get(0).seamark;
						smark.updateOrientation(this.light.getObserver(), this, cameraPolicy);
						// a light hidden behind any obstacle is no longer visible from the observer
						if(smark.light.visible) {
							for(final GeoBounds b : getSeamarkSet().getObstacles()) {
								if(intersectsBox(getSeamarkSet().getObserver().getLatLng(), smark.getMapConfig(), b)) {
									smark.light.visible = false;
									break;
								}
							}
						}
						// Only lights in range whose model is visible get a selection update and
						// an icon.
						if (smark.light.inRange && layer.loadModel().isVisible()) {
							renderer.updateSelection(this.camera, overlayScene, layer, smark);
							drawLightIcon(smark, camera);
						}
					}
			}
			
			drawTitle();
	
			if (IalaApplication.debug) {
				if (textRenderer != null && this.camera != null) {
					// Publishes the frame count once at least 1000 ms have passed, then starts a
					// new window.
					if (CommonUtils.getNanoTimeMillis() - fpsWindowStart >= 1000) {
						lastFps = frameCount;
						frameCount = 0;
						fpsWindowStart = CommonUtils.getNanoTimeMillis();
					}
			
					textRenderer.draw(this.camera, lastFps + "fps", 40,
							340, 122, Color2.GREEN);
			
					frameCount++;
				}
			}
			
			// Sleeps the rest of a 40 ms budget measured from before the sea update, about 25 fps
			// at most: 15 ms of work sleeps 25 ms. A negative difference skips the sleep.
			final long diff = CommonUtils.getNanoTimeMillis() - start;
			if (diff >= 0) {
				final long sleepTime = (long) (40.0f - diff);
				if (sleepTime > 0) {
					Thread.sleep(sleepTime);
				}
			}
			
			this.camera.present();

			captureFrame();

		} catch (final Exception e) {
			ready = false;
			if (e.getMessage() != null && e.getMessage().indexOf(
					"Failed to load and compile fragment shaders!") >= 0) {
				SeaHelperFactory.onShaderError(activity);
			}

			if (IalaApplication.debug) {
				final StringWriter sw = new StringWriter();
				final PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				Log.e(TAG5, "Unexpected : " + sw.toString());
			}
		}
	}
}
