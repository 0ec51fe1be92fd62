/*
 * Spinner adapter for a caller-supplied array of BlastCharacterEnum values, showing each one's
 * pattern in the icon slot and its localized label as the item text. The constructor stores the
 * array in a static field, so the static getBlastCharacter and indexOfBlastCharacter resolve
 * positions against the most recently built adapter. createView instead reads the adapter's own
 * items through getItem. An adapter must be built before the static lookups are called.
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
import com.xf.iala.sound.BlastCharacterEnum;

public class BlastCharacterAdapter extends ArrayAdapter {
    public final static String simpleName = BlastCharacterAdapter.class.getSimpleName();

    /**
     * Null until the first constructor runs, so calling either static lookup before then throws
     * NullPointerException; each later adapter replaces it for all static callers.
     */
    private static BlastCharacterEnum[] blastCharacters;

    private final BaseActivity activity;

    public BlastCharacterAdapter(BaseActivity context, BlastCharacterEnum[] blasts) {
        super(context, R.layout.spinner_simulator_item, blasts);
        this.activity = context;
        blastCharacters = blasts;
    }

    public static BlastCharacterEnum getBlastCharacter(int position) {
        return blastCharacters[position];
    }

    /**
     * Returns 0 when the value is absent, so an unknown character selects the first entry.
     */
    public static int indexOfBlastCharacter(BlastCharacterEnum blast) {
        for (int pos = 0; pos < blastCharacters.length; pos++) {
            if (blastCharacters[pos] == blast) {
                return pos;
            }
        }

        return 0;
    }

    private View createView(int position, ViewGroup parent, boolean arrow) {
        // getItem reads this instance's list, so rows stay correct even after another adapter has
        // replaced the static array.
        BlastCharacterEnum bp = (BlastCharacterEnum) getItem(position);

        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.spinner_simulator_item, parent, false);

        TextView textView = rowView.findViewById(R.id.itemTextView);
        textView.setText(activity.getString(bp.getLabelResId()));

        TextView iconTextView = rowView.findViewById(R.id.iconTextView);
        iconTextView.setText(bp.getPattern());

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
