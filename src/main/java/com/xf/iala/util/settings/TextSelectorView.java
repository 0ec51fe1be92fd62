package com.xf.iala.util.settings;

import com.xf.iala.activity.BaseActivity;

import java.util.List;

/**
 * A settings tag whose items are of one type T, each shown as a text in the list.
 */
public abstract class TextSelectorView<T> extends SelectorView {

	public TextSelectorView(BaseActivity activity, int labelRes, int colorRes, int bgColorRes, List<T> items,
			ItemSelectedListener listener) {
		super(activity, labelRes, colorRes, bgColorRes, items, listener);
	}

	@Override
	public abstract T getSelectedItem();
}
