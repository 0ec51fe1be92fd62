/*
 * Row of type LOCATION wrapping one MapItem.
 */
package com.xf.iala.list.item;

import com.xf.iala.util.MapItem;

public class LocationItem extends Item {
    private MapItem location;
    
    private LocationItem() {
        super(ItemType.LOCATION);
    }

    public LocationItem(MapItem location) {
        this();
        this.location = location;
    }

    public MapItem getLocation() {
        return location;
    }
}
