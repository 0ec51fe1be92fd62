/*
 * List row of type IALA_BALISAGE that carries one BalisageEnum value.
 */
package com.xf.iala.list.item;

import com.xf.iala.seamark.BalisageEnum;

public class BalisageItem extends Item {
	private BalisageEnum balisage;
	
	private BalisageItem() {
		super(ItemType.IALA_BALISAGE);
	}

	public BalisageItem(BalisageEnum balisage) {
		this();
		this.balisage = balisage;
	}

	public BalisageEnum getBalisage() {
		return balisage;
	}
}
