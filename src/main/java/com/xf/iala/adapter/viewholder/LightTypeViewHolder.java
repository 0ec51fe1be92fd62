/*
 * Binds a light type row (a localized title and an icon) and opens the light type detail screen on
 * click. The click posts a task that holds weak references to the light type and the activity. The
 * task starts the detail activity with the enum constant's name passed as a one-element string
 * array extra.
 */
package com.xf.iala.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.iala.R;
import com.xf.iala.activity.LightTypeDetailActivity;
import com.xf.iala.list.LightTypeListAdapter;
import com.xf.iala.list.item.LightTypeItem;
import com.xf.iala.seamark.light.LightTypeEnum;
import com.xf.iala.util.CommonUtils;

import java.lang.ref.WeakReference;

public class LightTypeViewHolder extends LightTypeListAdapter.LightTypeHolder {

    private final View rootView;

    /**
     * Set in bind and captured when a click posts the task.
     */
    private LightTypeEnum lightType;

    public LightTypeViewHolder(View itemView, final Activity activity) {
        super(itemView);
        this.rootView = itemView;
        rootView.setOnClickListener(view -> openDetail(activity, view));
    }

    private void openDetail(final Activity activity, final View view) {
        new Handler().post(new OpenLightTypeDetailTask(lightType, activity));
    }

    public void bind(Activity activity, LightTypeItem item) {
        this.lightType = item.getLightType();

        // First field is always title ressource id
        if (item.getLightType() != null) {

            TextView textView = (TextView) rootView.findViewById(R.id.titleTextView);
            // The title is the string resource named by the light type key; a row whose item has
            // no light type keeps its previous text and icon.
            textView.setText(CommonUtils.getStringByName(activity.getResources(), item.getLightType().getKey(), activity.getPackageName()));

            // Second field is always icon ressource id
            ImageView imageView = (ImageView) rootView.findViewById(R.id.iconImageView);
            imageView.setImageResource(item.getLightType().getIconRes());

        }

    }


    /**
     * Runnable posted from a click; its weak references let the activity be collected before the
     * task runs, and the task does nothing if either reference is empty by then.
     */
    private final static class OpenLightTypeDetailTask implements Runnable {
        private final WeakReference<LightTypeEnum> lightTypeRef;
        private final WeakReference<Activity> activityRef;

        protected OpenLightTypeDetailTask(LightTypeEnum lightType, Activity activity) {
            this.lightTypeRef = new WeakReference<>(lightType);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            LightTypeEnum lightType = lightTypeRef.get();
            Activity activity = activityRef.get();
            // A null light type from an unbound row also stops here, since a weak reference to
            // null returns null.
            if (lightType != null && activity != null) {
                Intent intent = new Intent(activity, LightTypeDetailActivity.class);
                intent.putExtra("com.xf.iala.LightTypeDetailActivity.MESSAGE", new String[]{lightType.name()});
                activity.startActivity(intent);
            }
        }
    }
}
