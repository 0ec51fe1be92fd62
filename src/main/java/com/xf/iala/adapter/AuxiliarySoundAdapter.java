/*
 * Spinner adapter that lists every AuxiliarySoundEnum value in declaration order, showing each
 * sound's name in the icon slot and its localized label as the item text. The static sounds array
 * backs both the adapter rows and the static getSound and indexOfSound lookups, so a spinner
 * position maps straight to an enum constant and back. getView and getDropDownView both go through
 * createView and differ only in whether the drop-down arrow is shown.
 */
package com.xf.iala.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.sound.AuxiliarySoundEnum;

public class AuxiliarySoundAdapter extends ArrayAdapter {
    public final static String simpleName = AuxiliarySoundAdapter.class.getSimpleName();

    /**
     * Sized to the number of enum constants and filled by the static block below, where i and j
     * always advance together, so every slot holds the constant of the same index.
     */
    private static final AuxiliarySoundEnum[] sounds = new AuxiliarySoundEnum[AuxiliarySoundEnum.values().length];

    static {
        for (int i = 0, j = 0; i < AuxiliarySoundEnum.values().length; i++, j++) {
            sounds[j] = AuxiliarySoundEnum.values()[i];
        }
    }

    private final BaseActivity activity;

    public AuxiliarySoundAdapter(BaseActivity context) {
        super(context, R.layout.spinner_simulator_item, sounds);
        this.activity = context;
    }

    public static AuxiliarySoundEnum getSound(int position) {
        return sounds[position];
    }

    /**
     * Searches by identity and falls back to 0, the first sound, when nothing matches, so a null
     * or unknown sound selects position 0.
     */
    public static int indexOfSound(AuxiliarySoundEnum sound) {
        for (int pos = 0; pos < sounds.length; pos++) {
            if (sounds[pos] == sound) {
                return pos;
            }
        }

        return 0;
    }

    /**
     * convertView is never reused, so every call inflates a new row from spinner_simulator_item.
     */
    private View createView(int position, ViewGroup parent, boolean arrow) {
        AuxiliarySoundEnum sound = getSound(position);

        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.spinner_simulator_item, parent, false);

        TextView iconTextView = rowView.findViewById(R.id.iconTextView);
        iconTextView.setText(sound.getName());

        TextView textView = rowView.findViewById(R.id.itemTextView);
        textView.setText(activity.getString(sound.getLabelResId()));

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
