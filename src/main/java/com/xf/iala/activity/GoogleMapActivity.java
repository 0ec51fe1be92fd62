package com.xf.iala.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.Task;
import com.google.maps.android.SphericalUtil;
import com.xf.iala.AppPreferences;
import com.xf.iala.FeatureEnum;
import com.xf.iala.IalaApplication;
import com.xf.iala.PurchaseEnum;
import com.xf.iala.R;
import com.xf.iala.activity.dialog.AppDialogs;
import com.xf.iala.characteristic.SeamarkRecord;
import com.xf.iala.gl.GlSurfaceHelper;
import com.xf.iala.marker.MarkerItem;
import com.xf.iala.marker.MarkerLayer;
import com.xf.iala.marker.WorldController;
import com.xf.iala.g.google.GoogleMapView;
import com.xf.iala.g.google.GoogleMarkerLayer;
import com.xf.iala.renderer.world3d.LightWorldRenderer3;
import com.xf.iala.renderer.world3d.WorldLifecycle;
import com.xf.iala.balise.BaliseLayer;
import com.xf.iala.light.render.LightLayer;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.parser.ChartData;
import com.xf.iala.ui.animation.AnimationDriver;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.MapItem;
import com.xf.iala.util.format.CoordinateFormatter;
import com.xf.iala.util.format.DegreeFormatter;
import com.xf.iala.util.security.PolicyEnum;

import org.apache.commons.collections4.ListUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Launch the Google Map view centered on a named location.
 */
public class GoogleMapActivity extends BaseActivity2 implements WorldLifecycle, MarkerLayer.LayerHost, WorldController.WorldListener {

    private static final String EXTRA_MESSAGE = "com.xf.iala.GoogleMapActivity.MESSAGE";

    /**
     * Launch the Google Maps activity centered on the supplied location.
     */
    public static final class MapLaunchTask implements Runnable {
        /**
         * Refers to caller but does not prevent GC.
         */
        private final WeakReference<Activity> activityRef;
        /**
         * The location to display.
         */
        private final WeakReference<MapItem> locationRef;

        /**
         * Create task to launch this activity.
         *
         * @param location the starting location
         * @param activity the calling activity
         */
        public MapLaunchTask(MapItem location, Activity activity) {
            // Both references are weak, so the caller must keep the location and activity
            // reachable until run(); if either has been collected by then, nothing is launched.
            this.locationRef = new WeakReference<>(location);
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Start the map activity if both the location and the caller are still available.
         */
        @Override
        public void run() {

            MapItem location = locationRef.get(); // nullable
            Activity activity = activityRef.get();

            if (location != null && activity != null) {
                Intent intent = new Intent(activity, GoogleMapActivity.class);
                // The location travels as the toJson3 string, and onCreate rebuilds it with
                // MapItem.fromJson3, so both sides must keep that format in step.
                String message = location.toJson3();
                intent.putExtra(GoogleMapActivity.EXTRA_MESSAGE, message);

                activity.startActivity(intent);
            }
        }
    }

    private WorldController scene;
    private LightWorldRenderer3 renderer;

    private AnimationDriver animator;
    private LinearLayout detailsLayout;
    private TextView toggleTextView;
    private ScrollView scrollView;
    private TextView snackTextView;
    private LinearLayout snackLayout;
    private TextView bearingTextView;
    private ProgressBar progressBar;

    private SeamarkMark selectedLight;
    private BaliseLayer selectedGroup;

    private float lastTouchX = -1f;
    private float lastTouchY = -1f;

    /**
     * Location display and navigation.
     */
    private FusedLocationProviderClient locationClient;
    private LatLng lastLatLng;
    private MapItem location;
    private GoogleMapView mapController;

    /**
     * The positive and negative subpatterns carry their own sign prefix, so 1.5 shows as "d+1.5°"
     * and -3.27 as "d-3.3°".
     */
    private final NumberFormat declinationFormat = new DecimalFormat("d+#0.0°;d-#0.0°");
    private final DegreeFormatter headingFormat = new DegreeFormatter("T");

    /**
     * Toggle the light details panel.
     *
     * @param v  the view raising the action
     */
    private void onDetailsClick(final View v) {
        toggleDetails();
    }


    /**
     * Select the light under the finger on touch down and turn the view while dragging.
     * Other actions block for 15ms and are not consumed.
     *
     * @param v the view raising the action
     * @param evt the touch event
     * @return true when the event was consumed
     */
    private boolean onGlTouch(View v, MotionEvent evt) {
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchX = evt.getX();
            lastTouchY = evt.getY();
            // The same zero-coordinate pick is made when a selection is cleared; here it runs
            // before picking at the touch point.
            renderer.pickBalisage(0f, 0f);

            BaliseLayer group = renderer.pickBalisage(evt.getX(), evt.getY());
            // A null group from the pick clears the current selection.
            selectLightAt(group);
            return true;

        } else if (evt.getAction() == MotionEvent.ACTION_UP) {
            // reset drag state
            lastTouchX = -1f;
            lastTouchY = -1f;
            // Zeroing both ratios on release stops any turning left over from the last drag step.
            IalaApplication.setRatioX(0f);
            IalaApplication.setRatioY(0f);

            return true;

        } else if (evt.getAction() == MotionEvent.ACTION_MOVE) {

            float deltaX = evt.getX() - lastTouchX;
            float deltaY = evt.getY() - lastTouchY;
            lastTouchX = evt.getX();
            lastTouchY = evt.getY();

            // The drag delta is scaled by -1/100, so a 50 px drag to the right gives a ratio of
            // -0.5.
            IalaApplication.setRatioX(deltaX / -100f);
            IalaApplication.setRatioY(deltaY / -100f);

            // Update compass bearing
            if (scene != null && scene.getObserver() != null) {
                updateHeading(scene.getObserver().getTrueHeading());

            }
            return true;

        } else {
            try {
                Thread.sleep(15);
            } catch (Exception e) {
                ;
            }
            return false;
        }
    }

    /**
     * Hide the progress bar once the map update is complete and finish renderer setup.
     */
    private void onGlReady() {

        // The bar stays visible until the map reports its update complete.
        if (mapController.isUpdateComplete()) {
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.GONE);
        }
        renderer.setLightsEnabled(false);
        renderer.setLightScale(0);

        Log.i(TAG, "GL Context created.");
    }

    /**
     * Show the indeterminate progress bar.
     */
    private void showProgress() {
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Fill the display details with data from the first lit light of the group.
     * <p>
     * Clears the selection when {@link BaliseLayer} is {@code null}.
     *
     * @param selectedLayer the currently selected balisage group
     * @return true if the selection was cleared or a light was selected
     */
    private boolean selectLightAt(BaliseLayer selectedLayer) {

        LinearLayout detailLayout = findViewById(R.id.lightLayout);

        // A null group clears the selection and still counts as handled.
        if (selectedLayer == null) {
            // tap away
            selectLight(null, null, false);
            return true;
        }
        for (LightLayer layer : selectedLayer.balises) {
            SeamarkMark light = layer.seamark;
            // Only the first lit and valid light is used; if the group has none, false is returned
            // and the previous selection and detail panel are left as they were.
            if (light.light.isVisible() && light.light.inRange) {
                selectLight(light, selectedLayer, false);
            } else {
                continue;
            }
            detailLayout.setVisibility(View.VISIBLE);
            BalisageDetailActivity.bindLightLayout(this, ' ', detailLayout, light);

            ImageView icon = findViewById(R.id.iconImageView);
            icon.setImageResource(light.balisage.getDrawableRes());
            icon.setVisibility(View.VISIBLE);

            // For example, label "Q" at 12.34 m shows "Q @12.3M"; a null label shows "@12.3M".
            DecimalFormat format = new DecimalFormat("#0.0");
            ((TextView) detailLayout.findViewById(R.id.lightLabelTextView)).setText(
                    (light.name != null ? light.name + " " : "") + "@" + format.format(light.light.height) + "M");

            ((TextView) detailLayout.findViewById(R.id.markLabelTextView)).setText("");

            ProgressBar bar = detailLayout.findViewById(R.id.lightProgressBar);
            animator.attach(light.lightDescriptor, bar);
            return true;
        }
        return false;
    }

    /**
     * Show the true heading and turn the map to it.
     *
     * @param trueBearing the heading in degrees
     */
    private void updateHeading(float trueBearing) {

        // Only the displayed text is normalized; the map receives the raw bearing.
        bearingTextView.setText(getString(R.string.trueHeading, headingFormat.format(CommonUtils.normalizeAngle(trueBearing))));
        mapController.setBearing(trueBearing);
    }

    /**
     * Show the progress bar on the UI thread.
     */
    @Override
    public void onWorldCreated() {
        runOnUiThread(() -> showProgress());
    }

    /**
     * Remember the selected light and group and point the map at the light.
     *
     * @param light the selected light or {@code null} to clear
     * @param group the balises or {@code null} to clear
     * @param animateMove true to turn the observer and the map toward the light
     */
    public void selectLight(SeamarkMark light, BaliseLayer group, boolean animateMove) {
        selectedLight = light;
        selectedGroup = group;

        // Any selection change collapses the expanded details, so they never show an earlier
        // group.
        if (detailsLayout.getVisibility() == View.VISIBLE) {
            detailsLayout.setVisibility(View.GONE);
            // reset maximizing UI
            toggleTextView.setBackgroundResource(R.drawable.ic_expand_less);
        }
        // The map target is cleared first and set again only when a light is selected.
        mapController.setTarget(null);
        if (selectedLight == null) {
            // Reset component to initial state.
            LinearLayout detailLayout = findViewById(R.id.lightLayout);
            detailLayout.setVisibility(View.GONE);
            renderer.pickBalisage(0f, 0f);
        } else {
            // This needs the scene observer; the azimuth runs from the observer position to the
            // light.
            float azimuth = CommonUtils.finalBearing(scene.getObserver().getLatLng().latitude, scene.getObserver().getLatLng().longitude,
                    selectedLight.latitude, selectedLight.longitude);
            // In this class only marker clicks pass true; touch selection and clearing leave the
            // orientation alone.
            if (animateMove) {
                scene.getObserver().setOrientation(azimuth, 0f, 0f);
                renderer.updateOrientation();
                mapController.setBearing(azimuth);
            }
            if (group != null) {
                group.visible = true;
                renderer.updateBalisageNode(group);
            }
            mapController.setTarget(new LatLng(selectedLight.latitude, selectedLight.longitude));
        }
    }

    /**
     * Toggle display of details for the currently selected light group.
     */
    public void toggleDetails() {
        // Opening dereferences selectedGroup and selectedLight, so a light must be selected first.
        if (detailsLayout.getVisibility() == View.GONE) {
            List<SeamarkMark> lights = new ArrayList<>();
            for (LightLayer layer : selectedGroup.balises) {
                lights.add(layer.seamark);
            }
            LightActivity.bindLightDetails(this, selectedLight.extras, lights);
            detailsLayout.setVisibility(View.VISIBLE);
            toggleTextView.setBackgroundResource(R.drawable.ic_expand_more);

        } else {
            detailsLayout.setVisibility(View.GONE);
            toggleTextView.setBackgroundResource(R.drawable.ic_expand_less);
        }
        detailsLayout.requestLayout();
        scrollView.invalidate();
    }

    /**
     * Expose scene to partner {@link #renderer}.
     */
    @Override
    public ChartData getWorld() {
        return scene;
    }

    /**
     * From scene controller signaling completion.
     */
    @Override
    public void onWorldUpdated() {
        // Posted to the UI thread because onGlReady changes the progress bar.
        runOnUiThread(() -> onGlReady());
    }

    /**
     * Handle a marker click from {@link #mapController} by selecting the matching light.
     *
     * @param marker the selected marker
     * @return always true
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        // reverse find marker item
        List<MarkerItem> items = mapController.getMarkers();
        for (MarkerItem item : items) {
            GoogleMarkerLayer layer = (GoogleMarkerLayer) item;
            if (layer.marker.getId().equals(marker.getId())) {

                // reverse find light
                for (BaliseLayer group : renderer.balisages) {
                    for (LightLayer entry : group.balises) {
                        // The marker tag is unboxed as a long, so every marker must carry a
                        // non-null Long tag. selectLightAt must also succeed: a group without a
                        // lit valid light is skipped and the search goes on.
                        if (entry.seamark.extras.serial == (long) layer.marker.getTag() && selectLightAt(group)) {
                            // selectLightAt has already selected the group's first lit light
                            // without moving; this call replaces it with the clicked light and
                            // turns the view toward it.
                            selectLight(entry.seamark, group, true);
                            return true;
                        }
                    }
                }
            }
        }
        // Returning true even without a match consumes the click, so the map's default marker
        // handling never runs.
        return true;
    }

    /**
     * Move the observer to a new map position and update coordinates and declination.
     * <p>
     * Without premium, moves too far from the starting position show the purchase message instead.
     *
     * @param latLng the position
     * @param zoom the zoom level
     */
    @Override
    public void moveCamera(LatLng latLng, float zoom) {

        // lastLatLng is set only in onCreate, so the move is measured from the position the
        // activity opened with. A refused move returns before location or the observer change.
        if (!PurchaseEnum.PREMIUM.isAvailable() && CommonUtils.metersToNauticalMiles(SphericalUtil.computeDistanceBetween(latLng, lastLatLng)) > GoogleMapView.getDashLength()+1) {
            CommonUtils.showPurchaseMessage(this, PurchaseEnum.PREMIUM, FeatureEnum.CHARTS);
            return;
        }
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);

        CoordinateFormatter coordinateFormatter = new CoordinateFormatter(0.0);
        ((TextView) findViewById(R.id.locationLatitudeTextView)).setText(coordinateFormatter.formatLatitude(location.getLatitude(), AppPreferences.getCoordinateFormat()));
        ((TextView) findViewById(R.id.locationLongitudeTextView)).setText(coordinateFormatter.formatLongitude(location.getLongitude(), AppPreferences.getCoordinateFormat()));

        GeomagneticField field = new GeomagneticField((float) location.getLatitude(), (float) location.getLongitude(), 0, System.currentTimeMillis());
        Log.i(TAG, "Déclinaison magnétique @" + location + ":" + field.getDeclination() + "/" + declinationFormat.format(field.getDeclination()));

        ((TextView) findViewById(R.id.declinationTextView)).setText(declinationFormat.format(field.getDeclination()));
        scene.getObserver().setHeadings(scene.getObserver().getTrueHeading(), scene.getObserver().getCourseOverGround(), field.getDeclination());
        scene.getObserver().setLatitude(location.getLatitude());
        scene.getObserver().setLongitude(location.getLongitude());

        // Reuses the world-created callback to show the progress bar until the scene updates
        // again.
        onWorldCreated();
        mapController.setPosition(location.getLatLng());
    }

    /**
     * Clear the renderer ready flag before leaving.
     */
    @Override
    public void onBackPressed() {
        renderer.ready = false;
        super.onBackPressed();
    }

    /**
     * Create UI for rendering.
     *
     * @param savedInstanceState the instance bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Memory is trimmed before and after this activity, here and in onDestroy.
        IalaApplication.trimMemory();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_google_map);
        setupToolbar();
        setupTransitions();

        Intent hostIntent = this.getIntent();
        String message = hostIntent.getStringExtra(GoogleMapActivity.EXTRA_MESSAGE);

        // Without an extra, a placeholder named mapMyCurrentLocation at 0,0 is used;
        // deactivateSource compares this name to decide whether to fetch the device location.
        this.location = message != null ? MapItem.fromJson3(message) : new MapItem(getString(R.string.mapMyCurrentLocation), 0d, 0d, 0f, PolicyEnum.FREE);

        this.locationClient = LocationServices.getFusedLocationProviderClient(this);
        // Fixed starting point for the premium distance check in moveCamera.
        this.lastLatLng = this.location.getLatLng();

        ((TextView) findViewById(R.id.labelTextView)).setText(location.getName());
        toggleTextView = findViewById(R.id.toggleTextView);
        toggleTextView.setVisibility(View.VISIBLE);

        bearingTextView = findViewById(R.id.locationBearingTextView);
        detailsLayout = findViewById(R.id.lightDetailsLayout);
        snackLayout = findViewById(R.id.snackLayout);
        snackTextView = findViewById(R.id.snackTextView);
        progressBar = findViewById(R.id.progressBar);
        scrollView = findViewById(R.id.lightScrollView);
        LinearLayout innerCanvas = scrollView.findViewById(R.id.lightScrollViewChild);
        innerCanvas.setOnClickListener(v -> onDetailsClick(v));

        this.mapController = new GoogleMapView(this, this, true, R.raw.mapstyle);
        scene = new WorldController(this.location, this);

        // Launch renderer
        renderer = new LightWorldRenderer3(
                scene, this, this, BalisageDetailActivity.CAMERA_POSITION, scene.getScene().isDay, 20f, false);
        renderer.setSeamarksPaused(true);
        renderer.setTitle("");
        renderer.setInteractive(true);
        renderer.setCaptureRequested(false);
        renderer.setLabelsVisible2(true);
        renderer.setLabelsVisible(false);
        renderer.setOverlayVisible(true);

        // 9:16 of the screen width
        int height = (int) (IalaApplication.getInstance().getScreenWidth() * 0.5625F);

        // The height is truncated: a screen width of 1080 gives 607.5, passed as 607.
        GlSurfaceHelper.attach(this, findViewById(R.id.glSurfaceView), renderer, height);

        // Request code 2 identifies the camera permission request.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 2);

        View entry = findViewById(R.id.glSurfaceView);
        entry.setOnTouchListener((v, evt) -> onGlTouch(v, evt));

        this.animator = new AnimationDriver();

        findViewById(R.id.selectedRendererLayout).setVisibility(View.GONE);
        findViewById(R.id.myLightRendererSettingLayout).setVisibility(View.GONE);
        findViewById(R.id.myLightCharacterLayout).setVisibility(View.GONE);

        // Usual hint feature
        if (!AppPreferences.seaAtNightDismissed) {
            AppDialogs.showSeaAtNightHint(this);
        }

        findViewById(R.id.toggleTextView).setVisibility(View.VISIBLE);
        AppDialogs.showDisclaimerDelayed(this);
    }

    /**
     * Release renderer, animation and map resources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (renderer != null) renderer.release();
        if (animator != null) animator.stop();
        if (mapController != null) mapController.clearMap();

        IalaApplication.getInstance();
        IalaApplication.trimMemory();
    }

    /**
     * Invoked from button selection to show simulator.
     * <p>
     * See {@link SimulatorActivity.SimulatorLauncher}.
     *
     * @param v the button with text caption {@code myLightSettingTextView}
     */
    public void onLightSettingsClicked(View v) {
        // Requires a selected light.
        new SimulatorActivity.SimulatorLauncher(selectedLight.lightDescriptor, this).run();
    }

    /**
     * Invoked from button selection.
     *
     * @param v the button with text caption {@code myLightCharacterTextView}
     */
    public void onMyLightCharacterClicked(View v) {

        // Requires a selected light.
        new LightCharacterDetailActivity.LaunchDetailTask(selectedLight.lightDescriptor.character, this).run();
    }

    /**
     * Shut down animation.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (animator != null) animator.stop();
    }

    /**
     * Restart animation.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (animator != null) animator.restart();
    }

    /**
     * Allow user to save the selected light with the current heading.
     *
     * @param v the button with text caption {@code myCurrentLocationTextView}
     */
    public void onSaveLocationClicked(View v) {
        // The heading is normalized and then rounded to whole degrees for saving.
        int bearing = Math.round(CommonUtils.normalizeAngle(scene.getObserver().getTrueHeading()));
        AppDialogs.showSaveLocation(this, selectedLight.extras, bearing);
    }

    /**
     * Allow user to save the current map position and heading.
     *
     * @param v the button with text caption {@code saveLocationTextView}
     */
    public void onSaveMapLocationClicked(View v) {
        if (!PurchaseEnum.PREMIUM.isAvailable()) {

            CommonUtils.showPurchaseMessage(this, PurchaseEnum.PREMIUM, FeatureEnum.CHARTS);
            return;
        }
        int bearing = Math.round(CommonUtils.normalizeAngle(scene.getObserver().getTrueHeading()));

        SeamarkRecord record = new SeamarkRecord();
        CoordinateFormatter coordinateFormatter = new CoordinateFormatter(0.0);

        // The stored preference is used as an index into CoordinateStyle.values(), so it must be a
        // valid ordinal.
        record.remarks = coordinateFormatter.formatLatitude(location.getLatitude(), CoordinateFormatter.CoordinateStyle.values()[AppPreferences.coordinateFormat])
                + " " + coordinateFormatter.formatLongitude(location.getLongitude(), CoordinateFormatter.CoordinateStyle.values()[AppPreferences.coordinateFormat])
                + " T" + bearing + "°";

        record.latitude = location.getLatitude();
        record.longitude = location.getLongitude();
        AppDialogs.showSaveLocation(this, record, bearing);
    }

    /**
     * Schedule a scene update and remove the snackbar.
     *
     * @param source the data source activating the layer
     */
    @Override
    public void selectSource(MarkerLayer.DataSource source) {
        scene.scheduleUpdate();
        snackLayout.setVisibility(View.GONE);
    }

    /**
     * Center on the given location, or request the device location when showing the current position.
     *
     * @param ignore not used
     */
    @Override
    public void deactivateSource(MarkerLayer.DataSource ignore) {

        // Only the current-location placeholder waits for the device location before moving the
        // camera; a named location is framed at once at zoom 4.
        boolean mapFrame = true;
        if (!this.location.getName().equals(getString(R.string.mapMyCurrentLocation))) {
            moveCamera(this.location.getLatLng(), 4f);
            mapFrame = false;

        } else {
            IalaApplication.requestLocationPermission(this);
        }
        // Runs in both cases, so the my-location layer is enabled once the request completes.
        requestLastLocation(mapFrame);

        updateHeading(this.location.getElevation());
    }

    /**
     * Get location from activity intent.
     *
     * @return the location details
     */
    @Override
    public MapItem getProjection() {
        return this.location;
    }

    /**
     * Compare the fetched seamarks with the scene and update the renderer accordingly.
     */
    @Override
    public void updateWorld() {
        // The flag stays false while seamarks are swapped and is set again only after createWorld.
        renderer.ready = false;
        List records = new ArrayList<>();
        for (MarkerItem item : mapController.getMarkers()) {
            records.addAll(item.seamarks);
        }
        Log.i(TAG, "Fetched " + records.size() + " seamarks for rendering.");
        // The three lists are computed while the scene still holds the previous seamarks, so
        // setSeamarks must come after them.
        List toKeep = ListUtils.intersection(records, scene.getSeamarks());
        List toRemove = ListUtils.subtract(scene.getSeamarks(), records);
        List toAdd = ListUtils.subtract(records, toKeep);
        Log.i(TAG, "toKeep=" + toKeep.size() + "@toRemove=" + toRemove.size() + "@toAdd=" + toAdd.size());

        renderer.removeBalisages(toRemove);

        renderer.updateOrientation();
        scene.setSeamarks(records);

        renderer.addBalisages(toAdd, false);
        renderer.createWorld();
        renderer.ready = true;
    }

    /**
     * Show the {@link #snackLayout} feature to signal process is refreshing the renderer.
     *
     * @param source the data source activating the layer
     */
    @Override
    public void showSource(MarkerLayer.DataSource source) {
        this.snackLayout.setVisibility(View.VISIBLE);
        this.snackTextView.setText(getString(R.string.mapUpdate));
        // Clears the selection while the map refreshes.
        selectLightAt(null);
    }

    /**
     * Request the last known user location.
     *
     * @param mapFrame true to move the camera to the location once known
     */
    private void requestLastLocation(final boolean mapFrame) {
        try {
            // Without the permission flag no request is made, so the camera is not moved and the
            // my-location layer stays off.
            if (IalaApplication.locationGranted) {
                locationClient.getLastLocation().addOnCompleteListener(this, task -> onLastLocationResult(mapFrame, task));
            }
        } catch (SecurityException e) {
            Log.e("Exception: %s", e.getMessage());
        }
    }

    private void onLastLocationResult(final boolean mapFrame, Task<Location> task) {
        if (task.isSuccessful()) {
            Location lastLocation = task.getResult();
            // A successful task can still return no location; the current coordinates are then
            // kept.
            if (mapFrame && lastLocation != null) {
                this.location.setLatitude(lastLocation.getLatitude());
                this.location.setLongitude(lastLocation.getLongitude());
            }
        }
        if (mapFrame) {
            // This goes through the premium check in moveCamera and can be refused.
            moveCamera(this.location.getLatLng(), this.location.getRotation());
        }
        if (mapController != null) {
            mapController.enableMyLocation(true);
        }
    }

}
