/*
 * Binds one row of the lights list from a point of interest: shortened remarks, an optional
 * distance, the region code, and an icon and light sketch derived from the parsed light
 * characteristic. bind stores the activity and item so that a click can launch the light screen
 * for that point. Parsing errors are caught and logged, leaving the name, distance and region
 * already set.
 */
package com.xf.iala.adapter.viewholder;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.iala.R;
import com.xf.iala.activity.LightActivity;
import com.xf.iala.marker.DetailLevel;
import com.xf.iala.characteristic.LightCharacteristicParser;
import com.xf.iala.list.LightsListAdapter;
import com.xf.iala.list.item.LightsItem;
import com.xf.iala.seamark.render.BitmapWorkerTask;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.ui.animation.SketchLoadTask;
import com.xf.iala.util.CommonUtils;

import java.text.DecimalFormat;
import java.util.List;

public class LightViewHolder extends LightsListAdapter.LightsHolder {

    public final static String TAG = "d0";

    private final View rootView;
    /**
     * item and activity are set by bind and read by the click handler.
     */
    private LightsItem item;
    private Activity activity;

    public LightViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        rootView.setOnClickListener(view -> openDetail(view));
    }

    private void openDetail(final View view) {
        new Handler().post(new LightActivity.LaunchTask(activity, item.getPoi()));
    }

    public void bind(Activity activity, LightsItem item) {
        this.activity = activity;
        this.item = item;

        TextView nameTextView = (TextView) rootView.findViewById(R.id.nameTextView);

        // Remarks are shortened with a limit of 22.
        nameTextView.setText(CommonUtils.ellipsize(item.getPoi().remarks, 22));

        // A brightness of -1 means no value. Otherwise it is formatted with at most one decimal
        // and wrapped, so 12.34 gives "@12.3M" and 5.0 gives "@5M".
        if (item.getBrightness() != -1d) {
            DecimalFormat formater = new DecimalFormat("####.#");
            TextView distanceTextView = (TextView) rootView.findViewById(R.id.distanceTextView);
            distanceTextView.setVisibility(View.VISIBLE);
            distanceTextView.setText("@" + formater.format(item.getBrightness()) + "M");
        }

        TextView regionTextView = (TextView) rootView.findViewById(R.id.regionTextView);

        regionTextView.setText(item.getPoi().code);

        TextView characteristicTextView = (TextView) rootView.findViewById(R.id.characteristicTextView);
        ImageView imageView0 = (ImageView) rootView.findViewById(R.id.sketchImageView);
        ImageView iconImageView = (ImageView) rootView.findViewById(R.id.iconImageView);

        try {
            // The parsed seamarks feed both the icon loader, at low detail, and the sketch, so
            // both reflect the same characteristic.
            List<SeamarkMark> seamarks = LightCharacteristicParser.parse(item.getPoi());
            BitmapWorkerTask.startLoading(this.activity, item.getPoi(), iconImageView, DetailLevel.LOW, seamarks, R.drawable.empty);

            // With no seamarks, the sketch and the characteristic label are left as they were.
            if (seamarks.size() > 0) {
                SeamarkMark seamarkMark = seamarks.get(0);
                SketchLoadTask.load(activity, SketchLoadTask.SketchMode.LIGHT, seamarkMark.lightDescriptor, imageView0);
                characteristicTextView.setText(seamarkMark.light.getLabel(true));
            }

        } catch (Exception exc) {
            // Any failure in parsing or loading is logged and swallowed, so one bad point does not
            // break the list.
            Log.e(TAG, "Oups : " + exc.getMessage(), exc);
        }

    }


}
