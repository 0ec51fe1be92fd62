/*
 * Spinner adapter over every MeteoVisibility constant in declaration order, using the
 * spinner_luminous_range_item layout. Each row is the localized meteoVisibility label, a space and
 * the constant's own label; the closed spinner shows the drop-down arrow and the open list hides
 * it. There is no index lookup, so positions match MeteoVisibility.values() order directly.
 */
package com.xf.iala.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.iala.R;
import com.xf.iala.util.MeteoVisibility;

public class VisibilityAdapter extends ArrayAdapter {

    private static MeteoVisibility[] visibilities = MeteoVisibility.values();
    private Activity activity;

    public VisibilityAdapter(Activity activity) {
        super(activity, R.layout.spinner_luminous_range_item, visibilities);
        this.activity = activity;
    }

    private View createView(int position, ViewGroup parent, boolean arrow) {
        // Indexes the static array rather than calling getItem; the adapter was built from that
        // same array, so both give the same constant for a position.
        MeteoVisibility meteoVisibility = visibilities[position];
        View rowView = activity.getLayoutInflater().inflate(R.layout.spinner_luminous_range_item, parent, false);

        TextView textView = rowView.findViewById(R.id.itemTextView);

        String meteoVisibilityStr = activity.getString(R.string.meteoVisibility);

        textView.setText(meteoVisibilityStr + " " + meteoVisibility.getLabel());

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
