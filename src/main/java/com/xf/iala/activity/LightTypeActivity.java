package com.xf.iala.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.IalaApplication;
import com.xf.iala.R;
import com.xf.iala.list.LightTypeListAdapter;
import com.xf.iala.list.item.FooterItem;
import com.xf.iala.list.item.Item;
import com.xf.iala.list.item.LightTypeItem;
import com.xf.iala.seamark.light.LightTypeEnum;
import com.xf.iala.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the list of light types.
 */
public class LightTypeActivity extends BaseActivity {
    public static final String TAG = LightTypeActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private LightTypeListAdapter adapter;

    /**
     * Must run after onCreate assigns recyclerView and adapter.
     */
    private void loadTypes() {
        List<Item> items = new ArrayList<>();

        for (LightTypeEnum lte : LightTypeEnum.values()) {
            // The click listener given to each item is empty, so this activity takes no action
            // when an item is tapped.
            items.add(new LightTypeItem(view -> {

            }, lte));
        }

        // The footer is added after the loop so it is always the last row.
        items.add(new FooterItem(R.string.copyright));

        recyclerView.setNestedScrollingEnabled(true);

        adapter.setItems(items);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        IalaApplication.trimMemory();
        setContentView(R.layout.activity_light_type);
        setupToolbar();
        setupTransitions();

        setTitle(getString(R.string.actionLightType));

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new LightTypeListAdapter(this);
        recyclerView.setAdapter(adapter);

        loadTypes();
    }

    @Override
    public void onPause() {
        super.onPause();
        // TAG is the key, so this position is the one onResume restores.
        CommonUtils.saveRecyclerViewPosition(this, recyclerView, TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.restoreRecyclerViewPosition(this, recyclerView, TAG);
    }
}
