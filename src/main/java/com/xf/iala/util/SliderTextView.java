/*
 * Tappable text tag with a tinted icon that shows a value; tapping it opens a dialog with a Slider
 * between minValue and maxValue. Each slider change formats the value and writes it to the dialog
 * title, the tag and the custom title label, notifies the ValueListener, and restarts a 4 second
 * timer that dismisses the dialog. Subclasses supply the starting value and the formatting.
 * showDialog creates dialog and label, so slider callbacks can reach them only after it has run.
 */
package com.xf.iala.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.slider.Slider;
import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity;

public abstract class SliderTextView extends androidx.appcompat.widget.AppCompatTextView {
	public interface ValueListener {
		public void onValueChanged(float value);
	}

	private final BaseActivity activity;
	private final ValueListener listener;
	private final float minValue;
	private final float maxValue;
	private final int iconRes;

	public SliderTextView(BaseActivity activity, int iconRes, int bgColourRes,
			int bgSelectorRes, float minValue, float maxValue,
			ValueListener listener) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.iconRes = iconRes;

		// The text colour and the icon tint both come from bgColourRes.
		this.setTextAppearance(activity, R.style.settingTextTagStyle);
		this.setTextColor(activity.getResources().getColor(bgColourRes));
		this.setPadding(30, 0, 30, 0);
		this.setBackground(CommonUtils.createRoundedBackground(activity,
				bgSelectorRes));

		// mutate gives this view its own drawable state, so the tint does not spread to other
		// users of the same resource.
		Drawable icon = ContextCompat.getDrawable(activity, iconRes).mutate();
		DrawableCompat.setTint(icon,
				activity.getResources().getColor(bgColourRes));

		setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		setClickable(true);
		setOnClickListener(v -> onViewClicked(v));

		// Calls the abstract getDefaultValue and formatValue from the constructor, before any
		// subclass field initialisers have run.
		this.setText(formatValue(getDefaultValue()));
		this.setVisibility(View.VISIBLE);
	}

	private Handler handler;
	private Runnable dismissTask;
	protected AlertDialog dialog;
	private TextView label;

	/**
	 * The handler is created on first use, on the calling thread's looper. Each call cancels the
	 * pending dismissal and every other callback on this handler, then posts a new one 4000 ms
	 * later, so the dialog closes 4 s after the last change.
	 */
	private void scheduleDismiss() {
		if (handler == null) {
			handler = new Handler();
		}
		if (dismissTask != null) {
			handler.removeCallbacks(dismissTask);
			handler.removeCallbacksAndMessages(null);
		}
		dismissTask = ()-> dismissDialog();
		handler.postDelayed(dismissTask, 4000);
	}

	private void onSliderChanged(Slider slider, float value, boolean fromUser) {
		String stringVal = formatValue(value);
		this.dialog.setTitle(stringVal);
		setText(stringVal);
		this.label.setText(stringVal);

		scheduleDismiss();

		this.listener.onValueChanged(value);
	}

	private void dismissDialog() {
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
	}

	private void onViewClicked(View v) {
		showDialog();
	}

	protected void showDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(
				this.getContext(), R.style.sliderDialogStyle);

		View view = activity.getLayoutInflater().inflate(
				R.layout.dialog_slider, null);
		ViewGroup containerLayout = view.findViewById(R.id.containerLayout);
		Slider slider = containerLayout.findViewById(R.id.slider);
		slider.setValueFrom(minValue);
		slider.setValueTo(maxValue);
		// Each opening starts the slider at getDefaultValue, not at the last value chosen.
		slider.setValue(getDefaultValue());
		slider.addOnChangeListener((changedSlider, value, fromUser) -> {
			onSliderChanged(changedSlider, value, fromUser);
		});

		alert.setView(view);
		alert.setTitle(formatValue(getDefaultValue()));

		View titleView = activity.getLayoutInflater().inflate(
				R.layout.dialog_title, null);
		this.label = (TextView) titleView
				.findViewById(R.id.titleTextView);
		label.setText(formatValue(getDefaultValue()));

		alert.setCustomTitle(titleView);

		this.dialog = alert.create();

		// Dims the content behind the dialog to 20 percent.
		this.dialog.getWindow().setDimAmount(0.20f);
		this.dialog.show();

		// Starting the timer here also closes a dialog nobody touches after 4 s.
		scheduleDismiss();
	}

	/**
	 * Used for the tag's first text and, on every opening, for the slider position, dialog title
	 * and label.
	 */
	public abstract float getDefaultValue();

	public abstract String formatValue(float value);
}
