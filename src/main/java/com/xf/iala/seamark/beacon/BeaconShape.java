/*
 * Lists beacon shapes with their lowercase tag labels and maps tag values back to them.
 */
package com.xf.iala.seamark.beacon;

public enum BeaconShape {
    BEACON("beacon"),
    TOWER("tower"),
    PILLAR("pillar"),
    SPAR("spar"),
    STAKE("stake"),
    POLE("pole"),
    PERCH("perch"),
    POST("post"),
    WITHY("withy"),
    PILE("pile"),
    CAIRN("cairn"),
    BUOYANT("buoyant");

    private String label;

    public String getLabel() {
        return label;
    }

    BeaconShape(String label) {
        this.label = label;
    }

    /**
     * Scans values() in declaration order and compares labels ignoring case, so "Tower" gives
     * TOWER; a null or unknown label returns defaultValue, which may itself be null.
     */
    public static BeaconShape fromLabel(String label, BeaconShape defaultValue) {
        for (BeaconShape e : BeaconShape.values()) {
            if (e.getLabel().equalsIgnoreCase(label)) {
                return e;
            }
        }
        return defaultValue;
    }
}
