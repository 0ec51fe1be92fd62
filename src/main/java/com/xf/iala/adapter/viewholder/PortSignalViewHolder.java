/*
 * Binds a port signal row: the rule text chosen by the signal's code, and a night light layout
 * chosen by its number and inflated into a container that is emptied first. bindPortSignal is
 * static and takes the root view, so it depends on no holder state. A click posts a task with weak
 * references that opens the port detail screen, passing the enum name.
 */
package com.xf.iala.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.activity.PortDetailActivity;
import com.xf.iala.list.PortSignalListAdapter;
import com.xf.iala.list.item.PortSignalItem;
import com.xf.iala.seamark.PortSignalEnum;
import com.xf.iala.util.CommonUtils;

import java.lang.ref.WeakReference;

public class PortSignalViewHolder extends PortSignalListAdapter.PortSignalHolder {

    private final View rootView;

    /**
     * Set by bind before the static binder runs; captured when a click posts the task.
     */
    private PortSignalEnum portSignal;

    public PortSignalViewHolder(View itemView, final BaseActivity activity) {
        super(itemView);
        this.rootView = itemView;
        rootView.setOnClickListener(view -> openDetail(activity, view));
    }

    private void openDetail(final BaseActivity activity, final View view) {
        new Handler().post(new OpenPortDetailTask(portSignal, activity));
    }

    public static void bindPortSignal(View rootView, Activity activity, PortSignalEnum portSignal) {
        // Set rule text
        TextView portSignalTextView = (TextView) rootView.findViewById(R.id.portSignalTextView);
        // The rule text is the string resource named "port.rule." followed by the signal code.
        portSignalTextView.setText(CommonUtils.getStringByName(activity.getResources(), "port.rule." + portSignal.getCode(), activity.getPackageName()));

        RelativeLayout outputNightLayout = (RelativeLayout) rootView.findViewById(R.id.outputNightLayout);
        // Clearing first keeps a reused row from showing a previous signal's layout alongside the
        // new one.
        outputNightLayout.removeAllViewsInLayout();

        // Affiche layout
        LayoutInflater inflater = activity.getLayoutInflater();
        int layoutId;

        // Numbers 1 to 5 map to port_layout_1 through port_layout_5, and 6 maps to port_layout_2a.
        // Any other number falls to port_layout_5a, so 7 and 0 both give 5a.
        switch (portSignal.getNumber()) {
            case 1:
                layoutId = R.layout.port_layout_1;
                break;

            case 2:
                layoutId = R.layout.port_layout_2;
                break;

            case 3:
                layoutId = R.layout.port_layout_3;
                break;

            case 4:
                layoutId = R.layout.port_layout_4;
                break;

            case 5:
                layoutId = R.layout.port_layout_5;
                break;

            case 6:
                layoutId = R.layout.port_layout_2a;
                break;

            default:
                layoutId = R.layout.port_layout_5a;
                break;
        }

        if (layoutId != 0) {
            // Inflated with no parent, so the container adds it with default layout params.
            outputNightLayout.addView(inflater.inflate(layoutId, null));
        }
    }

    public void bind(Activity activity, PortSignalItem item) {

        this.portSignal = item.getSignal();
        bindPortSignal(rootView, activity, this.portSignal);

    }

    /**
     * Opens PortDetailActivity with the signal's enum name in a one-element String array; does
     * nothing if either weak reference is empty when it runs.
     */
    private final static class OpenPortDetailTask implements Runnable {
        private final WeakReference<PortSignalEnum> portSignalRef;
        private final WeakReference<BaseActivity> activityRef;

        protected OpenPortDetailTask(PortSignalEnum portSignal, BaseActivity activity) {
            this.portSignalRef = new WeakReference<>(portSignal);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            PortSignalEnum portSignal = portSignalRef.get();
            BaseActivity activity = activityRef.get();
            if (portSignal != null && activity != null) {
                Intent intent = new Intent(activity, PortDetailActivity.class);
                intent.putExtra("com.xf.iala.PortDetailActivity.MESSAGE", new String[]{portSignal.name()});
                activity.startActivity(intent);
            }
        }
    }
}
