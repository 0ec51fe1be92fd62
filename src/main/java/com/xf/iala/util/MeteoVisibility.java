/*
 * Lists nine visibility levels, each with an integer value and a distance; getLabel formats the
 * distance once with at most one decimal and a literal M suffix, then caches it, e.g. 0.5 gives
 * "0.5M" and ICS_8 gives "> 20M".
 */
package com.xf.iala.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public enum MeteoVisibility {
	ICS_0(0, 0.1f), ICS_1(1, 0.2f), ICS_2(2, 0.5f), ICS_3(3, 1f), ICS_4(4, 2f), ICS_5(5, 5f), ICS_6(6, 10f), ICS_7(7, 20f), ICS_8(8,  20f);

	private final int value;
	private final float distance;
	private String label;

	MeteoVisibility(final int viewId, final float distance) {
		this.value = viewId;
		this.distance = distance;
	}

	public int getValue() {
		return value;
	}

	public String getLabel(){
		if (label == null){
			final NumberFormat formatter = new DecimalFormat("#0.#M");
			label = "";
			switch (this){
				case ICS_8: label = "> "; break;
				default: break;
			}
			label += formatter.format(distance);
		}
		return label;
	}
}
