/*
 * Binds one buoyage list row: a title and an icon looked up by resource name, and a light sketch
 * drawn from the first seamark listed for the row's balisage. bind must run before any click,
 * because the click posts a detail launcher built from the balisage that bind stored.
 */
package com.xf.iala.adapter.viewholder;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.iala.R;
import com.xf.iala.activity.BalisageActivity;
import com.xf.iala.activity.BalisageDetailActivity;
import com.xf.iala.list.BalisageListAdapter;
import com.xf.iala.list.item.BalisageItem;
import com.xf.iala.seamark.BalisageEnum;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.ui.animation.SketchLoadTask;
import com.xf.iala.util.CommonUtils;

public class BalisageViewHolder extends BalisageListAdapter.BalisageHolder {

    private final View rootView;

    /**
     * Set by bind and read when the row is clicked; null until the first bind.
     */
    private BalisageEnum balisage;

    public BalisageViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.rootView = itemView;
        rootView.setOnClickListener(view -> openDetail(activity, view));

    }

    private void openDetail(final Activity activity, final View view) {
        // Posting to a Handler on the calling thread defers the launch until the current click
        // dispatch has finished.
        new Handler().post(new BalisageDetailActivity.BalisageDetailLauncher(balisage, activity));
    }

    public void bind(Activity activity, BalisageItem item) {

        this.balisage = item.getBalisage();

        TextView textView = (TextView) rootView.findViewById(R.id.titleTextView);
        // The title is the string resource whose name is the balisage path, looked up in the app's
        // own package.
        textView.setText(CommonUtils.getStringByName(activity.getResources(), item.getBalisage().getPath(), activity.getPackageName()));

        ImageView imageView = (ImageView) rootView.findViewById(R.id.sketchImageView);
        ImageView icon = (ImageView) rootView.findViewById(R.id.iconImageView);

        // The icon is the drawable whose resource name is the balisage key.
        icon.setImageResource(CommonUtils.getDrawableId(activity.getResources(), balisage.getKey(), activity.getPackageName()));

        // Do seamark image only
        SeamarkMark sm = SeamarkMark.loadResource(BalisageActivity.seamarkMap.get(item.getBalisage())[0].getResId());
        // The sketch comes from the first seamark mapped to this balisage in
        // BalisageActivity.seamarkMap, parsed from its resource and drawn in light mode.
        SketchLoadTask.load(activity, SketchLoadTask.SketchMode.LIGHT, sm.lightDescriptor, imageView);

    }

}
