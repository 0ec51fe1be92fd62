/*
 * Binds a map list row with a lock, current-location or map icon and the map name, and opens that
 * map on click. The lock rule (charts feature locked, and the map's policy missing or not free) is
 * checked in bind to choose the icon. It is checked again when the posted task runs, where a
 * locked map shows the purchase message instead of opening. Maps that open reach GoogleMapActivity
 * as a JSON string extra.
 */
package com.xf.iala.adapter.viewholder;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.iala.FeatureEnum;
import com.xf.iala.PurchaseEnum;
import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.activity.BaseActivity2;
import com.xf.iala.activity.GoogleMapActivity;
import com.xf.iala.list.LocationListAdapter;
import com.xf.iala.list.item.LocationItem;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.MapItem;

import java.lang.ref.WeakReference;

public class MapViewHolder extends LocationListAdapter.LocationHolder {

    private final View rootView;

    /**
     * Set by bind and handed to the click task; stays null if the item had no location.
     */
    private MapItem map;
    private final BaseActivity activity;

    public MapViewHolder(View itemView, final BaseActivity2 activity) {
        super(itemView);
        this.rootView = itemView;
        this.activity = activity;
        rootView.setOnClickListener(view -> openMap(activity, view));
    }

    private void openMap(final BaseActivity2 activity, final View view) {
        new Handler().post(new OpenMapTask(map, activity));
    }

    public void bind(LocationItem item) {

        this.map = item.getLocation();
        // With no location, the row is left unchanged; a click then posts a task holding a null
        // map, which does nothing.
        if (this.map == null) return;

        // Si charts verrouillé et carte non gratuite
        if (!FeatureEnum.CHARTS.isUnlocked() && (item.getLocation().getPolicy() == null || !item.getLocation().getPolicy().isFree())) {

            // Example: charts locked and a null policy give the lock icon; charts unlocked, or a
            // free policy, fall through to the other icons.
            ImageView imageView = (ImageView) rootView.findViewById(R.id.anImageView);
            imageView.setImageResource(R.drawable.lock_24);

        } else {

            // Tester si icon
            if (item.getLocation().getName().equalsIgnoreCase(activity.getString(R.string.mapMyCurrentLocation))) {
                // A map whose name matches the current-location string, ignoring case, gets the
                // location icon.
                ImageView imageView = (ImageView) rootView.findViewById(R.id.anImageView);
                imageView.setImageResource(R.drawable.my_location);
            } else {
                ImageView imageView = (ImageView) rootView.findViewById(R.id.anImageView);
                imageView.setImageResource(R.drawable.map_24);
            }

        }


        if (item.getLocation() != null) {
            TextView textView = (TextView) rootView.findViewById(R.id.titleTextView);
            textView.setText(this.map.getName());
        }

    }


    /**
     * Holds the map and the activity weakly so the posted task does not keep them alive; it acts
     * only if both remain.
     */
    private final static class OpenMapTask implements Runnable {
        private final WeakReference<MapItem> mapRef;
        private final WeakReference<BaseActivity2> activityRef;

        protected OpenMapTask(MapItem map, BaseActivity2 activity) {
            this.mapRef = new WeakReference<>(map);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            MapItem map = mapRef.get();
            BaseActivity2 activity = activityRef.get();
            if (map != null && activity != null) {

                // Same rule as in bind, so a locked map shows the premium purchase prompt for
                // charts and never opens.
                if (!FeatureEnum.CHARTS.isUnlocked() && (map.getPolicy() == null || !map.getPolicy().isFree())) {
                    CommonUtils.showPurchaseMessage(activity, PurchaseEnum.PREMIUM, FeatureEnum.CHARTS);
                    return;
                }

                Intent intent = new Intent(activity, GoogleMapActivity.class);
                intent.putExtra("com.xf.iala.GoogleMapActivity.MESSAGE", map.toJson3());
                activity.startActivity(intent);
            }
        }
    }
}
