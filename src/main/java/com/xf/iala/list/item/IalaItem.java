/*
 * Row of type IALA exposing three integers and a click listener through getters; its only
 * constructor is private.
 */
package com.xf.iala.list.item;

import android.view.View;

public class IalaItem extends Item {
	private int first, second, third;
	private View.OnClickListener listener;
	
	private IalaItem() {
		super(ItemType.IALA);
	}

	public View.OnClickListener getListener() {
		return listener;
	}

	public int getThird() {
		return third;
	}

	public int getSecond() {
		return second;
	}

	public int getFirst() {
		return first;
	}
}
