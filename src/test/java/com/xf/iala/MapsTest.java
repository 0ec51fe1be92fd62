/*
 * Robolectric tests of the saved maps list, the map screen and the live camera view. Map tests
 * build GoogleMapActivity from an intent made by mapOf, drive its GL views through Host, then poll
 * with await until the map's background updates finish; fields such as mapController and renderer
 * are read by reflection. Live view tests call startLiveView first, to grant permissions and add a
 * rotation-vector sensor, then liveViewAt, which simulates a GPS location and an orientation built
 * by face and forces one frame. Purchase state is set by writing a past trial end date into the
 * "iala" preferences.
 */
package com.xf.iala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.activity.GoogleMapActivity;
import com.xf.iala.activity.LiveViewActivity;
import com.xf.iala.activity.MapsActivity;
import com.xf.iala.g.google.GoogleMapView;
import com.xf.iala.g.google.GoogleMarkerLayer;
import com.xf.iala.marker.MarkerItem;
import com.xf.iala.util.MapItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    /** Waits until done holds and the app's background tasks (world updates) have ended. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // AsyncTask's shared pool is cast to ThreadPoolExecutor so its active count and queue can
        // be read.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Each round advances the main looper by 50 ms of clock time and sleeps 20 ms of real time
        // so background threads can progress; 100 rounds bound the wait to about 2 s of sleeping,
        // after which the assertion reports a timeout as a failure.
        for (int i = 0; i < 100 && !(done.getAsBoolean() && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static RecyclerView laidOut(Activity a) {
        // The main looper is idled so the adapter is filled before layout; 480 by 4000 pixels
        // gives every saved place row room to be laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    /** Index of the row titled name, or -1. */
    private static int row(RecyclerView rv, String name) {
        // Only laid-out rows have a view holder, so a title outside the laid-out area returns -1
        // just like an absent one.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            TextView title = h == null ? null : h.itemView.findViewById(R.id.titleTextView);
            if (title != null && name.equals(title.getText().toString())) return i;
        }
        return -1;
    }

    /**
     * Builds the intent the saved maps list sends for a place: its saved entry serialized with
     * toJson3 under the activity's message key. An unknown name fails the test at once.
     */
    private static Intent mapOf(String name) {
        for (MapItem m : com.xf.iala.AppPreferences.getLocations()) {
            if (m.getName().equals(name)) {
                return new Intent(RuntimeEnvironment.getApplication(), GoogleMapActivity.class)
                        .putExtra("com.xf.iala.GoogleMapActivity.MESSAGE", m.toJson3());
            }
        }
        throw new AssertionError(name);
    }

    /** The saved places are listed, and a tap on a free place opens its map. */
    @Test
    public void savedMapsOpenTheMapOfAPlace() {
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        RecyclerView rv = laidOut(maps);
        int cannes = row(rv, "Cannes");
        // Both the current location row and the saved Cannes row must be listed.
        assertTrue(row(rv, maps.getString(R.string.mapMyCurrentLocation)) >= 0 && cannes >= 0);
        rv.findViewHolderForAdapterPosition(cannes).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(maps).getNextStartedActivity();
        assertEquals(GoogleMapActivity.class.getName(), next.getComponent().getClassName());
        // The place travels as toJson3 text and is read back with fromJson3; the latitude 43.53
        // comes from the saved Cannes entry.
        MapItem place = MapItem.fromJson3(next.getStringExtra("com.xf.iala.GoogleMapActivity.MESSAGE"));
        assertEquals("Cannes", place.getName());
        assertEquals(43.53, place.getLatitude(), 1e-6);

        // Without the charts feature a place that isn't free doesn't open.
        rv.findViewHolderForAdapterPosition(row(rv, "Melbourne")).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Melbourne click starts nothing, so no next intent is waiting.
        assertEquals(null, shadowOf(maps).getNextStartedActivity());
    }

    /** The map of Cannes shows the database's lights around it; saving the place lists it in the saved maps. */
    @Test
    public void mapShowsLightsAroundAndSavesLocation() throws InterruptedException {
        GoogleMapActivity map = Robolectric.buildActivity(GoogleMapActivity.class, mapOf("Cannes")).setup().get();
        // Host drives the renderer callbacks on this thread before the test waits for the map's
        // update to finish and for markers to exist.
        Host.giveSurfaces(map);
        GoogleMapView view = ReflectionHelpers.getField(map, "mapController");
        await(() -> view.isUpdateComplete() && !view.getMarkers().isEmpty());
        Set<String> names = new HashSet<>();
        // Each marker must be a GoogleMarkerLayer whose map marker was created; info.remarks holds
        // the light's name.
        for (MarkerItem item : view.getMarkers()) {
            assertNotNull(((GoogleMarkerLayer) item).marker);
            names.add(item.info.remarks);
        }
        assertTrue(names.toString(), names.contains("Cap Ferrat") && names.contains("Cap d'Antibes (La Garoupe)"));
        // Planier must not be among the lights placed around Cannes.
        assertTrue(!names.contains("Planier"));

        // A tap on a light's marker selects that light.
        com.xf.iala.renderer.world3d.LightWorldRenderer3 renderer = ReflectionHelpers.getField(map, "renderer");
        // Waits until the renderer holds one balisage per marker before the marker click below.
        await(() -> renderer.balisages.size() == view.getMarkers().size());
        for (MarkerItem item : view.getMarkers()) {
            // The click goes through onMarkerClick with Cap Ferrat's marker, as the map library
            // would deliver a tap.
            if (item.info.remarks.equals("Cap Ferrat")) view.onMarkerClick(((GoogleMarkerLayer) item).marker);
        }
        assertEquals(View.VISIBLE, map.findViewById(R.id.lightLayout).getVisibility());
        // The label starts with the light's name followed by " @".
        assertTrue(((TextView) map.findViewById(R.id.lightLabelTextView)).getText().toString().startsWith("Cap Ferrat @"));
        // A tap on the panel opens the light's record, with its magnetic declination.
        map.findViewById(R.id.lightScrollViewChild).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.lightDetailsLayout).getVisibility());
        assertTrue(((TextView) map.findViewById(R.id.magneticDeclinationTextView)).getText().toString().endsWith("\u00B0"));

        for (View v : map.findViewById(R.id.lightLayout).getRootView().getTouchables()) {
            // Matching on the label and isShown picks the save button actually on screen among all
            // touchables of the window.
            if (v instanceof Button && ((Button) v).getText().toString().equals(map.getString(R.string.saveLocation)) && v.isShown()) {
                v.performClick();
                break;
            }
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("golfe juan");
        // Confirming the dialog saves "golfe juan"; the saved maps list then shows it as "Golfe
        // juan", first letter capitalized.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        assertTrue(row(laidOut(maps), "Golfe juan") >= 0);
    }

    /** Without a place: the map opens on the device's position, with the lights around it. */
    @Test
    public void mapWithoutPlaceOpensOnTheDevicePosition() throws InterruptedException {
        // The permission is granted and the location simulated before the activity is built, so
        // the map can open on the device's position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.55);
        here.setLongitude(7.02);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(here);
        GoogleMapActivity map = Robolectric.buildActivity(GoogleMapActivity.class).setup().get();
        Host.giveSurfaces(map);
        GoogleMapView view = ReflectionHelpers.getField(map, "mapController");
        // The exact comparison with 43.55 expects the projection to carry the simulated latitude
        // unchanged.
        await(() -> map.getProjection().getLatitude() == 43.55 && view.isUpdateComplete() && !view.getMarkers().isEmpty());
        assertEquals(7.02, map.getProjection().getLongitude(), 1e-9);

        // A named place keeps its own position when the device's position arrives.
        GoogleMapActivity cannes = Robolectric.buildActivity(GoogleMapActivity.class, mapOf("Cannes")).setup().get();
        // The simulated device location is still set, yet this map must stay on Cannes' saved
        // latitude.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MapItem.fromJson3(cannes.getIntent().getStringExtra("com.xf.iala.GoogleMapActivity.MESSAGE")).getLatitude(),
                cannes.getProjection().getLatitude(), 1e-9);
    }

    /** Without PREMIUM (trial over), the map moves within 41 NM of the place it opened on, not farther. */
    @Test
    public void mapMovesStayNearThePlaceWithoutPremium() throws InterruptedException {
        // A trial end in 2000 puts the PREMIUM trial in the past, and no purchase is made.
        RuntimeEnvironment.getApplication().getSharedPreferences("iala", Context.MODE_PRIVATE).edit()
                .putString(PurchaseEnum.PREMIUM.getTrialEndKey(), "2000/01/01 00:00:00").commit();
        GoogleMapActivity map = Robolectric.buildActivity(GoogleMapActivity.class, mapOf("Cannes")).setup().get();
        Host.giveSurfaces(map);
        GoogleMapView view = ReflectionHelpers.getField(map, "mapController");
        await(view::isUpdateComplete);
        TextView latitude = map.findViewById(R.id.locationLatitudeTextView);
        // One degree of latitude is 60 NM. From Cannes at 43.53, the point at 43.60 is only 0.07
        // degrees north and moves the map; 44.50 is 0.97 degrees north, about 58 NM, beyond 41, so
        // the latitude text stays; 43.40 is 0.13 degrees south, about 8 NM, and moves it again.
        view.onMapLongClick(new com.google.android.gms.maps.model.LatLng(43.60, 7.10));
        String near = latitude.getText().toString();
        view.onMapLongClick(new com.google.android.gms.maps.model.LatLng(44.50, 8.00));
        assertEquals(near, latitude.getText().toString());
        view.onMapLongClick(new com.google.android.gms.maps.model.LatLng(43.40, 7.00));
        assertTrue(!near.equals(latitude.getText().toString()));
    }

    /**
     * With trialOver, the LIVE_VIEW trial end is set in the past. Location and camera permissions
     * are granted, and a rotation-vector sensor is added because face sends its events to that
     * sensor.
     */
    private static void startLiveView(boolean trialOver) {
        Context app = RuntimeEnvironment.getApplication();
        if (trialOver) {
            app.getSharedPreferences("iala", Context.MODE_PRIVATE).edit()
                    .putString(PurchaseEnum.LIVE_VIEW.getTrialEndKey(), "2000/01/01 00:00:00").commit();
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
    }

    /** Holds the device upright, its camera facing the given azimuth (degrees from north). */
    private static void face(float azimuth) {
        // Defaults to no tilt and a heading error of 0.05 rad, low enough to raise no compass
        // warning; the warning test uses 1.2.
        face(azimuth, 0f, 0.05f);
    }

    /** The camera faces azimuth, tilted down by tilt degrees, with the given heading error (radians). */
    private static void face(float azimuth, float tilt, float headingError) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Device axes x (right), y (up), z (back) in east-north-up; the rotation as a unit quaternion.
        double t = Math.toRadians(azimuth), a = Math.toRadians(tilt);
        // m is the 3x3 rotation matrix in row order; its columns are the device x, y and z axes in
        // east-north-up, so the camera, looking along -z, points at azimuth t, and a positive tilt
        // a turns it downward.
        double[] m = {Math.cos(t), Math.sin(t) * Math.sin(a), -Math.sin(t) * Math.cos(a),
                -Math.sin(t), Math.cos(t) * Math.sin(a), -Math.cos(t) * Math.cos(a), 0, Math.cos(a), Math.sin(a)};
        // Quaternion from the matrix: each component's size comes from the diagonal, its sign from
        // the difference of two off-diagonal entries. For azimuth 0 and tilt 0, m is {1,0,0,
        // 0,0,-1, 0,1,0}, which gives w = x = about 0.707 and y = z = 0, a quarter turn about the
        // east axis.
        double w = Math.sqrt(Math.max(0, 1 + m[0] + m[4] + m[8])) / 2;
        double x = Math.copySign(Math.sqrt(Math.max(0, 1 + m[0] - m[4] - m[8])) / 2, m[7] - m[5]);
        double y = Math.copySign(Math.sqrt(Math.max(0, 1 - m[0] + m[4] - m[8])) / 2, m[2] - m[6]);
        double z = Math.copySign(Math.sqrt(Math.max(0, 1 - m[0] - m[4] + m[8])) / 2, m[3] - m[1]);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // Rotation-vector values are x, y, z, the scalar w, then the estimated heading accuracy in
        // radians, as Android defines that sensor.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor,
                new float[]{(float) x, (float) y, (float) z, (float) w, headingError}).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
    }

    private static LiveViewActivity liveViewAt(double lat, double lng, float azimuth) throws InterruptedException {
        LiveViewActivity live = Robolectric.buildActivity(LiveViewActivity.class).setup().get();
        // Surfaces are given before the location and orientation arrive.
        Host.giveSurfaces(live);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setAccuracy(4f);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(here);
        face(azimuth);
        com.xf.iala.marker.WorldController world = ReflectionHelpers.getField(live, "arModel");
        // arModel holds the seamarks around the simulated position; the wait ends once some are
        // loaded.
        await(() -> !world.getSeamarks().isEmpty());
        // The renderer tells the screen of the light in view at most every 250 ms.
        Thread.sleep(300);
        ((android.opengl.GLSurfaceView.Renderer) ReflectionHelpers.getField(live, "worldRenderer")).onDrawFrame(null);
        // Runs the tasks queued on the main thread, so the text views show the result of the
        // forced frame.
        shadowOf(Looper.getMainLooper()).idle();
        return live;
    }

    /** Off Cannes, facing Cap d'Antibes (bearing 56), that light is the one shown, with its bearing. */
    @Test
    public void liveViewShowsTheLightInViewByBearing() throws InterruptedException {
        startLiveView(false);
        // From 43.50, 7.00, facing 056.
        LiveViewActivity live = liveViewAt(43.50, 7.00, 56f);
        String poi = ((TextView) live.findViewById(R.id.poiTextView)).getText().toString();
        // Cap d'Antibes, 7 NM away at 056; Cap Ferrat, also within 5 degrees, is farther.
        assertTrue(poi, poi.contains("T056° 7.0M") && poi.endsWith("Fl.(2)W.10s"));
        // The data layout shows because the LIVE_VIEW trial is not over in this test.
        assertEquals(View.VISIBLE, live.findViewById(R.id.dataLayout).getVisibility());
        assertTrue(((TextView) live.findViewById(R.id.trueHeadingTextView)).getText().toString().contains("56"));
        // Tapping the light's panel opens its LightActivity record.
        live.findViewById(R.id.poiLayout).performClick();
        Intent next = shadowOf(live).getNextStartedActivity();
        assertEquals(com.xf.iala.activity.LightActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Once the start hint is closed, an unreliable compass and a device tilted flat each show a dialog until the device is back to normal. */
    @Test
    public void liveViewWarnsOfCompassAndTilt() throws InterruptedException {
        startLiveView(false);
        LiveViewActivity live = liveViewAt(43.50, 7.00, 56f);
        // The start hint dialog is read by reflection and closed first, since the warnings come
        // only once it is closed.
        AlertDialog hint = ReflectionHelpers.getField(live, "hintCompassDialog");
        hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A heading error of 1.2 rad raises the unreliable compass dialog, distinct from the hint;
        // facing again with 0.05 rad dismisses it.
        face(56f, 0f, 1.2f);
        AlertDialog compass = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(compass != hint && compass.isShowing());
        assertEquals(live.getString(R.string.unreliableCompassTitle), ((TextView) compass.findViewById(R.id.titleTextView)).getText().toString());
        face(56f);
        assertTrue(!compass.isShowing());
        // Tilting the camera down 80 degrees counts as standing flat; facing level again dismisses
        // that dialog.
        face(56f, 80f, 0.05f);
        AlertDialog tilt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tilt != compass && tilt.isShowing());
        assertEquals(live.getString(R.string.deviceStandingFlat), ((TextView) tilt.findViewById(R.id.dialogText)).getText().toString());
        face(56f);
        assertTrue(!tilt.isShowing());
    }

    /** A tap freezes the view, which then ignores turns of the device until a second tap. */
    @Test
    public void frozenLiveViewIgnoresTurnsUntilResumed() throws InterruptedException {
        startLiveView(false);
        LiveViewActivity live = liveViewAt(43.50, 7.00, 56f);
        TextView heading = live.findViewById(R.id.trueHeadingTextView);
        // The first tap on the GL view freezes it: turning to 120 leaves the heading at 056. The
        // second tap resumes, and the same turn then shows 120.
        live.findViewById(R.id.glSurfaceView).performClick();
        face(120f);
        assertTrue(heading.getText().toString(), heading.getText().toString().contains("056"));
        live.findViewById(R.id.glSurfaceView).performClick();
        face(120f);
        assertTrue(heading.getText().toString(), heading.getText().toString().contains("120"));
    }

    /** With the LIVE_VIEW trial over and unpaid, the details of the light in view stay locked. */
    @Test
    public void liveViewDetailsLockedWithoutLiveView() throws InterruptedException {
        startLiveView(true);
        LiveViewActivity live = liveViewAt(43.50, 7.00, 56f);
        // With the LIVE_VIEW trial ended in 2000 and nothing bought, the data layout is gone and
        // the premium layout takes its place.
        assertEquals(View.GONE, live.findViewById(R.id.dataLayout).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.premiumLayout).getVisibility());
    }
}
