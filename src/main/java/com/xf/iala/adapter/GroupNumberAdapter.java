/*
 * Spinner adapter for caller-supplied group labels such as "2" or "2+1", showing each one as a
 * localized group sentence and as the label in parentheses. indexOfGroupNumber rebuilds such a
 * label from a group and a flashNumber and finds it in this instance's list. This lets a stored
 * setting preselect the spinner.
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

public class GroupNumberAdapter extends ArrayAdapter {

	private String[] groupNames;
	private Activity activity;

	public GroupNumberAdapter(Activity activity, String[] values) {
		super(activity, R.layout.spinner_simulator_item, values);
		this.activity = activity;
		groupNames = values;
	}

	private View createView(int position, ViewGroup parent, boolean arrow) {
		String groupName = groupNames[position];
		LayoutInflater inflater = activity.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.spinner_simulator_item,
				parent, false);

		TextView textView = rowView.findViewById(R.id.itemTextView);
		textView.setText(String.format(activity.getString(R.string.group),
				groupName));

		TextView iconTextView = rowView.findViewById(R.id.iconTextView);
		iconTextView.setText("(" + groupName + ")");

		ImageView iconImageView = rowView.findViewById(R.id.dropDownImageView);
		iconImageView.setVisibility(arrow ? View.VISIBLE : View.GONE);

		return rowView;
	}

	public View getSpinnerView(int position, View convertView, ViewGroup parent) {
		return createView(position, parent, true);
	}

	/**
	 * For group 2 and flashNumber 1 the key is "2+1"; with flashNumber 0 or below it is just "2".
	 * Labels are matched with equals, and a key not in the list returns 0.
	 */
	public int indexOfGroupNumber(int group, int flashNumber) {
		String groupNumber = String.valueOf(group);
		if (flashNumber > 0) {
			groupNumber += "+" + flashNumber;
		}

		for (int pos = 0; pos < groupNames.length; pos++) {
			if (groupNames[pos].equals(groupNumber)) {
				return pos;
			}
		}

		return 0;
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
