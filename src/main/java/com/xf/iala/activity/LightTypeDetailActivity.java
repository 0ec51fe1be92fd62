/*
 * Shows a single light type as a 3D night scene next to a Google map. onCreate reads the type from
 * the intent, parses its raw resource into the ChartData held in scene, and builds the renderer
 * and the map around that shared scene. The renderer reports back through the WorldLifecycle
 * callbacks, which switch the progress bar on the UI thread. The map host calls deactivateSource,
 * which centres the map on the observer and starts LightLoadTask to add markers. Touches on the GL
 * view either pick a light for the info panel or turn drags into rotation ratios kept in
 * IalaApplication, and accelerometer events rescale the labels.
 */
package com.xf.iala.activity;

import android.content.Context;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.xf.iala.AppPreferences;
import com.xf.iala.IalaApplication;
import com.xf.iala.R;
import com.xf.iala.activity.dialog.AppDialogs;
import com.xf.iala.gl.GlSurfaceHelper;
import com.xf.iala.balise.BaliseLayer;
import com.xf.iala.light.render.LightLayer;
import com.xf.iala.marker.DetailLevel;
import com.xf.iala.marker.MarkerItem;
import com.xf.iala.marker.MarkerLayer;
import com.xf.iala.g.google.GoogleMapView;
import com.xf.iala.g.google.GoogleMarkerLayer;
import com.xf.iala.renderer.scene.BeaufortEnum;
import com.xf.iala.renderer.scene.CielEnum;
import com.xf.iala.renderer.scene.MerEnum;
import com.xf.iala.renderer.scene.SceneConfig;
import com.xf.iala.renderer.scene.Visibility;
import com.xf.iala.renderer.world3d.LightWorldRenderer3;
import com.xf.iala.renderer.world3d.WorldLifecycle;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.light.LightDescription;
import com.xf.iala.seamark.light.LightTypeEnum;
import com.xf.iala.seamark.parser.ChartData;
import com.xf.iala.ui.animation.AnimationDriver;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.MapItem;
import com.xf.iala.util.OrientationListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LightTypeDetailActivity extends BaseActivity implements WorldLifecycle, MarkerLayer.LayerHost {

	public static final String TAG = LightTypeDetailActivity.class.getSimpleName();

	private LightWorldRenderer3 worldRenderer;

	/**
	 * Last touch position in pixels. Both values are -1 while no finger is down and are reset on
	 * ACTION_UP.
	 */
	private float touchX = -1;
	private float touchY = -1;

	private LinearLayout lightInfoLayout;
	
	private ProgressBar progressBar;
	
	private OrientationListener orientationListener;
	private SensorManager sensorManager;
	private Sensor sensor;
	
	private LightTypeEnum lightType;

	/**
	 * Shared with the renderer, the map callbacks and LightLoadTask. moveCamera and updateDistance
	 * write the observer position and bearing into it.
	 */
	public ChartData scene;

	private GoogleMapView mapController;
	
	private AnimationDriver progressAnimator;

	/************************************************************************************
	 * UI Utilities.
	 *************************************************************************************/

	private void hideProgressBar() {
	    // Runs on the UI thread through onWorldUpdated. After hiding the bar it turns the renderer
	    // lights off and enlarges them to scale 10 for a night scene. It then zooms the map to the
	    // light type's range, unless that range is -1, which means there is none.
	    progressBar.setIndeterminate(false);
	    progressBar.setVisibility(View.GONE);

	    worldRenderer.setLightsEnabled(false);
        if (!scene.getScene().isDay) {
            worldRenderer.setLightScale(10);
        }

		if (lightType.getRange() != -1f ) {
	    	mapController.zoomTo(lightType.getRange());
	    }

		Log.i(TAG, "GL Context created.");
	}
	
	private void showProgressBar() {
	    progressBar.setIndeterminate(true);
	    progressBar.setVisibility(View.VISIBLE);
	}

	/************************************************************************************
	 * Rendering utilities.
	 *************************************************************************************/

	private void updateDistance() {
		// Aims the observer at the mean of all seamark coordinates; for example, marks at (43.0,
		// 7.0) and (43.2, 7.2) give a centre of (43.1, 7.1). Location.distanceBetween fills
		// results with the distance, the initial bearing and the final bearing. The final bearing
		// in results[2] is normalised and used both for the observer orientation and for the map
		// bearing, and then the renderer is told to refresh its orientation.
		float[] results = new float[3];
		float cumulativeLat = 0;
		float cumulativeLon = 0;

		for (SeamarkMark m : scene.getSeamarks()) {
			cumulativeLat += m.getMapConfig().latitude;
			cumulativeLon += m.getMapConfig().longitude;
		}

		float centerLat = cumulativeLat / scene.getSeamarks().size();
		float centerLon = cumulativeLon / scene.getSeamarks().size();

		Location.distanceBetween(scene.getObserver().getLatitude(), scene.getObserver().getLongitude(), centerLat, centerLon, results);

		float bearing = CommonUtils.normalizeAngle(results[2]);

		scene.getObserver().setOrientation(bearing, 0, 0);

		setMapSpan(bearing);
		worldRenderer.updateOrientation();
	}

	private void showLightInfo(BaliseLayer layer) {
    	// A null layer hides the info panel.
    	if (layer == null) {
    		lightInfoLayout.setVisibility(View.GONE);
    		worldRenderer.pickBalisage(0, 0);
    	} else {
    		// Only the first light whose seamark has both a balisage and a name fills the panel,
    		// because of the break. If none qualifies, the panel keeps its previous visibility.
    		for (LightLayer lt : layer.balises) {
				final LightDescription ld = lt.seamark.light;
				if (lt.seamark.balisage != null && lt.seamark.name != null) {
					lightInfoLayout.setVisibility(View.VISIBLE);
					BalisageDetailActivity.bindLightLayout(this, ' ', lightInfoLayout, lt.seamark);

					ImageView iconImageView = findViewById(R.id.iconImageView);
					iconImageView.setImageResource(
							CommonUtils.getDrawableId(getResources(), lt.seamark.balisage.getKey(), getPackageName())
					);
					iconImageView.setVisibility(View.VISIBLE);

					DecimalFormat df = new DecimalFormat("#0.0");

					TextView lightLabelTextView = lightInfoLayout.findViewById(R.id.lightLabelTextView);
					// The range is shown with one decimal and an M suffix; for example, a range of
					// 12 gives '<name> 12.0M'.
					lightLabelTextView.setText(lt.seamark.name + " " + df.format(lt.seamark.light.range) + "M");

					ProgressBar prt = lightInfoLayout.findViewById(R.id.lightProgressBar);
					// Drives the panel's progress bar from the light's descriptor; onDestroy stops
					// this animator.
					progressAnimator.attach(lt.seamark.lightDescriptor, prt);
					break;
				}
			}
		}
    }

	/**
	 * Only turns the map to the given bearing. Every caller passes a bearing, not a span.
	 */
	private void setMapSpan(float delta) {
        mapController.setBearing(delta);
	}

	/**
	 * Centres the map on the mean of every seamark and the observer together, dividing by the
	 * seamark count plus one. For example, two seamarks and the observer are averaged over three
	 * points. The camera then animates there at a fixed zoom of 14.3.
	 */
	private void animateCameraToLights() {

		float cumulativeLat = 0;
		float cumulativeLon = 0;

		for (SeamarkMark m : scene.getSeamarks()) {
			cumulativeLat += m.getMapConfig().latitude;
			cumulativeLon += m.getMapConfig().longitude;
		}

		float centerLat = (float)(cumulativeLat + scene.getObserver().getLatitude());
		float centerLon = (float)(cumulativeLon + scene.getObserver().getLongitude());

		centerLat /= (scene.getSeamarks().size() + 1);
		centerLon /= (scene.getSeamarks().size() + 1);

		final CameraUpdate ofrendaCam = CameraUpdateFactory.newLatLngZoom(new LatLng(centerLat, centerLon), 14.3f);
		mapController.getGoogleMap().animateCamera(ofrendaCam);
	}

	/**
	 * Passes the angle reported by OrientationListener to the renderer so it can rescale the
	 * labels.
	 */
	private void onRotationChanged(int angle) {
        if (worldRenderer != null) {
            worldRenderer.scaleLabels(angle);
        }
	}
	
	/************************************************************************************
	 * Touch processing.
	 *************************************************************************************/

	private boolean onGlTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = event.getX();
			touchY = event.getY();
			worldRenderer.pickBalisage(0, 0);
			// pickBalisage is called twice, first with (0, 0) and then at the touch point. Only
			// the second result decides what the panel shows.
			showLightInfo(worldRenderer.pickBalisage(event.getX(), event.getY()));
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			touchX = -1;
			touchY = -1;
			IalaApplication.setRatioX(0);
			IalaApplication.setRatioY(0);
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float deltaX = event.getX() - touchX;
			float deltaY = event.getY() - touchY;
			touchX = event.getX();
			touchY = event.getY();

			IalaApplication.setRatioX(deltaX / -100);
			IalaApplication.setRatioY(deltaY / -100);

			// Re-applies the observer bearing to the map on every drag step.
			setMapSpan(scene.getObserver().getBearing());
			return true;
		} else {
			try {
				Thread.sleep(15);
			} catch (Exception e) {
			}
		}
		return false;
	}

	/************************************************************************************
	 * Activity lifecycle.
	 *************************************************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_light_type_detail);
		setTitle("");

		IalaApplication.trimMemory();

		setupToolbar();
		setupTransitions();

		progressBar = findViewById(R.id.progressBar);
		
		// The intent carries a string array whose first element must be the exact name of a
		// LightTypeEnum constant; otherwise valueOf throws IllegalArgumentException.
		lightType = LightTypeEnum.valueOf(getIntent().getStringArrayExtra("com.xf.iala.LightTypeDetailActivity.MESSAGE")[0]);
		
		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer feeds orientationListener. It is registered in onResume and
		// unregistered in onPause.
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		orientationListener = new OrientationListener();
		orientationListener.setShakeListener(angle -> onRotationChanged(angle));

        // Fixed sea, wind, visibility and sky settings for the preview. They are attached to the
        // parsed scene before the renderer is built, because the renderer constructor reads
        // scene.getScene().isDay.
        SceneConfig sceneConfig = SceneConfig.create(false,
                MerEnum.AGITEE, BeaufortEnum.VENT_FRAIS, Visibility.MEDIOCRE, CielEnum.NUIT_CLAIR);

		// Parses the light type's raw resource into the scene. The observer position and the
		// seamarks used everywhere else in this class come from here.
		scene = SeamarkMark.parseDocument(CommonUtils.readRawResourceAsString(LightTypeDetailActivity.this, lightType.getRawRes()), null);
		scene.setScene(sceneConfig);

		Log.i(TAG, "Observer is @" + scene.getObserver().getLatitude() + " , " + scene.getObserver().getLongitude());

		// updateMapContent is left empty; markers are added only by LightLoadTask.
		mapController = new GoogleMapView(this, this, true, R.raw.mapstyle_no_label) {
			@Override
			public void updateMapContent() {
			}
		};

		worldRenderer = new LightWorldRenderer3(scene, this, this, BalisageDetailActivity.CAMERA_POSITION, scene.getScene().isDay, 10, false);
		worldRenderer.setTitle("");
		worldRenderer.setInteractive(true);
		worldRenderer.setCaptureRequested(false);
		worldRenderer.setLabelsVisible2(true);

		// The GL view height is 0.6875 of the screen width; for example, a width of 1080 px gives
		// 742 px after the int cast.
		int height = (int)(IalaApplication.getInstance().getScreenWidth() * 0.6875f);
		GlSurfaceHelper.attach(this, findViewById(R.id.glSurfaceView), worldRenderer, height);

		// The reminder shows automatically until AppPreferences records it as dismissed.
		// onShowHint shows it on demand.
		if (!AppPreferences.seaAtNightDismissed) {
			AppDialogs.showSeaAtNightReminder(this);	
		}

		CommonUtils.makeStatusBarTransparent(this);

		lightInfoLayout = (LinearLayout)findViewById(R.id.lightLayout);
		progressAnimator = new AnimationDriver();

		TextView labelTextView = (TextView)findViewById(R.id.labelTextView);

		labelTextView.setText(CommonUtils.getStringByName(getResources(), lightType.getKey(), getPackageName()));

		// Routes GL touches to onGlTouch, which also turns the map; touches elsewhere reach
		// onTouchEvent.
		findViewById(R.id.glSurfaceView).setOnTouchListener((v, event) -> onGlTouch(v, event));
	}

    @Override
    public void onDestroy() {
    	// Releases the renderer and stops the panel animator before the activity is torn down.
    	if (worldRenderer != null) {
    		worldRenderer.release();
    	}
    	if (progressAnimator != null) {
    	    progressAnimator.stop();
        }
        super.onDestroy();
    }

    public void onMyLightCharacterClicked(View v) {

    }

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause, so the accelerometer only reports while the activity is in the
		// foreground, at the UI delay rate.
		sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onPause() {
		sensorManager.unregisterListener(orientationListener);
		super.onPause();
	}
	
	public void onShowHint(View view) {
		AppDialogs.showSeaAtNightReminder(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = event.getX();
			touchY = event.getY();
			
			worldRenderer.pickBalisage(0, 0);
			showLightInfo(worldRenderer.pickBalisage(event.getX(), event.getY()));
			
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			touchX = -1;
			touchY = -1;
			IalaApplication.setRatioX(0);
			IalaApplication.setRatioY(0);
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float deltaX = event.getX() - touchX;
			float deltaY = event.getY() - touchY;
			touchX = event.getX();
			touchY = event.getY();

			IalaApplication.setRatioX(deltaX / -100);
			IalaApplication.setRatioY(deltaY / -100);

			return true;
		} else {
			try {
				Thread.sleep(15);
			} catch (Exception e) {
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onWorldCreated() {
		// Renderer callbacks may arrive off the UI thread, so both progress-bar changes are posted
		// with runOnUiThread. Creation shows the spinner and an update hides it.
		runOnUiThread(() -> {
			showProgressBar();
		});
	}

	@Override
	public ChartData getWorld() {
		return scene;
	}

	@Override
	public void onWorldUpdated() {
		runOnUiThread(() -> {
			hideProgressBar();
		});
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true consumes the click, so the map performs no default info window or camera
		// move.
		return true;
	}

	/******************************************************************************************************
	 * Google Maps
	 ******************************************************************************************************/

	/**
	 * Adds one map marker per seamark of the scene, then centers the camera on them.
	 */
	public final class LightLoadTask extends AsyncTask<RectF, Void, Void> {
		private final ChartData scene;

		public LightLoadTask(ChartData scene) {
			this.scene = scene;
		}

		@Override
		protected void onPreExecute() {}

		@Override
		protected Void doInBackground(RectF... params) {

			for (SeamarkMark m : scene.getSeamarks()) {
				List<SeamarkMark> siblings = new ArrayList<>();
				siblings.add(m);
				mapController.getMarkers().add(
						new GoogleMarkerLayer(LightTypeDetailActivity.this, siblings, DetailLevel.HIGH, mapController.getGoogleMap())
				);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread once all layers exist. Each marker item is updated, the map is
			// marked complete, and the camera moves to frame the lights together with the
			// observer.
			for (MarkerItem item : mapController.getMarkers()) {
				item.update();
			}
			mapController.updateHolePunch();
			mapController.setUpdateComplete(true);
			animateCameraToLights();
		}
	}

	@Override
	public void deactivateSource(MarkerLayer.DataSource source) {

		LatLng coords = new LatLng(scene.getObserver().getLatitude(), scene.getObserver().getLongitude());

		Log.i(TAG, "onMapReady latLng:" + coords.toString() );
		mapController.setPosition(coords);
		mapController.setBearing(scene.getObserver().getBearing());

		LightLoadTask task = new LightLoadTask(scene);
		task.execute((RectF)null);
	}

	@Override
	public void selectSource(MarkerLayer.DataSource source) {}

	@Override
	public MapItem getProjection() {
		// Reports the observer position, not the camera target, as the projection.
		MapItem item = new MapItem();
		item.setLatitude(scene.getObserver().getLatitude());
		item.setLongitude(scene.getObserver().getLongitude());
		return item;
	}

	@Override
	public void moveCamera(LatLng latLng, float v) {
		scene.getObserver().setLatitude(latLng.latitude);
		scene.getObserver().setLongitude(latLng.longitude);
		scene.getObserver().setScaleFactor(v);
		worldRenderer.updateOrientation();
		updateDistance();
		mapController.setPosition(latLng);
	}

	@Override
	public void showSource(MarkerLayer.DataSource source) {

	}
}
