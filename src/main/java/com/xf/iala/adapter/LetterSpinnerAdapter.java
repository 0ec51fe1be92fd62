/*
 * Spinner adapter that renders caller-supplied letters, using the localized letter format with the
 * letter substituted as the item text and the letter in parentheses as the icon text. The static
 * indexOfLetter looks letters up in LetterTable.getLetters() rather than in this adapter's values.
 * Its result lines up with the spinner only when both arrays share the same order.
 */
package com.xf.iala.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.iala.R;
import com.xf.iala.letter.LetterTable;

public class LetterSpinnerAdapter extends ArrayAdapter {

	private final String[] letters;
	private final Activity activity;

	public LetterSpinnerAdapter(Activity context, String[] values) {
		super(context, R.layout.spinner_simulator_item, values);
		this.activity = context;
		this.letters = values;
	}

	/**
	 * Matching uses equals, so exact spelling and case matter; an absent letter returns 0.
	 */
	public static int indexOfLetter(String letter) {
		for (int pos = 0; pos < LetterTable.getLetters().length; pos++) {
			if (LetterTable.getLetters()[pos].equals(letter)) {
				return pos;
			}
		}

		return 0;
	}

	/**
	 * Every call inflates a fresh row, and convertView is not reused.
	 */
	private View createView(int position, ViewGroup parent, boolean arrow) {
		String letter = letters[position];
		LayoutInflater inflater = activity.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.spinner_simulator_item,
				parent, false);

		TextView textView = rowView.findViewById(R.id.itemTextView);
		textView.setText(String.format(activity.getString(R.string.letter),
				letter));

		TextView iconTextView = rowView.findViewById(R.id.iconTextView);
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
