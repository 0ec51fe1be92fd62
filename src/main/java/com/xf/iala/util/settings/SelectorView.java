/*
 * Styles the tag and routes its taps, with getSelectedItem, createItemView, isListMode and
 * showPicker left to subclasses. In list mode, showList builds a vertical list with one view per
 * item from createItemView, marks the item equal to getSelectedItem, and keeps the dialog in the
 * shared dialog field. An item tap then reaches onItemClicked, which closes that dialog before
 * calling the listener.
 */
package com.xf.iala.util.settings;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.util.CommonUtils;

import java.util.List;

/**
 * A settings tag: a text with an icon, added to the settings FlowLayout. Tapping it opens the list
 * of its items when isListMode() answers true, else showPicker() runs. Picking an item closes the
 * list and tells the listener.
 */
public abstract class SelectorView extends AppCompatTextView {

	public interface ItemSelectedListener {
		void onItemSelected(Object item);
	}

	protected final BaseActivity activity;
	private final int labelRes;
	private final int colorRes;
	/**
	 * Shown in this order; elements must be non-null, because each one is compared with
	 * item.equals.
	 */
	private final List<?> items;
	private ItemSelectedListener listener;
	/**
	 * Written by showList and dismissed by onItemClicked, so a pick closes whichever dialog was
	 * stored here last.
	 */
	protected AlertDialog dialog;

	public SelectorView(BaseActivity activity, int labelRes, int colorRes, int bgColorRes, List<?> items,
			ItemSelectedListener listener) {
		super(activity);
		this.activity = activity;
		this.labelRes = labelRes;
		this.colorRes = colorRes;
		this.items = items;
		this.listener = listener;
		setPadding(30, 0, 30, 0);
		setTextAppearance(activity, R.style.settingTextTagStyle);
		setTextColor(activity.getResources().getColor(colorRes));
		setBackground(CommonUtils.createRoundedBackground(activity, bgColorRes));
		setClickable(true);
		setOnClickListener(v -> onViewClicked());
	}

	public abstract View createItemView(BaseActivity activity, Object item, boolean isSelected);

	public abstract boolean isListMode();

	public abstract void showPicker();

	public abstract Object getSelectedItem();

	public void setOnItemSelectedListener(ItemSelectedListener listener) {
		this.listener = listener;
	}

	public void setIcon(BaseActivity activity, int iconRes) {
		// mutate gives this icon its own state, so the tint does not reach other users of the same
		// drawable resource.
		Drawable icon = ContextCompat.getDrawable(activity, iconRes).mutate();
		DrawableCompat.setTint(icon, activity.getResources().getColor(colorRes));
		setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
	}

	private void onViewClicked() {
		if (isListMode()) {
			showList();
		} else {
			showPicker();
		}
	}

	private void showList() {
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setPadding(40, 20, 40, 20);
		Object selected = getSelectedItem();
		for (Object item : items) {
			// If getSelectedItem returns null, no item is marked as selected.
			View itemView = createItemView(activity, item, item.equals(selected));
			itemView.setOnClickListener(v -> onItemClicked(item));
			list.addView(itemView);
		}
		dialog = new AlertDialog.Builder(activity).setTitle(labelRes).setView(list).create();
		dialog.show();
	}

	private void onItemClicked(Object item) {
		// The dialog closes first; with no listener set, a pick only closes the list.
		dialog.dismiss();
		if (listener != null) {
			listener.onItemSelected(item);
		}
	}
}
