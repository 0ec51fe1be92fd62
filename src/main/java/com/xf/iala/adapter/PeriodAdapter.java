/*
 * Spinner adapter for caller-supplied periods in seconds, each formatted through
 * IalaApplication.decimalFormat into a localized period sentence and into a short icon label with
 * an "s" suffix. Rows and getPeriod read this instance's items via getItem. The static
 * indexOfPeriod instead searches the shared array stored by the most recent constructor, so a
 * position it returns suits the adapter built last.
 */
package com.xf.iala.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.iala.IalaApplication;
import com.xf.iala.R;

public class PeriodAdapter extends ArrayAdapter {

	/**
	 * Empty until the first constructor runs, so indexOfPeriod returns 0 before then. Each new
	 * adapter replaces it for indexOfPeriod.
	 */
	private static Float[] periods = new Float[0];

	private final Activity activity;

	public PeriodAdapter(Activity context, Float[] values) {
		super(context, R.layout.spinner_simulator_item, values);
		this.activity = context;
		periods = values;
	}

	/**
	 * Unboxes each stored Float and compares with ==, so a period must match exactly: 1.5f is
	 * found only if 1.5f was supplied, and otherwise the result is 0.
	 */
	public static int indexOfPeriod(float period) {
		for (int pos = 0; pos < periods.length; pos++) {
			if (periods[pos] == period) {
				return pos;
			}
		}

		return 0;
	}

	private View createView(int position, ViewGroup parent, boolean arrow) {
		float period = getPeriod(position);
		LayoutInflater inflater = activity.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.spinner_simulator_item,
				parent, false);

		TextView textView = rowView.findViewById(R.id.itemTextView);
		textView.setText(String.format(activity.getString(R.string.period),
				String.valueOf(IalaApplication.decimalFormat.format(period))));

		TextView iconTextView = rowView.findViewById(R.id.iconTextView);
		iconTextView.setText(String.valueOf(IalaApplication.decimalFormat
				.format(period))
				+ "s");

		ImageView iconImageView = rowView.findViewById(R.id.dropDownImageView);
		iconImageView.setVisibility(arrow ? View.VISIBLE : View.GONE);
		return rowView;
	}

	public View getSpinnerView(int position, View convertView, ViewGroup parent) {
		return createView(position, parent, true);
	}

	public float getPeriod(int position) {
		// getItem returns Object, which is cast to Float and then unboxed, so a null entry throws
		// NullPointerException here.
		return (Float) getItem(position);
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
