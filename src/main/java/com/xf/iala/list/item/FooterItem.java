/*
 * Footer row of type FOOTER created with an integer index.
 */
package com.xf.iala.list.item;

public class FooterItem extends Item {
    
    private FooterItem() {
        super(ItemType.FOOTER);
    }

    public FooterItem(int index) {
        this();
        this.index = index;
    }

    private int index;
}
