/*
 * Base for every list row, holding the ItemType that its subclass passes in.
 */
package com.xf.iala.list.item;

public class Item {
	protected ItemType type;
	
	private Item() {}

	public Item(ItemType type) {
		this();
		this.type = type;
	}

	public ItemType getType() {
		return type;
	}
}
