/*
 * Drives a live camera view that overlays 3D seamark symbols from a renderer on the camera image,
 * along with a heads-up display of position, heading, speed and course. Fused location fixes are
 * copied into the shared currentLocation, and updateLocation pushes them to the world observer,
 * fills the display, eases the course over ground towards the new value and hands a new position
 * to the seamark loader after each 200 m move. When the loader reports live-view data through
 * selectSource, updateWorld finds which seamarks to add and remove and passes that difference to
 * the renderer. Orientation callbacks set the observer's orientation and open or close dialogs for
 * tilt and compass reliability. Tapping the image freezes the camera on a snapshot or resumes it.
 */
package com.xf.iala.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.otaliastudios.cameraview.CameraView;
import com.xf.iala.AppPreferences;
import com.xf.iala.IalaApplication;
import com.xf.iala.PurchaseEnum;
import com.xf.iala.R;
import com.xf.iala.activity.dialog.AppDialogs;
import com.xf.iala.gl.GlSurfaceHelper;
import com.xf.iala.marker.MarkerItem;
import com.xf.iala.marker.MarkerLayer;
import com.xf.iala.marker.WorldController;
import com.xf.iala.g.ar.ArMap;
import com.xf.iala.renderer.libgdx.util.MathUtils;
import com.xf.iala.renderer.world3d.OrbitWorldRenderer;
import com.xf.iala.renderer.world3d.WorldLifecycle;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.icon.IconLoaderTask;
import com.xf.iala.seamark.parser.ChartData;
import com.xf.iala.ui.animation.SketchLoadTask;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.MapItem;
import com.xf.iala.util.format.CoordinateFormatter;
import com.xf.iala.util.format.DegreeFormatter;
import com.xf.iala.util.format.DistanceFormatter;
import com.xf.iala.util.orientation.OrientationSensor;
import com.xf.iala.util.orientation.RotationVectorSensor;

import org.apache.commons.collections4.ListUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the world, marker-layer and orientation callback interfaces, so the world controller,
 * seamark loader and rotation sensor created in onCreate all call back into this activity.
 */
public class LiveViewActivity extends BaseActivity implements WorldLifecycle, WorldController.WorldListener, MarkerLayer.LayerHost, OrientationSensor.OrientationListener {
    public static final String TAG = LiveViewActivity.class.getSimpleName();
    public static final String MESSAGE_KEY = TAG + ".MESSAGE";
    private FusedLocationProviderClient locationClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    /**
     * Position at which seamarks were last handed to the loader; replaced by a clone of
     * currentLocation each time a fix lands more than 200 m away from it.
     */
    private MapItem lastUpdateLocation = new MapItem();
    /**
     * Shared with the WorldController and returned by getProjection, so it is updated in place and
     * never replaced. Its fields are reused: rotation holds altitude in metres, elevation holds
     * the GPS bearing in degrees and opacity holds horizontal accuracy in metres.
     */
    private final MapItem currentLocation = new MapItem();
    private TextView trueHeadingText, cogTextView, sogTextView, lngTextView, latTextView;
    private final DistanceFormatter headingFormatter = new DistanceFormatter();
    private final DegreeFormatter trueFormatter = new DegreeFormatter("T");
    private final DegreeFormatter cogFormatter = new DegreeFormatter("COG");
    /**
     * Positive and negative patterns both carry a sign and a knot suffix, for example 3.4 formats
     * as "+3.4kn".
     */
    private final NumberFormat speedFormat = new DecimalFormat("+#0.0kn;-#0.0kn");
    private final CoordinateFormatter coordinateFormatter = new CoordinateFormatter();
    private final StringBuilder poiTextBuilder = new StringBuilder();
    /**
     * Prefixes the signed declination with "d", for example -2.4 formats as "d-2.4°".
     */
    private final NumberFormat declinationFormat = new DecimalFormat("d+#0.0\u00B0;d-#0.0\u00B0");
    /**
     * Rounds accuracy to whole metres, for example 7.6 formats as "±8m".
     */
    private final NumberFormat accuracyFormat = new DecimalFormat("\u00B1##0m");
    private OrbitWorldRenderer worldRenderer;
    /**
     * Whole metres with an "Alt" prefix, for example 12.4 formats as "Alt12m".
     */
    private final NumberFormat altitudeFormat = new DecimalFormat("Alt###0m;Alt-###0m");
    private OrientationSensor sensorController;
    private WorldController arModel;
    private ArMap seamarkLoader;
    private CameraView cameraView;
    private ImageView cameraImageView;
    private ImageView playImageView, pauseImageView;
    private RelativeLayout poiLayout;
    private AlertDialog hintDialog, unreliableCompassDialog, hintCompassDialog;
    private SeamarkMark selectedSeamark;
    /**
     * True from pauseCamera until resumeCamera; onImageClicked reads it to toggle, and the
     * snapshot callback reads it to decide whether to close the camera.
     */
    private boolean cameraStopped = false;
    /**
     * Created on the thread that builds the activity; it runs the stepwise course-over-ground
     * animation, and clearing it cancels any steps still pending.
     */
    private final Handler handler = new Handler();

    /**
     * Returns a color resource id, not a color value, so callers resolve it through the context.
     * UNRELIABLE and any other level fall to violet.
     */
    private int getAccuracyColor(OrientationSensor.SensorAccuracy level) {
        switch (level) {
            case HIGH:
                return R.color.white;
            case MEDIUM:
                return R.color.yellow;
            case LOW:
                return R.color.red;
            default:
                return R.color.violet;
        }
    }

    /**
     * Maps a location accuracy value to an accuracy level.
     *
     * @param accuracy accuracy value
     * @return matching accuracy level
     */
    private OrientationSensor.SensorAccuracy toAccuracyLevel(float accuracy) {
        // Thresholds are in metres: 4.9 gives HIGH, 5 gives MEDIUM, 12 gives LOW and 26 or more
        // gives UNRELIABLE. A NaN accuracy fails every comparison and also ends as UNRELIABLE.
        if (accuracy < 5f) {
            return OrientationSensor.SensorAccuracy.HIGH;
        } else if (accuracy < 12f) {
            return OrientationSensor.SensorAccuracy.MEDIUM;
        } else if (accuracy < 26f) {
            return OrientationSensor.SensorAccuracy.LOW;
        } else {
            return OrientationSensor.SensorAccuracy.UNRELIABLE;
        }
    }

    /**
     * Runs as the end action of showPauseIcon, so the icon first shrinks to half size and then
     * grows to three times its size.
     */
    private void scalePauseIcon(float scale) {
        pauseImageView.animate().setStartDelay(0).setDuration(100).scaleX(scale).scaleY(scale);
    }

    private void showPauseIcon() {
        pauseImageView.setVisibility(View.VISIBLE);
        pauseImageView.animate().setStartDelay(0).setDuration(200).scaleX(0.5f).scaleY(0.5f).withEndAction(() -> scalePauseIcon(3f));
        sensorController.setEnabled(false);
    }

    private void hidePlayIcon() {
        playImageView.setVisibility(View.GONE);
    }

    /**
     * Grows the play icon to the given scale, then removes it from the layout once the animation
     * ends.
     */
    private void fadePlayIcon(float scale) {
        playImageView.animate().setStartDelay(0).setDuration(200)
                .scaleX(scale).scaleY(scale).withEndAction(this::hidePlayIcon);
    }

    /**
     * Runs on the UI thread. A non-null seamark rebuilds the panel only when it differs by
     * reference from the current selection, so repeated reports of the same mark do not restart
     * the fade-in. Null clears the selection and fades the panel out.
     */
    private void showSeamarkInfo(SeamarkMark seamark) {
        if (seamark != null) {
            if (selectedSeamark != seamark) {
                // Cancels a running fade-out before fading back in, so the two alpha animations do
                // not overlap.
                if (poiLayout.getAnimation() != null) {
                    poiLayout.getAnimation().cancel();
                }
                selectedSeamark = seamark;
                AlphaAnimation animationFadeIn = new AlphaAnimation(0.0f, 1.0f);
                animationFadeIn.setDuration(600);

                poiLayout.startAnimation(animationFadeIn);
                // With the live-view purchase every seamark shows its data; without it, only
                // validated seamarks show data and the others show the premium prompt.
                if (PurchaseEnum.LIVE_VIEW.isAvailable()) {
                    findViewById(R.id.dataLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.premiumLayout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.dataLayout).setVisibility(seamark.validated ? View.VISIBLE : View.GONE);
                    findViewById(R.id.premiumLayout).setVisibility(seamark.validated ? View.GONE : View.VISIBLE);
                }

                TextView poiTextView = findViewById(R.id.poiTextView);
                poiTextBuilder.setLength(0);
                // Builds the panel text: a direction abbreviation, then true bearing and distance
                // on the next line, a blank line, and the light description.
                poiTextBuilder.append(seamark.directionAbbrev).append("\r\n").append(trueFormatter.format(seamark.bearing)).append(" ").append(headingFormatter.format(seamark.distanceNm));
                poiTextBuilder.append("\r\n\r\n").append(seamark.light.getDescription());
                poiTextView.setText(poiTextBuilder.toString());

                ImageView sketchView = findViewById(R.id.sketchImageView);
                SketchLoadTask.load(this, SketchLoadTask.SketchMode.LIGHT, seamark.lightDescriptor, sketchView);

                ImageView periodView = findViewById(R.id.periodImageView);
                IconLoaderTask.load(this, IconLoaderTask.IconType.LIGHT, seamark.lightDescriptor, periodView);
                // The period image is shown only for light characters that use a sequence, and
                // only when day mode is off.
                periodView.setVisibility(seamark.light.character.usesSequence() && !AppPreferences.dayEnabled ? View.VISIBLE : View.GONE);

                ((ImageView) findViewById(R.id.iconImageView)).setImageResource(seamark.balisage.getDrawableRes());
            }
        } else {
            selectedSeamark = null;
            // Starts the fade-out only when no animation is attached and the view is fully opaque;
            // fill-after keeps the panel hidden once the fade ends.
            if (poiLayout.getAnimation() == null && poiLayout.getAlpha() == 1.0f) {
                if (poiLayout.getAnimation() != null) {
                    poiLayout.getAnimation().cancel();
                }
                AlphaAnimation animationFadeOut = new AlphaAnimation(poiLayout.getAlpha(), 0.0f);
                animationFadeOut.setDuration(600);
                animationFadeOut.setFillAfter(true);

                poiLayout.startAnimation(animationFadeOut);
            }
        }
    }

    /**
     * The flag is set before the snapshot is requested, so onPictureTaken sees it and closes the
     * camera after showing the frozen frame.
     */
    private void pauseCamera() {
        cameraStopped = true;
        cameraView.takePictureSnapshot();
        runOnUiThread(() -> showPauseIcon());
    }

    private void resumeCamera() {
        cameraStopped = false;
        // Clears the frozen snapshot so the live preview shows through again.
        cameraImageView.setImageResource(0);
        if (cameraView != null) {
            cameraView.open();
        }
        pauseImageView.setVisibility(View.GONE);
        playImageView.setVisibility(View.VISIBLE);
        playImageView.animate().setStartDelay(0).setDuration(100).scaleX(0.5f).scaleY(0.5f).withEndAction(() -> fadePlayIcon(3f));
        // The orientation sensor is disabled while the camera is paused and enabled again when
        // live view resumes.
        sensorController.setEnabled(true);
    }

    /**
     * Start receiving location update in this activity.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // Request location updates
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // With neither location permission granted, this returns silently; updates then start
            // only on a later onResume.
            return;
        }
        // Callbacks are delivered on the main looper, so updateLocation may touch views and the
        // handler directly.
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    /**
     * Stop receiving location updates when the activity is no longer in focus.
     */
    private void stopLocationUpdates() {
        locationClient.removeLocationUpdates(locationCallback);
    }

    private void updateLocation() {
        Log.i(TAG, "Setting location " + currentLocation.getLatitude() + " / " + currentLocation.getLongitude());
        // Altitude is read from the rotation field; the resulting declination is in degrees, with
        // east positive.
        GeomagneticField declination = new GeomagneticField((float) currentLocation.getLatitude(), (float) currentLocation.getLongitude(), currentLocation.getRotation(), System.currentTimeMillis());
        // Keeps the current true heading and course over ground and only replaces the magnetic
        // variation.
        arModel.getObserver().setHeadings(arModel.getObserver().getTrueHeading(), arModel.getObserver().getCourseOverGround(), declination.getDeclination());
        arModel.getObserver().setLatitude(currentLocation.getLatitude());
        arModel.getObserver().setLongitude(currentLocation.getLongitude());

        float[] distance = new float[3];
        // distance[0] receives the distance in metres between the last reload point and the new
        // fix.
        Location.distanceBetween(lastUpdateLocation.getLatitude(), lastUpdateLocation.getLongitude(), currentLocation.getLatitude(), currentLocation.getLongitude(), distance);
        Log.i(TAG, "Distance from last update content position : " + distance[0] + "m");
        // A fix 150 m away keeps the current seamarks; one 250 m away triggers onWorldCreated,
        // hands the new LatLng to the loader and makes this fix the new reference point.
        if (distance[0] > 200) {
            Log.i(TAG, "Distance is over 200m. It's time to update world content.");
            onWorldCreated();
            seamarkLoader.setPosition(currentLocation.getLatLng());
            lastUpdateLocation = (MapItem) currentLocation.clone();
        }

        // m/s to knots
        final float speed = currentLocation.getSpeed() * 1.94384f;

        // The course comes from the GPS bearing stored in the elevation field.
        final float cog = CommonUtils.normalizeAngle(currentLocation.getElevation());
        // Cancels any steps left from the previous fix before a new animation starts from the
        // observer's current course, so two animations never interleave.
        handler.removeCallbacksAndMessages(null);
        // Turn the observer towards the course over ground in ten small steps
        handler.post(new Runnable() {
            // The starting course is captured when the Runnable is built. Steps run with fractions
            // 0.1, 0.2 up to 1.0, 50 ms apart and the first one at once, so the target course is
            // reached after about 450 ms; the eleventh run returns without posting again.
            final float initialRot = getWorld().getObserver().getCourseOverGround();
            float time = 0;

            @Override
            public void run() {
                if (++time > 10) {
                    return;
                }
                final float rot = (float) Math.toDegrees(MathUtils.lerpAngle((float) Math.toRadians(initialRot), (float) Math.toRadians(cog), time / 10));
                getWorld().getObserver().setHeadings(getWorld().getObserver().getTrueHeading(), rot, getWorld().getObserver().getMagneticVariation());

                handler.postDelayed(this, 50);
            }
        });

        // Accuracy is read from the opacity field; for example 8 m gives MEDIUM, shown in yellow
        // as "±8m".
        final OrientationSensor.SensorAccuracy accuracyLevel = toAccuracyLevel(currentLocation.getOpacity());
        int accuracyEnumArgb = ContextCompat.getColor(this, getAccuracyColor(accuracyLevel));
        TextView accuracyTextView = findViewById(R.id.accuracyTextView);
        accuracyTextView.setText(accuracyFormat.format(currentLocation.getOpacity()));
        accuracyTextView.setTextColor(accuracyEnumArgb);
        ((TextView) findViewById(R.id.altitudeTextView)).setText(altitudeFormat.format(currentLocation.getRotation()));
        ((TextView) findViewById(R.id.declinaisonTextView)).setText(declinationFormat.format(declination.getDeclination()));

        // The grid and the numeric speed and course appear only when speed is a number above 0.18
        // kn and accuracy is HIGH or MEDIUM; otherwise both labels show placeholder strings. For
        // example 0.1 kn shows the placeholders.
        worldRenderer.showGrid = !Float.isNaN(speed) && speed > 0.18f && (accuracyLevel == OrientationSensor.SensorAccuracy.HIGH || accuracyLevel == OrientationSensor.SensorAccuracy.MEDIUM);
        sogTextView.setText(worldRenderer.showGrid ? speedFormat.format(speed) : getString(R.string.sog));
        sogTextView.setTextColor(accuracyEnumArgb);
        cogTextView.setText(worldRenderer.showGrid ? cogFormatter.format(cog) : getString(R.string.cog));
        cogTextView.setTextColor(accuracyEnumArgb);
    }

    /**
     * Left empty; updateLocation still calls it before every seamark reload.
     */
    @Override
    public void onWorldCreated() {
    }

    @Override
    public ChartData getWorld() {
        return arModel;
    }

    /**
     * Posts the panel update to the UI thread, so callers on other threads can use it.
     */
    public void showSeamark(SeamarkMark seamark) {
        runOnUiThread(() -> showSeamarkInfo(seamark));
    }

    @Override
    public void onWorldUpdated() {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onAccuracy(OrientationSensor.SensorAccuracy sensorAccuracy) {
        trueHeadingText.setTextColor(getResources().getColor(getAccuracyColor(sensorAccuracy)));
    }

    /**
     * While the startup compass hint is open, both dialog checks are skipped. Otherwise an iw of
     * 0.7 or less opens the unreliable-compass dialog once, and a value above 0.7 dismisses it.
     */
    @Override
    public void onOrientation(float rot, float incline, float rotW, float iw) {
        if (hintCompassDialog == null) {
            if (iw <= 0.7f && unreliableCompassDialog == null) {
                unreliableCompassDialog = AppDialogs.showUnreliableCompass(this, R.string.unreliableCompassTitle);
            } else if (iw > 0.7f && unreliableCompassDialog != null) {
                unreliableCompassDialog.dismiss();
                unreliableCompassDialog = null;
            }
        }

        // The saved preference is used as an index into the coordinate styles, so it must lie
        // within that enum's range.
        latTextView.setText(coordinateFormatter.formatLatitude(currentLocation.getLatitude(), CoordinateFormatter.CoordinateStyle.values()[AppPreferences.coordinateFormat]));
        lngTextView.setText(coordinateFormatter.formatLongitude(currentLocation.getLongitude(), CoordinateFormatter.CoordinateStyle.values()[AppPreferences.coordinateFormat]));
        trueHeadingText.setText(trueFormatter.format(rot));
        // Feeds the sensor orientation to the observer that the renderer draws from.
        worldRenderer.getSeamarkSet().getObserver().setOrientation(rot, incline, rotW);
        if (hintCompassDialog == null) {
            // A tilt above 70 pauses rendering, and the first time it also shows the standing-flat
            // hint and closes the camera. Once tilt returns to 70 or less, or while the
            // unreliable-compass dialog is open, the camera reopens, the hint closes and rendering
            // resumes.
            if (incline > 70 && unreliableCompassDialog == null) {
                worldRenderer.ready = false;
                if (hintDialog == null) {
                    hintDialog = AppDialogs.showDeviceStandingFlat(this);
                    cameraView.close();
                }
            } else {
                if (hintDialog != null) {
                    cameraView.open();
                    hintDialog.dismiss();
                    hintDialog = null;
                }
                worldRenderer.ready = true;
            }
        }
    }

    @Override
    public void moveCamera(LatLng latLng, float elevation) {
    }

    public void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_view);
        setupTransitions();
        IalaApplication.trimMemory();
        Log.i(TAG, "OnCreate");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Setup goes on without waiting for the result; location updates only begin in
            // onResume once a permission has been granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }

        // Create a FusedLocationProviderClient instance
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // Create a LocationRequest with the desired settings
        locationRequest = LocationRequest.create();
        // Asks for a fix every 500 ms but accepts fixes as often as every 50 ms.
        locationRequest.setInterval(500);           // 500 milliseconds
        locationRequest.setFastestInterval(50); // 50 milliseconds
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY); // High accuracy
        // Create a LocationCallback to receive location updates
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }

                // A batch is handled in order, with updateLocation called for each fix, so the
                // last location in the batch leaves the final state.
                for (Location location : locationResult.getLocations()) {
                    Log.i(TAG, "Updating location with location callback data");
                    currentLocation.setLongitude(location.getLongitude());
                    currentLocation.setLatitude(location.getLatitude());
                    currentLocation.setRotation((float) location.getAltitude());
                    currentLocation.setElevation(location.getBearing());
                    currentLocation.setSpeed(location.getSpeed());
                    currentLocation.setOpacity(location.getAccuracy());
                    updateLocation();
                }
            }
        };

        IalaApplication.requestLocationPermission(this);

        setupToolbar();
        trueHeadingText = findViewById(R.id.trueHeadingTextView);
        cogTextView = findViewById(R.id.cogTextView);
        sogTextView = findViewById(R.id.sogTextView);
        lngTextView = findViewById(R.id.lngTextView);
        latTextView = findViewById(R.id.latTextView);
        // The controller receives the shared currentLocation, so it sees each fix the callback
        // writes.
        arModel = new WorldController(currentLocation, this);
        seamarkLoader = new ArMap(this, this);
        // Built with the world controller, the same camera position constant as
        // BalisageDetailActivity and the scene's day flag.
        worldRenderer = new OrbitWorldRenderer(arModel, this, this, BalisageDetailActivity.CAMERA_POSITION, arModel.getScene().isDay, 600);
        // Sets a fixed, non-interactive view with sectors and labels and no title or capture,
        // since the camera image supplies the background.
        worldRenderer.setOrbitLocked(true);
        worldRenderer.setTitle("");
        worldRenderer.setInteractive(false);
        worldRenderer.setCaptureRequested(false);
        worldRenderer.setShowSectors(true);
        worldRenderer.setLabelsVisible(true);

        // Connects the renderer to the layout's GL surface, sized from the screen height.
        GlSurfaceHelper.attach(this, findViewById(R.id.glSurfaceView), worldRenderer, IalaApplication.getInstance().getScreenHeight());
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
        }

        cameraView = findViewById(R.id.camera);
        com.otaliastudios.cameraview.CameraLogger.setLogLevel(0);
        // Ties the camera to the activity lifecycle; onPause and onResume also close and open it
        // explicitly.
        cameraView.setLifecycleOwner(this);
        cameraView.addCameraListener(new com.otaliastudios.cameraview.CameraListener() {
            @Override
            public void onCameraOpened(@NonNull com.otaliastudios.cameraview.CameraOptions result) {
                super.onCameraOpened(result);
            }
        });

        AppDialogs.showDisclaimer(this);
        poiLayout = findViewById(R.id.poiLayout);
        sensorController = new RotationVectorSensor(this);
        playImageView = findViewById(R.id.playImageView);
        pauseImageView = findViewById(R.id.pauseImageView);
        cameraImageView = findViewById(R.id.cameraImageView);
        // A second listener handles snapshots: the JPEG bytes are decoded and shown over the
        // preview.
        cameraView.addCameraListener(new com.otaliastudios.cameraview.CameraListener() {
            @Override
            public void onPictureShutter() {

            }

            @Override
            public void onPictureTaken(@NonNull com.otaliastudios.cameraview.PictureResult frame) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(frame.getData(), 0, frame.getData().length);
                cameraImageView.setImageBitmap(bitmap);
                // Closes the camera only while still paused, so a snapshot arriving after a resume
                // leaves the camera open.
                if (cameraStopped && cameraView != null) {
                    cameraView.close();
                }
            }

            @Override
            public void onVideoRecordingEnd() {

            }

            @Override
            public void onVideoRecordingStart() {

            }

            @Override
            public void onVideoTaken(@NonNull com.otaliastudios.cameraview.VideoResult exception) {

            }
        });
        IalaApplication.requestLocationPermission(this);

        // Shown at startup; while it is open it suppresses the compass and tilt dialogs, and the
        // dismiss listener clears the field so those checks begin.
        hintCompassDialog = AppDialogs.showUnreliableCompass(this, R.string.hintCompassTitle);
        hintCompassDialog.setOnDismissListener(dialog -> hintCompassDialog = null);
    }

    @Override
    public void onDestroy() {
        // Frees the renderer and dismisses any open dialogs before the window is torn down.
        if (worldRenderer != null) {
            worldRenderer.release();
        }
        if (hintDialog != null) hintDialog.dismiss();
        if (unreliableCompassDialog != null) unreliableCompassDialog.dismiss();
        if (hintCompassDialog != null) hintCompassDialog.dismiss();
        super.onDestroy();
    }

    public void onGeoFormatClicked(View view) {
        AppDialogs.showCoordFormat(this);
    }

    public void onImageClicked(View view) {
        if (cameraStopped) {
            resumeCamera();
        } else {
            pauseCamera();
        }
    }

    public void onLightClicked(View view) {
        // While the info panel is not fully opaque, a tap toggles the camera pause instead of
        // opening the light.
        if (poiLayout.getAlpha() != 1) {
            onImageClicked(view);
            return;
        }
        // Opens light details under the same rule as the panel: with the purchase, or for a
        // validated seamark.
        if (selectedSeamark != null && (PurchaseEnum.LIVE_VIEW.isAvailable() || selectedSeamark.validated)) {
            new LightActivity.LaunchTask(this, selectedSeamark.extras).run();
        }
    }

    /**
     * Cancels pending course steps, stops location and orientation input, halts rendering and
     * closes the camera.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);

        stopLocationUpdates();
        if (sensorController != null) sensorController.stop();

        if (worldRenderer != null) {
            worldRenderer.ready = false;
        }
        if (cameraView != null) {
            cameraView.close();
        }
    }

    public void onPurchaseLiveViewClicked(View view) {
        new PurchaseActivity.PurchaseLauncher(this, PurchaseEnum.LIVE_VIEW).run();
    }

    /**
     * Restarts location updates, re-registers this activity as the orientation listener, resumes
     * rendering and reopens the camera.
     */
    @Override
    public void onResume() {
        super.onResume();
        startLocationUpdates();

        if (sensorController != null) {
            sensorController.setListener(this);
        }
        if (worldRenderer != null) {
            worldRenderer.ready = true;
        }
        if (cameraView != null) {
            cameraView.open();
        }
    }

    @Override
    public void selectSource(MarkerLayer.DataSource dataSource) {
        // Only live-view data rebuilds the world; other sources are ignored.
        if (dataSource == MarkerLayer.DataSource.LIVE_VIEW) {
            Log.i(TAG, "On onMapUpdated@" + dataSource);
            updateWorld();
        }
    }

    @Override
    public void deactivateSource(MarkerLayer.DataSource dataSource) {
    }

    /**
     * Returns the live shared object, not a copy, so later fixes show through it.
     */
    @Override
    public MapItem getProjection() {
        return currentLocation;
    }

    @Override
    public void updateWorld() {
        Log.i(TAG, "On world@AR updated.");
        // Rendering is halted while the seamark set changes and re-enabled only after the world is
        // rebuilt.
        worldRenderer.ready = false;

        final List<SeamarkMark> walls = new ArrayList<>();
        // Collects every seamark from every marker the loader currently holds.
        for (MarkerItem item : seamarkLoader.getMarkers()) {
            walls.addAll(item.seamarks);
        }

        Log.i(TAG, "Fetched@AR " + walls.size() + " seamarks for rendering.");

        // With current {A, B, C} and fetched {B, C, D}, toKeep is {B, C}, toRemove is {A} and
        // toAdd is {D}; membership is decided by element equality.
        final List<SeamarkMark> toKeep = ListUtils.intersection(walls, arModel.getSeamarks());
        final List<SeamarkMark> toRemove = ListUtils.subtract(arModel.getSeamarks(), walls);
        final List<SeamarkMark> toAdd = ListUtils.subtract(walls, toKeep);

        Log.i(TAG, "@AR toKeep=" + toKeep.size() + "@toRemove=" + toRemove.size() + "@toAdd=" + toAdd.size());
        worldRenderer.removeBalisages(toRemove);
        worldRenderer.refreshCamera();
        // The controller takes the full fetched list before new symbols are added, so it stays in
        // step with what the renderer shows.
        arModel.setSeamarks(walls);
        worldRenderer.addBalisages(toAdd, false);
        worldRenderer.addCardinalMarkers(this);
        worldRenderer.createWorld();
        worldRenderer.ready = true;
    }

    /**
     * Only logs; showing a source changes nothing in this view.
     */
    @Override
    public void showSource(MarkerLayer.DataSource dataSource) {
        Log.i(TAG, "On updateMapContent@" + dataSource);
    }
}
