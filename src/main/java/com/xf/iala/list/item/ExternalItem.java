/*
 * List row of type IALA_EXTERNAL carrying the AppEnum it refers to.
 */
package com.xf.iala.list.item;

import com.xf.sea.AppEnum;

public class ExternalItem extends Item {
	private AppEnum app;
	
	private ExternalItem() {
		super(ItemType.IALA_EXTERNAL);
	}

	public ExternalItem(AppEnum app) {
		this();
		this.app = app;
	}

	public AppEnum getApp() {
		return app;
	}
}
