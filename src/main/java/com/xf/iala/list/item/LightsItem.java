/*
 * Row of type LIGHTS wrapping one SeamarkRecord plus a brightness value that can be set after
 * construction.
 */
package com.xf.iala.list.item;

import com.xf.iala.characteristic.SeamarkRecord;

public class LightsItem extends Item {
    /**
     * Stays -1 until setBrightness is called, so a negative value means no brightness has been
     * set.
     */
    private double brightness = -1;
    private SeamarkRecord poi;
    
    private LightsItem() {
        super(ItemType.LIGHTS);
    }

    public LightsItem(SeamarkRecord poi) {
        this();
        this.poi = poi;
    }

    public double getBrightness() {
        return brightness;
    }

    public SeamarkRecord getPoi() {
        return poi;
    }

    public void setBrightness(double brightness) {
        this.brightness = brightness;
    }
}
