package com.xf.iala.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.IalaApplication;
import com.xf.iala.R;
import com.xf.iala.SeamarkEnum;
import com.xf.iala.list.BalisageListAdapter;
import com.xf.iala.list.item.BalisageItem;
import com.xf.iala.list.item.FooterItem;
import com.xf.iala.list.item.Item;
import com.xf.iala.seamark.BalisageEnum;
import com.xf.iala.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BalisageActivity extends BaseActivity {

    public static final String TAG = BalisageActivity.class.getSimpleName();

    /**
     * Kept as a field so onPause and onResume can reach the list to save and restore scroll
     * position.
     */
    private RecyclerView recyclerView;

    /**
     * Static and public; onCreate reads it for both the title count and the list items. Each value
     * put below is a one-element array.
     */
    public static final Map<BalisageEnum, SeamarkEnum[]> seamarkMap =
            new TreeMap<>();

    static {
        seamarkMap.put(BalisageEnum.ISOLATED_DANGER, new SeamarkEnum[]{SeamarkEnum.BALISAGE_ISOLATED_DANGER_A});
        seamarkMap.put(BalisageEnum.CARDINAL_NORTH, new SeamarkEnum[]{SeamarkEnum.BALISAGE_CARDINAL_NORTH_Q});
        seamarkMap.put(BalisageEnum.CARDINAL_EAST, new SeamarkEnum[]{SeamarkEnum.BALISAGE_CARDINAL_EAST_VQ});
        seamarkMap.put(BalisageEnum.CARDINAL_SOUTH, new SeamarkEnum[]{SeamarkEnum.BALISAGE_CARDINAL_SOUTH_VQ});
        seamarkMap.put(BalisageEnum.CARDINAL_WEST, new SeamarkEnum[]{SeamarkEnum.BALISAGE_CARDINAL_WEST_VQ});

        seamarkMap.put(BalisageEnum.SAFE_WATER, new SeamarkEnum[]{SeamarkEnum.BALISAGE_SAFE_WATER_A});

        seamarkMap.put(BalisageEnum.LATERAL_PORT_A, new SeamarkEnum[]{SeamarkEnum.BALISAGE_LATERAL_PORT_A});
        seamarkMap.put(BalisageEnum.LATERAL_STAR_A, new SeamarkEnum[]{SeamarkEnum.BALISAGE_LATERAL_STAR_A});
        seamarkMap.put(BalisageEnum.PREF_CHANNEL_PORT_A, new SeamarkEnum[]{SeamarkEnum.BALISAGE_PREF_CHANNEL_PORT_A});
        seamarkMap.put(BalisageEnum.PREF_CHANNEL_STAR_A, new SeamarkEnum[]{SeamarkEnum.BALISAGE_PREF_CHANNEL_STAR_A});
        seamarkMap.put(BalisageEnum.LATERAL_PORT_B, new SeamarkEnum[]{SeamarkEnum.BALISAGE_LATERAL_PORT_B});
        seamarkMap.put(BalisageEnum.LATERAL_STAR_B, new SeamarkEnum[]{SeamarkEnum.BALISAGE_LATERAL_STAR_B});
        seamarkMap.put(BalisageEnum.PREF_CHANNEL_PORT_B, new SeamarkEnum[]{SeamarkEnum.BALISAGE_PREF_CHANNEL_PORT_B});
        seamarkMap.put(BalisageEnum.PREF_CHANNEL_STAR_B, new SeamarkEnum[]{SeamarkEnum.BALISAGE_PREF_CHANNEL_STAR_B});

        seamarkMap.put(BalisageEnum.SPECIAL_DURABLE, new SeamarkEnum[]{SeamarkEnum.BALISAGE_SPECIAL_DURABLE_A});
        seamarkMap.put(BalisageEnum.NEW_DANGER, new SeamarkEnum[]{SeamarkEnum.BALISAGE_NEW_DANGER});
        seamarkMap.put(BalisageEnum.LIGHTHOUSE, new SeamarkEnum[]{SeamarkEnum.BALISAGE_LIGHTHOUSE_A});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IalaApplication.trimMemory();
        setContentView(R.layout.activity_balisage);
        setupToolbar();
        setupTransitions();

        // With the 17 entries put above, the title reads the action label, a middle dot and 17.
        setTitle(getString(R.string.actionBalisage) + " \u00b7 " + seamarkMap.size());

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        BalisageListAdapter adapter = new BalisageListAdapter(this);

        // Items are supplied after the adapter is attached, through setItems.
        recyclerView.setAdapter(adapter);

        List<Item> items = new ArrayList<>();
        for (BalisageEnum balisage : seamarkMap.keySet()) {
            items.add(new BalisageItem(balisage));
        }
        // The footer always comes after every map entry.
        items.add(new FooterItem(R.string.copyright));
        recyclerView.setNestedScrollingEnabled(true);

        adapter.setItems(items);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved under TAG; onResume restores it with the same key.
        CommonUtils.saveRecyclerViewPosition(this, recyclerView, TAG);
    }

    @Override
    public void onResume() {
        super.onResume();

        CommonUtils.restoreRecyclerViewPosition(this, recyclerView, TAG);
    }

}
