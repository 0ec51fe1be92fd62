/*
 * Shows seamarks on a Google map around a given position. Alongside them it draws a position
 * marker, five dashed range circles, an optional field-of-view image and a dark mask with a round
 * opening. The map arrives asynchronously: the constructor asks the fragment for it, and
 * onMapReady stores it, configures the UI and creates the circles. For that reason setPosition,
 * zoomTo, setTarget and enableMyLocation need that callback to have run first. setPosition moves
 * the camera and calls updateMapContent, which debounces a MapUpdateRunnable. That runnable
 * replaces the MarkerLoader, whose callbacks rebuild the markers list, add each marker to the map
 * and set the completion flag.
 */
package com.xf.iala.g.google;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.marker.DetailLevel;
import com.xf.iala.marker.MarkerItem;
import com.xf.iala.marker.MarkerLayer;
import com.xf.iala.marker.MarkerLoader;
import com.xf.iala.characteristic.LightCharacteristicParser;
import com.xf.iala.characteristic.SeamarkRecord;
import com.xf.iala.exception.ConfigException;
import com.xf.iala.exception.IoException;
import com.xf.iala.exception.LookupException;
import com.xf.iala.exception.ProcessingException;
import com.xf.iala.exception.SeamarkException;
import com.xf.iala.exception.SectorException;
import com.xf.iala.exception.ValidationException;
import com.xf.iala.seamark.parser.ChartData;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.maps.GeoCalculator;
import com.xf.iala.util.maps.GeoPoint;
import com.xf.iala.util.maps.MapScaleBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMapView extends MarkerLayer implements GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveListener,
	OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener,
	GoogleMap.OnMarkerClickListener, GoogleMap.OnMyLocationButtonClickListener {

	private static final String logTag = "a";
	private boolean updateComplete;
	private GroundOverlayOptions fovOptions;
	private Marker positionMarker;
	private List<Circle> accuracyCircles;
	private Polygon holePunchPolygon;
	/**
	 * Static, so a zoom set by zoomTo carries over to every instance and to later setPosition
	 * calls; 11.5 gives MEDIUM detail, since getDetail switches to LOW below 11.
	 */
	private static float zoomLevel = 11.5f;
	private LatLng position;
	public GoogleMap googleMap;
	private GroundOverlay fovOverlay;
	/**
	 * When false, the FOV options are still built but nothing is added, so fovOverlay stays null
	 * and setPosition and setBearing skip it.
	 */
	private final boolean fovEnabled;
	private Marker targetMarker;
	private int mapStyleRes;

	public GoogleMapView(BaseActivity activity, LayerHost host, boolean fovEnabled, int mapStyleRes) {
		super(activity, host);
		this.fovEnabled = fovEnabled;
		this.mapStyleRes = mapStyleRes;

		// getMapAsync calls onMapReady later; until then googleMap is null.
		SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
		fragment.getMapAsync(this);
		updateTask = new MapUpdateRunnable(this);
	}

	private void configureUiSettings() {

		googleMap.getUiSettings().setZoomControlsEnabled(true);
		googleMap.getUiSettings().setMyLocationButtonEnabled(true);
		googleMap.getUiSettings().setRotateGesturesEnabled(false);
		googleMap.getUiSettings().setMapToolbarEnabled(false);
		googleMap.getUiSettings().setCompassEnabled(true);
		googleMap.getUiSettings().setTiltGesturesEnabled(false);
		googleMap.setTrafficEnabled(false);
		googleMap.setOnMapClickListener(this);
		googleMap.setOnMarkerClickListener(this);
		googleMap.setOnMapLongClickListener(this);
		googleMap.setOnMyLocationButtonClickListener(this);
		googleMap.setOnCameraMoveListener(this);
		googleMap.setOnCameraIdleListener(this);
		googleMap.setMinZoomPreference(5f);
		googleMap.setMaxZoomPreference(15f);
		googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, mapStyleRes));
		// The 200-pixel bottom padding moves the map controls and the camera centre up by that
		// amount.
		googleMap.setPadding(0, 0, 0, 200);
	}

	/** Show or update the field-of-view overlay at the current position */
	private void updateFov() {

		LatLng currentPosition = this.position;
		if (currentPosition == null) {
			Log.w(logTag, "No fov, as position is not known yet");
			return;
		}
		GroundOverlayOptions opts = fovOptions;
		if (opts == null) {
			// Create ground overlay. Anchor should be relative to the standard FOV image, pointing north
			opts = new GroundOverlayOptions().
				position(position, 5000f).
						anchor(0.5f, 1.0f).
						image(BitmapDescriptorFactory.fromResource(R.drawable.fov)).transparency(0.90f).bearing(0);
			// The options are built once and kept. The 5000 m wide image is added to the map only
			// on this first call, and only if fovEnabled is set.
			fovOptions = opts;
			if (fovEnabled) {
				fovOverlay = googleMap.addGroundOverlay(opts);
			}
		} else {
			// Just update overlay position
			opts.position(currentPosition, 5000f);
		}
	}

	public static int getDashLength() {
		return 40;
	}

	private void updateAccuracyCircles() {

		List<PatternItem> hde3Pattern;
		int lineColor;
		// A single Dash of getDashLength() pixels forms the whole stroke pattern; alpha 80 of 255
		// makes the grey about 31% opaque.
		hde3Pattern = Collections.singletonList(new Dash(getDashLength()));
		lineColor = Color.argb(80, 140, 140, 140);    // greyish

		// The circles are created on the first call, from onMapReady, and are centred at (0, 0) if
		// no position is known yet; later calls only move their centres.
		if (accuracyCircles == null) {
			accuracyCircles = new ArrayList<>();
			for (int mile = 1; mile <= 5; mile++) {
				// One dashed circle for each nautical mile
				CircleOptions circleOpts = new CircleOptions()
					.center(position != null ? position : new LatLng(0, 0))
					.radius(CommonUtils.nauticalMilesToMeters(mile)).strokeColor(lineColor)
					.strokeWidth(2)
					.strokePattern(hde3Pattern);
				Circle circle = googleMap.addCircle(circleOpts);
				accuracyCircles.add(circle);
			}
		} else {
			for (Circle circle : accuracyCircles) {
				circle.setCenter(position);
			}
		}
	}

	public void setUpdateComplete(boolean updateComplete) {

		this.updateComplete = updateComplete;
	}

	public void enableMyLocation(boolean enabled) {

		// Check if location permissions are granted and if so enable the location data layer
		if (ContextCompat.checkSelfPermission(activity,
			android.Manifest.permission.ACCESS_FINE_LOCATION)
			== PackageManager.PERMISSION_GRANTED) {
			// The enabled flag takes effect only when the permission is already granted.
			googleMap.setMyLocationEnabled(enabled);
		} else {
			// Without the permission, the request goes out with code 1 and the map is left
			// unchanged; the answer reaches the activity, so this must be called again after a
			// grant.
			ActivityCompat
				.requestPermissions(activity, new String[]{
					android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
		}
	}

	public void setPosition(final LatLng position) {

		this.position = position;
		Log.i(logTag, "Google Map setPosition:" + position + " zoom:" + zoomLevel);
		if (fovOverlay != null) {
			fovOverlay.setPosition(position);
		}
		// accuracyCircles is created in onMapReady through updateHolePunch, so this needs the map
		// to be ready.
		for (Circle circle : accuracyCircles) {
			circle.setCenter(position);
		}
		// moveCamera jumps without animation and uses the stored zoomLevel, not the map's current
		// zoom.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoomLevel));
		// The position marker is created once and then moved, so repeated calls do not stack
		// markers.
		if (positionMarker == null) {
			positionMarker = googleMap.addMarker(new MarkerOptions().position(position));
		} else {
			positionMarker.setPosition(position);
		}
		updateMapContent();
	}

	public void updateMapContent() {
		Log.i(logTag, "Google Map updateMapContent.");
		refreshBounds();
		// onMapUpdated is an empty hook here; it runs after each bounds refresh, camera move,
		// camera idle and load end.
		onMapUpdated();
		host.showSource(DataSource.GOOGLE);
		// Remove any schedule task, that we don't execute that task multiple times.
		handler.removeCallbacks(updateTask);
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(updateTask, 20);
	}

	/** Called when underlying map model is changed */
	public void onMapUpdated() {
	}

	public void zoomTo(final float zoom) {
		Log.i(logTag, "Zooming to " + zoom);
		zoomLevel = zoom;
		// Needs a known position; the new zoom is kept for later setPosition calls and for
		// choosing the detail level.
		LatLng myLatLng = new LatLng(position.latitude, position.longitude);
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(myLatLng, zoomLevel);
		googleMap.animateCamera(cameraUpdate);
	}

	@Override
	public void onCameraIdle() {
		onMapUpdated();
	}

	@Override
	public void onCameraMove() {
		onMapUpdated();
	}

	@Override
	public void onMapClick(LatLng latLng) {
	}

	@Override
	public void onMapLongClick(LatLng latLng) {
		// A long press asks the host to move the camera there at zoom 4.
		host.moveCamera(latLng, 4f);
	}

	@Override
	public void onMapReady(final GoogleMap map) {

		Log.i(logTag, "Google Map onMapReady callback.");
		googleMap = map;
		configureUiSettings();
		// If no position is set yet, this creates the five circles at (0, 0) and returns before
		// the FOV overlay and the hole are made.
		updateHolePunch();
		MapScaleBar mapScaleBar = (MapScaleBar) activity.findViewById(R.id.scaleBar);
		mapScaleBar.colorMode = MapScaleBar.ColorMode.COLOR_MODE_DARK;
		mapScaleBar.setMap(googleMap);
		host.deactivateSource(DataSource.GOOGLE);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return host.onMarkerClick(marker);
	}

	@Override
	public boolean onMyLocationButtonClick() {
		// Returning false lets the map run its default action of moving the camera to the device
		// location.
		return false;
	}

	public void clearMap() {
		// Clearing the map removes every circle, overlay, polygon and marker on it, and without
		// updateTask no further load is scheduled from here.
		updateTask = null;
		if (googleMap != null) {
			googleMap.clear();
		}
	}

	public GoogleMap getGoogleMap() {

		return googleMap;
	}

	public float getZoom() {

		return zoomLevel;
	}

	public boolean isUpdateComplete() {

		return updateComplete;
	}

	public void updateHolePunch() {
		updateAccuracyCircles();
		updateFov();

		// Unregister punched hole polygon from map
		if (holePunchPolygon != null) {
			holePunchPolygon.remove();
			holePunchPolygon = null;
		}

		LatLng currentPosition = position;
		if (currentPosition == null) {
			Log.w(logTag, "No hole punch, as position is not known yet");
			return;
		}

		// Outer polygon of +/- 90 degrees around the current position
		List<LatLng> world = new ArrayList<>();
		// The outer ring is a square spanning 90 degrees each way; at (0, 0) its corners are (-90,
		// -90), (-90, 90), (90, 90) and (90, -90).
		double worldRadius = 90;
		Log.i(logTag, "Punching hole @" + position);
		world.add(new LatLng(position.latitude - worldRadius, position.longitude - worldRadius));
		world.add(new LatLng(position.latitude - worldRadius, position.longitude + worldRadius));
		world.add(new LatLng(position.latitude + worldRadius, position.longitude + worldRadius));
		world.add(new LatLng(position.latitude + worldRadius, position.longitude - worldRadius));

		// Define a hole with a radius of 41 nautical miles
		List<LatLng> hole = new ArrayList<>();
		// Create a fully circular outline by using 360 vertices
		double forecastRadiusMeters = CommonUtils.nauticalMilesToMeters(41.0);
		GeoPoint center = new GeoPoint(position.latitude, position.longitude);
		float degree = 0.0f;
		// Bearings run from 0 to 359 in 1-degree steps, each vertex 41 nm from the centre via
		// GeoCalculator.destination.
		for (int i = 0; i < 360; i++) {
			GeoPoint loc = GeoCalculator.destination(center, forecastRadiusMeters, degree);
			degree += 1.0f;

			hole.add(new LatLng(loc.latitude, loc.longitude));
		}

		// Create the punched hole polygon on the map
		holePunchPolygon = googleMap.addPolygon(new PolygonOptions()
			.addAll(world)
			.addHole(hole)
			.strokeWidth(0)
			.fillColor(Color.argb(150, 0, 0, 0)));
	}

	/** Update heading */
	public void setBearing(float bearing) {

		// Only the FOV image turns with the heading; the camera bearing is untouched.
		if (fovOverlay != null) {
			fovOverlay.setBearing(bearing);
		}
	}

	public void setTarget(LatLng target) {
		// A null target leaves any existing target marker in place.
		if (target == null) {
			return;
		}
		// The previous target marker is removed, so at most one is shown.
		if (targetMarker != null) {
			targetMarker.remove();
			targetMarker = null;
		}
		targetMarker = googleMap.addMarker(new MarkerOptions().position(target).icon(BitmapDescriptorFactory.defaultMarker(
			BitmapDescriptorFactory.HUE_AZURE)));
	}

	private static final class MapUpdateRunnable implements Runnable {

		private final WeakReference<GoogleMapView> mapRef;

		protected MapUpdateRunnable(GoogleMapView radarView) {

			mapRef = new WeakReference<>(radarView);
		}

		@Override
		public void run() {

			final GoogleMapView map = mapRef.get();
			if (map == null) {
				return;
			}
			Log.i(logTag, "Google Map UpdateMapRunnable.");
			if (map.loader != null) {
				map.loader.cancel(true);

				// Polls every 20 ms, on the handler's thread, until the old loader reports
				// cancelled.
				while (!map.loader.isCancelled()) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						Log.i(logTag, "Unexpected", e);
					}
				}
			}
			// The mask is redrawn before loading, so it follows the newest position.
			map.updateHolePunch();
			// View is marked WeakReference to avoid memory leaks.
			map.loader = new MarkerLoader(DataSource.GOOGLE, new MarkerLoader.LoadCallback() {

				@Override
				public ChartData getWorld() {
					return map.host.getWorld();
				}

				@Override
				public void attach(DataSource source) {
					// While a load runs, isUpdateComplete returns false.
					map.setUpdateComplete(false);
				}

				@Override
				public void onMarkerLoaded(DataSource source, MarkerItem marker) {
					map.markers.add(marker);
				}

				@Override
				public void onLoadStart(DataSource source) {
					map.releaseMarkers();
				}

				@Override
				public void onLoadEnd(DataSource source) {
					Log.i(logTag, "Google Map onUpdateEnded.");
					// Markers appear on the map only here, after loading ends, through each item's
					// update call.
					for (MarkerItem looper : map.markers) {
						looper.update();
					}
					map.updateHolePunch();
					map.onMapUpdated();
					// Completion is flagged after the markers, mask and hook; then the Google
					// source is selected on the host.
					map.setUpdateComplete(true);
					map.host.selectSource(DataSource.GOOGLE);
				}

				@Override
				public MarkerItem loadMarker(SeamarkRecord info)
					throws SeamarkException, SectorException, LookupException, ValidationException,
						ConfigException, IoException, ProcessingException {

					return new GoogleMarkerLayer(getActivity(),
						LightCharacteristicParser.parse(info),
						getDetail(), map.googleMap);
				}

				public BaseActivity getActivity() {

					return map.getActivity();
				}

				public DetailLevel getDetail() {

					// Below zoom 11 markers load at LOW detail, otherwise at MEDIUM: 10.9 gives
					// LOW and 11.5 gives MEDIUM.
					return map.getZoom() < 11 ? DetailLevel.LOW : DetailLevel.MEDIUM;
				}

			});
			map.loader.execute(map.bounds);
		}
	}
}
