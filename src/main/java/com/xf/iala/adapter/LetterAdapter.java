/*
 * Spinner adapter for caller-supplied letter strings, each shown as a localized letter sentence
 * and as the letter in parentheses. Rows read this instance's letters array, but the static
 * indexOfLetter searches LetterTable.getLetters() instead. The positions it returns therefore fit
 * this adapter only when the adapter was built from an array in the same order as LetterTable's.
 */
package com.xf.iala.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.iala.R;
import com.xf.iala.letter.LetterTable;

public class LetterAdapter extends ArrayAdapter {

    private final String[] letters;
    private final Activity activity;

    public LetterAdapter(Activity context, String[] values) {
        super(context, R.layout.spinner_simulator_item, values);
        this.activity = context;
        letters = values;
    }

    /**
     * Calls LetterTable.getLetters() on each pass and compares with equals; a letter that is not
     * found yields 0, the first entry.
     */
    public static int indexOfLetter(String letter) {
        for (int pos = 0; pos < LetterTable.getLetters().length; pos++) {
            if (LetterTable.getLetters()[pos].equals(letter)) {
                return pos;
            }
        }

        return 0;
    }

    private View createView(int position, ViewGroup parent, boolean arrow) {
        String letter = letters[position];
        View rowView = activity.getLayoutInflater().inflate(R.layout.spinner_simulator_item, parent, false);

        TextView textView = rowView.findViewById(R.id.itemTextView);
        textView.setText(String.format(activity.getString(R.string.letter), letter));

        TextView iconTextView = rowView.findViewById(R.id.iconTextView);
        // Parentheses wrap the letter in the icon slot, so "A" appears as "(A)".
        iconTextView.setText("(" + letter + ")");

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
