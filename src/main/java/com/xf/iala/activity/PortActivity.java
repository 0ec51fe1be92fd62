package com.xf.iala.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.IalaApplication;
import com.xf.iala.R;
import com.xf.iala.list.PortSignalListAdapter;
import com.xf.iala.list.item.FooterItem;
import com.xf.iala.list.item.Item;
import com.xf.iala.list.item.PortSignalItem;
import com.xf.iala.seamark.PortSignalEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the list of port traffic signals; a row opens PortDetailActivity.
 */
public class PortActivity extends BaseActivity {
    public static final String TAG = PortActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private PortSignalListAdapter adapter;

    /**
     * One row per PortSignalEnum in declaration order, with the footer last.
     */
    private void loadSignals() {
        List<Item> items = new ArrayList<>();

        // values() gives the constants in declaration order, so the rows follow the enum's order.
        for (PortSignalEnum signal : PortSignalEnum.values()) {
            // The row holder opens the detail itself.
            items.add(new PortSignalItem(null, signal));
        }

        items.add(new FooterItem(R.string.copyright));

        recyclerView.setNestedScrollingEnabled(true);

        adapter.setItems(items);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        IalaApplication.trimMemory();
        setContentView(R.layout.activity_port);
        setupToolbar();
        setupTransitions();

        setTitle(getString(R.string.featurePortSignals));

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new PortSignalListAdapter(this);
        recyclerView.setAdapter(adapter);

        // This must stay after the recycler view and adapter fields are assigned, since
        // loadSignals uses both and would throw a NullPointerException before them.
        loadSignals();
    }
}
