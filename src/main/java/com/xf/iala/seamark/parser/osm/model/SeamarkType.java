package com.xf.iala.seamark.parser.osm.model;

/**
 * The seamark types read from the OpenSeaMap tag "seamark:type", e.g. buoy_cardinal. LIGHT_MAJOR is
 * a lighthouse or a light structure, which carries no buoy or beacon details.
 */
public enum SeamarkType {
    BOY_EMERGENCY("buoy_new_danger"),
    BCNISD("beacon_isolated_danger"),
    BOYISD("buoy_isolated_danger"),
    BCNCAR("beacon_cardinal"),
    BOYCAR("buoy_cardinal"),
    BOYLAT("buoy_lateral"),
    BCNLAT("beacon_lateral"),
    BOYSPP("buoy_special_purpose"),
    BCNSPP("beacon_special_purpose"),
    BOYSAW("buoy_safe_water"),
    BCNSAW("beacon_safe_water"),
    LIGHT_MAJOR("light_major");

    private final String tag;

    SeamarkType(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /** The type of a tag value, or null for a type that is not supported. */
    public static SeamarkType fromTag(String tag) {
        for (SeamarkType type : values()) {
            if (type.tag.equals(tag)) {
                return type;
            }
        }
        return null;
    }
}
