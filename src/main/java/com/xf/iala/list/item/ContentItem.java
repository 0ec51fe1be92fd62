/*
 * Plain list row of type CONTENT with no data of its own.
 */
package com.xf.iala.list.item;

public class ContentItem extends Item {

	public ContentItem() {
		super(ItemType.CONTENT);
	}
}
