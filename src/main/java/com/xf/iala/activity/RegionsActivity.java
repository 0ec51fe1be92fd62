/*
 * Lists regions with their light counts and lets the user choose which ones are enabled, storing
 * each change through AppPreferences. onCreate wires the RecyclerView and adapter, loads
 * per-region light counts once into regionCounts, then builds the list. The menu can enable all
 * regions, clear them all, or enable the regions near the device's last known location. Each of
 * these loads the stored PolicyItem list, changes enabled flags, saves it and rebuilds the adapter
 * items, while toggles reported by the adapter callback only save and report. The selection
 * snackbar shows the number of enabled regions and a light total.
 */
package com.xf.iala.activity;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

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
import com.xf.iala.list.RegionListAdapter;
import com.xf.iala.list.item.FooterItem;
import com.xf.iala.list.item.Item;
import com.xf.iala.list.item.RegionItem;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.PolicyItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RegionsActivity extends BaseActivity implements ItemSelectionCallback {
    public static final String TAG = RegionsActivity.class.getSimpleName();

    private RegionListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Light count per region name, filled once in onCreate; every stored region name needs an
     * entry, because the counts are unboxed into int sums.
     */
    private Map<String, Integer> regionCounts;

    private MenuItem selectAllItem;
    private MenuItem clearAllItem;
    private FusedLocationProviderClient locationClient;
    /**
     * Fallback point for selectRegionsAroundLocation until a last location arrives; a failed or
     * empty location result keeps the current value.
     */
    private LatLng userLocation = new LatLng(43.518723, 7.047042);

    /**
     * Refresh the region list, sorted by name (unlocked regions first when charts are locked), and show the selection count
     */
    private void refreshRegionList() {
        List<Item> items = new ArrayList<>();
        List<PolicyItem> policyItems = AppPreferences.getRegions();

        // Sort regions
        Collections.sort(policyItems, (o1, o2) -> {
            // When charts are locked, a free region sorts before a non-free one; when charts are
            // unlocked, or both regions have the same free flag, names decide. A null name is
            // replaced by a run of Z, so it sorts after names that compare lower than that string.
            if (!FeatureEnum.CHARTS.isUnlocked()) {
                // If charts are not unlocked, show unlocked regions first
                if (o1.getPolicy().isFree() && !o2.getPolicy().isFree())
                    return -1;
                else if (!o1.getPolicy().isFree() && o2.getPolicy().isFree())
                    return 1;
            }
            // Then sort by name
            String a = o1.getName() == null ? "ZZZZZZZZZZZZZ" : o1.getName();
            String b = o2.getName() == null ? "ZZZZZZZZZZZZZ" : o2.getName();
            return a.compareTo(b);
        });
        int count = 0;
        // count adds the light counts of enabled regions only, yet every region gets a row, and
        // the footer always comes last.
        for (PolicyItem policyItem : policyItems) {
            if (policyItem.isEnabled())
                count = count + regionCounts.get(policyItem.getName());
            items.add(new RegionItem(policyItem, regionCounts.get(policyItem.getName())));
        }
        items.add(new FooterItem(R.string.copyright));
        recyclerView.setNestedScrollingEnabled(true);
        adapter.setItems(items);
        showSelectionCount(count);
        // A light total of 0, for example after clearSelection disables everything, opens the
        // no-region dialog.
        if (count == 0)
            AppDialogs.showNoRegion(this);
    }

    /**
     * Enables exactly the stored regions whose names appear in the store's nearby-name set for
     * userLocation and disables all others. It saves the result and rebuilds the list in stored
     * order, without the sort that refreshRegionList applies. The final snackbar reports the size
     * of that name set.
     */
    private void selectRegionsAroundLocation() {
        List<Item> items = new ArrayList<>();

        // Select regions around location
        SqlitePoiStore poiStore = (SqlitePoiStore) PoiStore.getInstance();
        Set<String> regions = poiStore.getNamesNear((float) userLocation.latitude, (float) userLocation.longitude);
        List<PolicyItem> policyItems = AppPreferences.getRegions();
        int selectionCount = 0;
        for (PolicyItem policyItem : policyItems) {
            if (regions.contains(policyItem.getName())) {
                policyItem.setEnabled(true);
                selectionCount = selectionCount + regionCounts.get(policyItem.getName());
            } else
                policyItem.setEnabled(false);
            items.add(new RegionItem(policyItem, regionCounts.get(policyItem.getName())));
        }
        items.add(new FooterItem(R.string.copyright));
        recyclerView.setNestedScrollingEnabled(true);
        adapter.setItems(items);
        AppPreferences.saveRegions(policyItems);
        showSelectionCount(selectionCount);
        CommonUtils.showSnackbarWithOk(this, String.format(getString(R.string.regionsSelectAroundMyLocation), regions.size()));
    }

    private void showSelectionCount(int selectionCount) {
        // The first number is how many regions AppPreferences reports as enabled, and the second
        // is the light total passed in.
        int countRegionsWithCharts = AppPreferences.getEnabledRegions().size();
        CommonUtils.showSnackbarWithOk(this, String.format(getString(R.string.selection), String.valueOf(countRegionsWithCharts), String.valueOf(selectionCount)));
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IalaApplication.trimMemory();

        // Set content and common UI items (Toolbar, menu, etc.)
        setContentView(R.layout.activity_region);
        setupToolbar();
        setupTransitions();

        // Setup region list
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RegionListAdapter(this, this);
        recyclerView.setAdapter(adapter);
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        // Get light counts per region
        regionCounts = ((SqlitePoiStore) PoiStore.getInstance()).countByRegion();

        setTitle(getString(R.string.regions));
        refreshRegionList();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_region, menu);
        // Both items are kept so onOptionsItemSelected can switch which one is visible after its
        // action runs.
        selectAllItem = menu.findItem(R.id.actionSelectAll);
        clearAllItem = menu.findItem(R.id.actionClearAll);

        // Show the "Clear" or "Select All" menu items
        if (AppPreferences.getEnabledRegions().size() == 0) {
            // The choice depends on the current selection: Select All when no region is enabled.
            selectAllItem.setVisible(true);
            clearAllItem.setVisible(false);
        } else {
            selectAllItem.setVisible(false);
            clearAllItem.setVisible(true);
        }
        // My Location is offered only when charts are unlocked.
        menu.findItem(R.id.actionMyLocation).setVisible(FeatureEnum.CHARTS.isUnlocked());

        CommonUtils.showOptionalIcons(menu);
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // Select All and Clear All swap visibility so only the opposite action is offered, and
        // both return true to consume the event.
        if (itemId == R.id.actionSelectAll) {
            selectAll();
            selectAllItem.setVisible(false);
            clearAllItem.setVisible(true);
            return true;
        } else if (itemId == R.id.actionClearAll) {
            clearSelection();
            selectAllItem.setVisible(true);
            clearAllItem.setVisible(false);
            return true;
        } else if (itemId == R.id.actionMyLocation) {
            // This branch does not return, so super.onOptionsItemSelected decides the result;
            // requestLastLocation acts only if IalaApplication.locationGranted is already true
            // when it runs, right after the request.
            IalaApplication.requestLocationPermission(this);
            requestLastLocation();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Retrieve the user's last location
     */
    @SuppressWarnings("MissingPermission")
    private void requestLastLocation() {
        try {
            if (IalaApplication.locationGranted) {
                // Passing the activity scopes the listener, so it is removed when the activity
                // stops; getLastLocation throws SecurityException without location permission, and
                // the catch logs it.
                locationClient.getLastLocation().addOnCompleteListener(this, this::onLastLocation);
            }
        } catch (SecurityException unlikely) {
            Log.e("Exception: %s", unlikely.getMessage());
        }
    }

    /**
     * When last location is available, find regions with lights nearby
     *
     * @param task the task from location client
     */
    private void onLastLocation(Task<Location> task) {
        // On a failed task or a null location, userLocation is kept, so regions are still selected
        // around the previous or fallback point.
        if (task.isSuccessful()) {
            Location location = task.getResult();
            if (location != null)
                userLocation = new LatLng(location.getLatitude(), location.getLongitude());
        }
        selectRegionsAroundLocation();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        // Save the position of the list
        CommonUtils.saveRecyclerViewPosition(this, recyclerView, TAG);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Restore the position of the list
        CommonUtils.restoreRecyclerViewPosition(this, recyclerView, TAG);
    }

    /**
     * Store the new selection and show the selection count
     */
    @Override
    public void onSelectionChanged(List<PolicyItem> selectedPolicies, int totalDistance) {
        // Each stored region is enabled when selectedPolicies contains it, which depends on
        // PolicyItem equality, and is disabled otherwise; the list is not rebuilt here.
        List<PolicyItem> policyItems = AppPreferences.getRegions();
        for (PolicyItem policyItem : policyItems)
            policyItem.setEnabled(selectedPolicies.contains(policyItem));
        AppPreferences.saveRegions(policyItems);
        // totalDistance is shown as the light total, and a value above 2500 also opens the
        // large-light-set dialog.
        showSelectionCount(totalDistance);
        // Show information when the number of lights to show is large
        if (totalDistance > 2500)
            AppDialogs.showLargeLightSet(this);
    }

    /**
     * Unselect all regions and refresh the list
     */
    public void clearSelection() {
        // Disables every stored region, saves, and rebuilds the list through refreshRegionList.
        List<PolicyItem> policyItems = AppPreferences.getRegions();
        for (PolicyItem policyItem : policyItems)
            policyItem.setEnabled(false);
        AppPreferences.saveRegions(policyItems);
        refreshRegionList();
    }

    /**
     * Select all available regions and refresh the list
     */
    public void selectAll() {
        List<PolicyItem> policyItems = AppPreferences.getRegions();
        // With charts unlocked every region is enabled; otherwise only free regions are, and any
        // paid region that was enabled is disabled.
        for (PolicyItem policyItem : policyItems)
            policyItem.setEnabled(FeatureEnum.CHARTS.isUnlocked() || policyItem.getPolicy().isFree());
        AppPreferences.saveRegions(policyItems);
        refreshRegionList();
    }
}
