/*
 * Binds a light character row: abbreviation, class name and one or two light sketches built from
 * the character's seamark resources. Each resource id is parsed on its own, so a resource that
 * fails to parse is logged and skipped while the rest still load. A click posts a detail-launch
 * task with the character stored by the last bind.
 */
package com.xf.iala.adapter.viewholder;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.activity.LightCharacterDetailActivity;
import com.xf.iala.list.LightCharacterListAdapter;
import com.xf.iala.list.item.LightCharacterItem;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.light.LightCharacterEnum;
import com.xf.iala.ui.animation.SketchLoadTask;
import com.xf.iala.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class LightCharacterViewHolder extends LightCharacterListAdapter.LightCharacterHolder {

    /**
     * Log tag for seamark parse failures.
     */
    public final static String TAG = "b0";

    private final View rootView;

    /**
     * Stored by bind and read at click time; null when the item carries no character.
     */
    private LightCharacterEnum lightCharacter;

    public LightCharacterViewHolder(View itemView, final Activity activity) {
        super(itemView);
        this.rootView = itemView;
        rootView.setOnClickListener(view -> openDetail(activity, view));
    }

    private void openDetail(final Activity activity, final View view) {
        new Handler().post(new LightCharacterDetailActivity.LaunchDetailTask(lightCharacter, activity));
    }

    public void bind(BaseActivity activity, LightCharacterItem item) {

        lightCharacter = item.getCharacter();

        // Parcours à partir de la racine pour trouver les vues, puis set values
        if (item.getCharacter() != null) {

            TextView tvAbbr = (TextView) rootView.findViewById(R.id.abbreviationTextView);
            TextView tvName = (TextView) rootView.findViewById(R.id.classTextView);
            ImageView imgSketch0 = (ImageView) rootView.findViewById(R.id.sketch0ImageView);
            ImageView imgSketch1 = (ImageView) rootView.findViewById(R.id.sketch1ImageView);

            tvAbbr.setText(lightCharacter.getAbbreviation(activity));
            tvName.setText(lightCharacter.getClassName(activity));

            // Parsed marks keep the order of the resource ids, so the first id that parses drives
            // the main sketch.
            List<SeamarkMark> seamarks = new ArrayList<>();
            int[] resIds = lightCharacter.getResourceIds();

            for (int i = 0; i < resIds.length; i++) {
                try {
                    seamarks.add(SeamarkMark.loadResource(resIds[i]));
                } catch (Exception exc) {
                    // The raw XML of the failing resource is logged with the exception, to show
                    // what could not be parsed.
                    Log.e(TAG, "Seamark was not correctly parsed from xml " + CommonUtils.readRawResourceAsString(activity, resIds[i]), exc);
                }
            }

            // Loading sketches
            SketchLoadTask.SketchMode mode = SketchLoadTask.SketchMode.LIGHT;

            // The first parsed seamark fills the main sketch.
            SketchLoadTask.load(activity, mode, seamarks.get(0).lightDescriptor, imgSketch0);

            // With two or more parsed marks, the second sketch is drawn and shown. With exactly
            // one, it is set to GONE so it takes no space. Marks past the second are not
            // displayed.
            if (seamarks.size()>1){
                SketchLoadTask.load(activity, mode, seamarks.get(1).lightDescriptor, imgSketch1);
                imgSketch1.setVisibility(View.VISIBLE);
            }else{
                imgSketch1.setVisibility(View.GONE);
            }

        }


    }


}
