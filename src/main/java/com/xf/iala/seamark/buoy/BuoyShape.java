/*
 * Lists buoy shapes with their lowercase tag labels.
 */
package com.xf.iala.seamark.buoy;

public enum BuoyShape {
    FLOAT("float"),
    BARREL("barrel"),
    CONE("cone"),
    CAN("can"),
    PILLAR("pillar"),
    SPAR("spar"),
    SPHERE("sphere"),
    BEACON("beacon");

    private final String label;

    public String getLabel() {
        return label;
    }

    BuoyShape(String label) {
        this.label = label;
    }

    /**
     * Walks values() in order and compares labels ignoring case; a null or unknown label returns
     * defaultValue, so "CAN" gives CAN and "ring" gives the default.
     */
    public static BuoyShape fromLabel(String label, BuoyShape defaultValue) {
        for (BuoyShape e : BuoyShape.values()) {
            if (e.getLabel().equalsIgnoreCase(label)) {
                return e;
            }
        }
        return defaultValue;
    }
}
