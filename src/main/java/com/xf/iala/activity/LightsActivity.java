/*
 * Lists lights from the POI database for the regions enabled in AppPreferences, filtered by the
 * search box. Every text change is saved to AppPreferences.searchText and reruns filterLights.
 * filterLights queries by region, by region and name, or, when the text parses as coordinates, by
 * a box around that point, with the results sorted by distance. The location menu action fetches
 * the last known position and writes it into the search box, which triggers the same path. Result
 * counts and hints are shown as snackbars after a short debounce.
 */
package com.xf.iala.activity;

import android.content.Intent;
import android.graphics.RectF;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.xf.iala.AppPreferences;
import com.xf.iala.FeatureEnum;
import com.xf.iala.IalaApplication;
import com.xf.iala.R;
import com.xf.iala.activity.dialog.AppDialogs;
import com.xf.iala.db.PoiStore;
import com.xf.iala.db.SqlitePoiStore;
import com.xf.iala.list.LightsListAdapter;
import com.xf.iala.list.item.FooterItem;
import com.xf.iala.list.item.Item;
import com.xf.iala.list.item.LightsItem;
import com.xf.iala.characteristic.SeamarkRecord;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.PolicyItem;
import com.xf.iala.util.maps.CoordinateParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LightsActivity extends BaseActivity {

    public static final String TAG = LightsActivity.class.getSimpleName();

    private LightsListAdapter adapter;
    private LinearLayout searchLayout;
    private EditText searchEditText;

    private FusedLocationProviderClient locationClient;
    /**
     * Fallback position used when no location has been obtained; updateLocationText formats
     * whatever is stored here.
     */
    private LatLng currentPosition = new LatLng(43.518723, 7.047042);

    private RecyclerView lightsRecycler;
    private final Handler handler = new Handler();
    /**
     * The snackbar currently waiting on handler; it is replaced whenever a new message is queued.
     */
    private Runnable pendingToast;

    /*********************************************************************************************
     * UI Utilities.
     *********************************************************************************************/

    private void showToast(String msg) {
        CommonUtils.showSnackbarWithOk(this, msg);
    }

    /**
     * Debounces messages. Any pending message is cancelled, along with every other callback on
     * handler, and the new one runs after 100 ms. As a result, fast typing produces a single
     * snackbar for the last result.
     */
    private void showToastDelayed(String msg) {
        if (pendingToast != null) {
            handler.removeCallbacks(pendingToast);
            handler.removeCallbacksAndMessages(null);
            pendingToast = null;
        }

        pendingToast = () -> showToast(msg);
        handler.postDelayed(pendingToast, 100);
    }

    private void filterLights() {
        // With no enabled regions there is nothing to query, so the region picker opens instead.
        if (AppPreferences.getEnabledRegions().size() == 0) {
            openRegions();
        } else {
            final CoordinateParser parser = new CoordinateParser();
            // When parse returns true, the parser's latitude and longitude set a box 1 degree on
            // each side. For example, 43.5, 7.0 gives left 6.0, top 44.5, right 8.0, bottom 42.5.
            boolean needsBounds = parser.parse(AppPreferences.searchText);
            RectF bounds = null;
            if (needsBounds) {
                bounds = new RectF(
                        (float)(parser.getLongitude() - 1.0f),
                        (float)(parser.getLatitude() + 1.0f),
                        (float)(parser.getLongitude() + 1.0f),
                        (float)(parser.getLatitude() - 1.0f)
                );
            }

            final List<Item> items = new ArrayList<>();
            final SqlitePoiStore poiStore = (SqlitePoiStore)PoiStore.getInstance();

            boolean boundsQueried = false;
            // Regions are sent to the store in the subsets returned by splitIntoChunks with size
            // 25, and the results of every subset are merged into items.
            for (List<PolicyItem> subset : CommonUtils.splitIntoChunks(AppPreferences.getEnabledRegions(), 25)) {

                final List<SeamarkRecord> matches;
                // Blank text lists everything in the regions. Coordinate text ignores the regions
                // and uses the box. Any other text is matched against names within the regions.
                if ((AppPreferences.searchText == null) || (AppPreferences.searchText.trim().length() == 0)) {
                    matches = poiStore.queryByRegions(subset);
                } else {
                    if (needsBounds) {
                        // The box query does not depend on the subset, so it runs for the first
                        // subset only. Later subsets add nothing, which avoids duplicate entries.
                        matches = boundsQueried ? new ArrayList<>() : poiStore.queryInBounds(bounds);
                        boundsQueried = true;
                    } else {
                        matches = poiStore.queryByRegionsAndName(subset, AppPreferences.searchText);
                    }
                }

                for (SeamarkRecord poi : matches) {
                    items.add(new LightsItem(poi));
                }
            }

            final float[] results = new float[3];

            // Every entry is a LightsItem at this point, because the footer is added after
            // sorting.
            Collections.sort(items, (mk1, mk2) -> {
                LightsItem l1 = (LightsItem) mk1;
                LightsItem l2 = (LightsItem) mk2;

                if (l1 == null || l2 == null) {
                    return 0;
                }

                if (l1.getPoi() == null || l2.getPoi() == null) {
                    return 0;
                }

                // For a coordinate search, each item's brightness field caches its distance from
                // the parsed point in nautical miles; -1 means not yet computed. Each distance is
                // therefore worked out at most once, and items sort nearest first. The results
                // array is reused for every distance.
                if (needsBounds) {
                    if (l1.getBrightness() == -1) {
                        Location.distanceBetween(parser.getLatitude(), parser.getLongitude(), l1.getPoi().latitude, l1.getPoi().longitude, results);
                        l1.setBrightness(CommonUtils.metersToNauticalMiles(results[0]));
                    }
                    if (l2.getBrightness() == -1) {
                        Location.distanceBetween(parser.getLatitude(), parser.getLongitude(), l2.getPoi().latitude, l2.getPoi().longitude, results);
                        l2.setBrightness(CommonUtils.metersToNauticalMiles(results[0]));
                    }
                    return Double.compare(l1.getBrightness(), l2.getBrightness());
                } else {
                    // Otherwise items sort by remarks text. A missing remark is replaced by a run
                    // of Z so that it sorts after ordinary upper-case text.
                    String remarks1 = l1.getPoi().remarks == null ? "ZZZZZZZZZZZZZ" : l1.getPoi().remarks;
                    String remarks2 = l2.getPoi().remarks == null ? "ZZZZZZZZZZZZZ" : l2.getPoi().remarks;
                    return remarks1.compareTo(remarks2);
                }
            });

            items.add(new FooterItem(R.string.copyright));
            lightsRecycler.setNestedScrollingEnabled(true);
            adapter.setItems(items);

            // The count subtracts one for the footer; for example, 40 lights over 3 regions passes
            // 40 and 3 to the listOfLights format.
            showToastDelayed(String.format(getString(R.string.listOfLights), items.size() - 1, AppPreferences.getEnabledRegions().size()));
        }
    }

    /**
     * Utility method to format the location.
     */
    private void updateLocationText() {

        // Writes a hemisphere letter before each absolute value; for example, the default
        // 43.518723, 7.047042 becomes 'N43.518723  E7.047042'. A longitude of exactly 0 is written
        // as W. Setting the text fires the TextWatcher, so the list is refiltered with this text.
        String lat = ((currentPosition.latitude >= 0) ? ("N" + currentPosition.latitude) : ("S" + Math.abs(currentPosition.latitude))) + " ";
        String lng = ((currentPosition.longitude > 0) ? (lat + " E" + currentPosition.longitude) : (lat + " W" + Math.abs(currentPosition.longitude)));

        searchEditText.setText(lng);
        showToastDelayed(getString(R.string.lightsSelectAroundMyLocation));
    }

    private void requestLocation() {
        try {
            // Asks for the last location only when the permission flag is already set; otherwise
            // the attempt is only logged.
            if (IalaApplication.locationGranted) {
                Log.i(TAG, "Location permission is granted.");
                locationClient.getLastLocation().addOnCompleteListener(
                        this,
                        task -> onLocationResult(task));
            } else {
                Log.i(TAG, "Location permission is NOT granted.");
            }
        } catch (SecurityException se) {
            Log.e("Exception: %s", se.getMessage());
        }
    }

    private void openRegions() {
        Intent intent = new Intent(this, RegionsActivity.class);
        startActivity(intent);
    }

    /**
     * Called when the device's location is acquired.
     */
    private void onLocationResult(Task<Location> task) {
        // A failed task or a null location keeps the previous position, and the search box is
        // filled in either way.
        if (task.isSuccessful()) {
            Location locationObject = task.getResult();

            if (locationObject != null) {
                currentPosition = new LatLng(locationObject.getLatitude(), locationObject.getLongitude());
                if (currentPosition != null) {
                    Log.i(TAG, "Last known location is " + currentPosition.toString());
                }
            }
        }
        updateLocationText();
    }

    /*********************************************************************************************
     * Click handlers.
     *********************************************************************************************/

    public void onClearSearchClicked(View view) {
        // Clearing the text fires the TextWatcher, which hides the search bar and refilters with
        // empty text.
        searchEditText.setText("");
        try {
            CommonUtils.hideKeyboard(this);
        } catch (Exception ioe) {
            Log.e(TAG, "Unable to hide keyboard", ioe);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IalaApplication.trimMemory();
        setContentView(R.layout.activity_lights);

        setupToolbar();
        setupTransitions();

        setTitle(getString(R.string.actionIndex));

        searchLayout = findViewById(R.id.searchLayout);

        lightsRecycler = findViewById(R.id.recyclerview);
        lightsRecycler.setHasFixedSize(false);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        lightsRecycler.setLayoutManager(llm);

        adapter = new LightsListAdapter(LightsActivity.this);
        lightsRecycler.setAdapter(adapter);

        locationClient = LocationServices.getFusedLocationProviderClient(this);

        // Settings must be loaded before the watcher and the initial setText below read
        // AppPreferences.searchText.
        AppPreferences.loadSettings();

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Saves the text first, so that filterLights, which reads
                // AppPreferences.searchText, sees the new value.
                AppPreferences.searchText = searchEditText.getText().toString();
                AppPreferences.saveSettings();
                searchLayout.setVisibility(AppPreferences.searchText.trim().length() == 0 ? View.GONE : View.VISIBLE);
                filterLights();
            }
        };

        searchEditText = findViewById(R.id.searchEditText);
        searchEditText.addTextChangedListener(watcher);
        // Set after the watcher is attached, so this restores the last search and also runs the
        // first filterLights.
        searchEditText.setText(AppPreferences.searchText);

        AppDialogs.showDisclaimerDelayed(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lights, menu);
        // The my-location action is shown only when the CHARTS feature is unlocked.
        menu.findItem(R.id.actionMyLocation).setVisible(FeatureEnum.CHARTS.isUnlocked());
        CommonUtils.showOptionalIcons(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection.
        switch (item.getItemId()) {
            case R.id.actionMyLocation:
                // The permission is requested and the location fetched in the same step;
                // requestLocation does nothing unless locationGranted is already true.
                IalaApplication.requestLocationPermission(this);
                requestLocation();
                break;
            case R.id.actionRegionSettings:
                openRegions();
                break;
            case R.id.actionSearch:
                // Tapping search while the bar is open clears the text, and the watcher then hides
                // the bar.
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    searchEditText.setText("");
                } else {
                    searchLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The scroll position is saved under TAG here and restored in onResume.
        CommonUtils.saveRecyclerViewPosition(this, lightsRecycler, TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.restoreRecyclerViewPosition(this, lightsRecycler, TAG);
    }

    public void onSelectGeoFormat(MenuItem item) {
        // Menu handler that opens the coordinate format dialog.
        AppDialogs.showCoordFormat(this);
    }

}
