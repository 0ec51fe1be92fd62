package com.xf.iala.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.IalaApplication;
import com.xf.iala.R;
import com.xf.iala.list.LightCharacterListAdapter;
import com.xf.iala.list.item.FooterItem;
import com.xf.iala.list.item.Item;
import com.xf.iala.list.item.LightCharacterItem;
import com.xf.iala.seamark.light.LightCharacterEnum;
import com.xf.iala.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Shows the list of light characters.
 */
public class LightCharacterActivity extends BaseActivity {
    public static final String TAG = LightCharacterActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private LightCharacterListAdapter adapter;
    /**
     * A TreeSet keeps the enum's natural order, which is declaration order rather than the order
     * of the add calls below; adding a constant twice keeps one entry. The set is public, static
     * and mutable, so changes made anywhere alter this screen's list and title count.
     */
    public static final Set<LightCharacterEnum> characters = new TreeSet<>();

    static {
        characters.add(LightCharacterEnum.F);
        characters.add(LightCharacterEnum.OC);
        characters.add(LightCharacterEnum.OC_GROUP);
        characters.add(LightCharacterEnum.OC_COMPOSITE_GROUP);
        characters.add(LightCharacterEnum.ISO);
        characters.add(LightCharacterEnum.FL);
        characters.add(LightCharacterEnum.LFL);
        characters.add(LightCharacterEnum.LFL_GROUP);
        characters.add(LightCharacterEnum.FL_GROUP);
        characters.add(LightCharacterEnum.FL_COMPOSITE_GROUP);
        characters.add(LightCharacterEnum.Q);
        characters.add(LightCharacterEnum.Q_GROUP);
        characters.add(LightCharacterEnum.VQ);
        characters.add(LightCharacterEnum.VQ_GROUP);
        characters.add(LightCharacterEnum.UQ);
        characters.add(LightCharacterEnum.FFL);
        characters.add(LightCharacterEnum.FISO);
        characters.add(LightCharacterEnum.AL);
        characters.add(LightCharacterEnum.OCAL);
        characters.add(LightCharacterEnum.MO);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IalaApplication.trimMemory();
        setContentView(R.layout.activity_light_character);
        setupToolbar();
        setupTransitions();
        // The count in the title is the set size, 20 with the entries added above, joined to the
        // label by a middle dot.
        setTitle(getString(R.string.actionLightCharacter) + " \u00b7 " + characters.size());

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new LightCharacterListAdapter(this);
        recyclerView.setAdapter(adapter);

        loadCharacters();
    }

    /**
     * Must run after recyclerView and adapter are assigned in onCreate, or it fails with a null
     * reference.
     */
    private void loadCharacters() {
        List<Item> items = new ArrayList<>();

        for (LightCharacterEnum character : characters) {
            items.add(new LightCharacterItem(character));
        }

        // The footer is added after the loop so it always comes last in the list.
        items.add(new FooterItem(R.string.copyright));

        recyclerView.setNestedScrollingEnabled(true);

        adapter.setItems(items);
    }

    @Override
    public void onPause() {
        super.onPause();
        // TAG is the key, so the position saved here is the one onResume restores.
        CommonUtils.saveRecyclerViewPosition(this, recyclerView, TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.restoreRecyclerViewPosition(this, recyclerView, TAG);
    }
}
