/*
 * Spinner adapter offering nominal ranges from 1 to maxRange (40), each shown with the
 * spinner_luminous_range_item layout as the localized lightNominalRange label followed by the
 * number and "M". The static ranges array is built once at class load. getNominalRange therefore
 * converts a spinner position to a range by plain indexing.
 */
package com.xf.iala.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity;

public class NominalRangeAdapter extends ArrayAdapter {

    private static Integer[] ranges;
    /**
     * Read only by the static block, so changing it after class loading does not resize ranges.
     */
    private static int maxRange = 40;

    // ranges from 1 to maxRange nautical miles
    static {
        ranges = new Integer[maxRange];
        for (int i = 0; i < maxRange; i++) {
            ranges[i] = i + 1;
        }
    }

    private final BaseActivity activity;

    public NominalRangeAdapter(BaseActivity context) {
        super(context, R.layout.spinner_luminous_range_item, ranges);
        this.activity = context;

    }

    private View createView(int position, ViewGroup parent, boolean arrow) {
        int nominalRange = getNominalRange(position);
        View rowView = activity.getLayoutInflater().inflate(R.layout.spinner_luminous_range_item, parent, false);

        TextView textView = rowView.findViewById(R.id.itemTextView);
        String nominalRangeStr = activity.getString(R.string.lightNominalRange);

        textView.setText(nominalRangeStr + " " + String.valueOf(nominalRange) + "M");

        ImageView iconImageView = rowView.findViewById(R.id.dropDownImageView);
        iconImageView.setVisibility(arrow ? View.VISIBLE : View.GONE);

        return rowView;
    }

    public View getSpinnerView(int position, View convertView, ViewGroup parent) {
        return createView(position, parent, true);
    }

    /**
     * Position p maps to range p + 1: position 0 gives 1 and position 39 gives 40, and a position
     * past the end throws ArrayIndexOutOfBoundsException.
     */
    public int getNominalRange(int position) {
        return ranges[position];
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
