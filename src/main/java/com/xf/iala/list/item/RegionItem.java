/*
 * Row of type REGION pairing a PolicyItem region with a count, both fixed at construction.
 */
package com.xf.iala.list.item;

import com.xf.iala.util.PolicyItem;

public class RegionItem extends Item {
    private PolicyItem region;
    private int count;
    
    private RegionItem() {
        super(ItemType.REGION);
    }

    public RegionItem(PolicyItem region, int count) {
        this();
        this.region = region;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public PolicyItem getRegion() {
        return region;
    }
}
