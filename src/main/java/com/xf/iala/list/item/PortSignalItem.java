/*
 * Row of type IALA_PORT_SIGNAL holding a click listener and, only when built with the two-argument
 * constructor, a PortSignalEnum; otherwise getSignal returns null.
 */
package com.xf.iala.list.item;

import android.view.View;

import com.xf.iala.seamark.PortSignalEnum;

public class PortSignalItem extends Item {
	private View.OnClickListener listener;
	private PortSignalEnum signal;

	private PortSignalItem() {
		super(ItemType.IALA_PORT_SIGNAL);
	}

	public PortSignalItem(View.OnClickListener listener) {
		this();
		this.listener = listener;
	}

	public PortSignalItem(View.OnClickListener listener, PortSignalEnum signal) {
		this(listener);
		this.signal = signal;
	}

	public PortSignalEnum getSignal() {
		return signal;
	}
}
