/*
 * Header row of type HEADER whose only data is the text it was given.
 */
package com.xf.iala.list.item;

public class HeaderItem extends Item {
	private String text;
    
    private HeaderItem() {
        super(ItemType.HEADER);
    }

    public HeaderItem(String text) {
        this();
        this.text = text;
    }

    public String getText() {
    	return text;
    }
}
