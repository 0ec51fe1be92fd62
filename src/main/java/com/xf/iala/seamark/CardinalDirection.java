/*
 * Names the four cardinal directions, each with a lower-case label, a one-letter abbreviation, a
 * bearing in degrees clockwise from north, and a map icon. parse turns a label into a constant.
 */
package com.xf.iala.seamark;

import com.xf.iala.overlay.MapIcon;

public enum CardinalDirection {
    NORTH("north", "N", 0, MapIcon.NORTH),
    SOUTH("south", "S", 180, MapIcon.SOUTH),
    WEST("west", "W", 270, MapIcon.WEST),
    EAST("east", "E", 90, MapIcon.EAST);

    private final String label;
    private final String abbreviation;
    private final int degrees;
    private final MapIcon orientation;

    CardinalDirection(final String label, final String abbreviation, final int degrees, final MapIcon orientation) {
        this.label = label;
        this.abbreviation = abbreviation;
        this.degrees = degrees;
        this.orientation = orientation;
    }

    /**
     * Matches labels without regard to case, so "North" gives NORTH. Abbreviations such as "N" do
     * not match, and they fall through to defaultValue, as does null.
     */
    public static CardinalDirection parse(final String value, final CardinalDirection defaultValue) {
        for (final CardinalDirection dir : values()) {
            if (dir.getLabel().equalsIgnoreCase(value)) {
                return dir;
            }
        }
        return defaultValue;
    }

    public String getLabel() {
        return label;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public MapIcon getOrientation() {
        return orientation;
    }
}
