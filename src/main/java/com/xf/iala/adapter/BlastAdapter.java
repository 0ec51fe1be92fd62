/*
 * Spinner adapter over all BlastEnum constants in declaration order, rendering each one as its
 * name in the icon slot and its localized label as the item text. The static blasts array is
 * shared by the rows and by indexOfBlast, so a stored blast can be turned back into a spinner
 * position. The collapsed view from getView shows the drop-down arrow, and the open list rows from
 * getDropDownView hide it.
 */
package com.xf.iala.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.iala.R;
import com.xf.iala.sound.BlastEnum;

public class BlastAdapter extends ArrayAdapter {

    private Activity activity;
    private static BlastEnum[] blasts = BlastEnum.values();

    public BlastAdapter(Activity activity) {
        super(activity, R.layout.spinner_simulator_item, blasts);
        this.activity = activity;
    }

    /**
     * Linear search by identity; a blast not in the list, including null, falls back to position
     * 0.
     */
    public static int indexOfBlast(BlastEnum blast) {
        for (int pos = 0; pos < blasts.length; pos++) {
            if (blasts[pos] == blast) {
                return pos;
            }
        }

        return 0;
    }

    private View createView(int position, ViewGroup parent, boolean arrow) {
        BlastEnum blast = blasts[position];
        View rowView = activity.getLayoutInflater().inflate(R.layout.spinner_simulator_item, parent, false);

        TextView textView = rowView.findViewById(R.id.itemTextView);
        textView.setText(activity.getString(blast.getLabelResId()));

        TextView iconTextView = rowView.findViewById(R.id.iconTextView);
        iconTextView.setText(blast.getName());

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
