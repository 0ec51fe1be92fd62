/*
 * Spinner adapter listing every ColorEnum constant except BLACK and GREY, with each row showing a
 * localized color name, the color's code and a drawable swatch. The filtered static colors array
 * feeds the adapter and the static getColor and indexOfColor lookups, so spinner positions map
 * directly to colors. String and drawable resources are found by name at run time through
 * CommonUtils rather than by generated ids.
 */
package com.xf.iala.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.iala.R;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.util.CommonUtils;

public class ColorAdapter extends ArrayAdapter {

    /**
     * The size subtracts 2 for the two excluded colors, so the static block fills every slot only
     * while BLACK and GREY each appear exactly once in ColorEnum.
     */
    private static ColorEnum[] colors = new ColorEnum[ColorEnum.values().length - 2];

    // every color except BLACK and GREY
    static {
        for (int i = 0, j = 0; i < ColorEnum.values().length; i++, j++) {
            if (ColorEnum.values()[i] != ColorEnum.BLACK
                    && ColorEnum.values()[i] != ColorEnum.GREY) {
                colors[j] = ColorEnum.values()[i];
            } else {
                // Undoing the increment keeps j on the same slot, so the next kept color fills the
                // gap left by the skipped one and the array stays packed in enum order.
                j--;
            }
        }
    }

    private Activity activity;

    public ColorAdapter(Activity activity) {
        super(activity, R.layout.spinner_simulator_item, colors);
        this.activity = activity;
    }

    public static ColorEnum getColor(int position) {
        return colors[position];
    }

    public static int indexOfColor(ColorEnum color) {
        for (int pos = 0; pos < colors.length; pos++) {
            if (colors[pos] == color) {
                return pos;
            }
        }

        return 0;
    }

    private View createView(int position, ViewGroup parent, boolean arrow) {
        ColorEnum color = getColor(position);
        // The string resource name is built from the color's name, so each kept color needs a
        // matching action_light_color_ string resource.
        String colorName = "action_light_color_" + color.getName();
        View rowView = activity.getLayoutInflater().inflate(R.layout.spinner_simulator_item, parent, false);

        TextView textView = rowView.findViewById(R.id.itemTextView);
        textView.setText(CommonUtils.getStringByName(activity.getResources(), colorName, activity.getPackageName()));

        TextView iconTextView = rowView.findViewById(R.id.iconTextView);
        iconTextView.setText(color.getCode());

        ImageView iconImageViewColor = rowView.findViewById(R.id.iconImageView);
        iconImageViewColor.setImageResource(CommonUtils.getDrawableId(activity.getResources(), color.getResourceKey(), activity.getPackageName()));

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
