/*
 * Spinner adapter for caller-supplied group names, rendering each one as a localized groupBlasts
 * sentence and as the name wrapped in parentheses in the icon slot. The names are kept per
 * instance and there is no static lookup, so callers map positions themselves. The closed spinner
 * shows the drop-down arrow, and the open list hides it.
 */
package com.xf.iala.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.iala.R;

public class GroupBlastAdapter extends ArrayAdapter {

    private String[] groupNames;
    private Activity activity;

    public GroupBlastAdapter(Activity activity, String[] values) {
        super(activity, R.layout.spinner_simulator_item, values);
        this.activity = activity;
        groupNames = values;
    }

    private View createView(int position, ViewGroup parent, boolean arrow) {
        String groupName = groupNames[position];
        View rowView = activity.getLayoutInflater().inflate(R.layout.spinner_simulator_item, parent, false);

        TextView textView = rowView.findViewById(R.id.itemTextView);
        // The format string receives the raw name, and the icon wraps the same name, so a name
        // "2+1" shows as "(2+1)" in the icon slot.
        textView.setText(String.format(activity.getString(R.string.groupBlasts), groupName));

        TextView iconTextView = rowView.findViewById(R.id.iconTextView);
        iconTextView.setText("(" + groupName + ")");

        ImageView iconImageView = rowView.findViewById(R.id.dropDownImageView);
        iconImageView.setVisibility(arrow ? View.VISIBLE : View.GONE);

        return rowView;
    }


    public View getSpinnerView(int position, View convertView, ViewGroup parent) {
        return createView(position, parent, true);
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position, parent, false);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getSpinnerView(position, convertView, parent);
    }
}
