package com.xf.iala.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.AppPreferences;
import com.xf.iala.IalaApplication;
import com.xf.iala.R;
import com.xf.iala.list.LocationListAdapter;
import com.xf.iala.list.item.FooterItem;
import com.xf.iala.list.item.Item;
import com.xf.iala.list.item.LocationItem;
import com.xf.iala.util.MapItem;
import com.xf.iala.util.security.PolicyEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the saved map places; a row opens the map of its place.
 */
public class MapsActivity extends BaseActivity2 {
    private RecyclerView recyclerView;
    private LocationListAdapter adapter;

    /**
     * The user's own location first, then the saved places, then the footer.
     */
    private void loadLocations() {
        List<Item> items = new ArrayList<>();
        items.add(new LocationItem(new MapItem(getString(R.string.mapMyCurrentLocation), 0d, 0d, 0f, PolicyEnum.FREE)));
        for (MapItem location : AppPreferences.getLocations()) {
            items.add(new LocationItem(location));
        }
        items.add(new FooterItem(R.string.copyright));
        adapter.setItems(items);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IalaApplication.trimMemory();
        setContentView(R.layout.activity_maps);
        setupToolbar();
        setupTransitions();
        setTitle(getString(R.string.homeCharts));

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LocationListAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reloads the list, so places saved on the map screen show on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadLocations();
    }
}
