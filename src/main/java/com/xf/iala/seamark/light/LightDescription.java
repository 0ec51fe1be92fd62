package com.xf.iala.seamark.light;

import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.util.CommonUtils;

/**
 * description of the way a light flashes
 * ex : "Fl.Y.5s / 10m 7nm"
 */

public class LightDescription {

    public LightCharacterEnum character;
    public ColorEnum color;
    public int count;
    public int group;
    public LightSequence sequence;
    public boolean dayVisible;
    public boolean nightVisible;
    public boolean fogVisible;
    public float period;
    /** range in nautical miles */
    public float range;
    /** height in meters */
    public float height;
    /** visible sector, in degrees; start == end means all around */
    public float sectorStart;
    public float sectorEnd;
    public boolean intensified;
    /** set from the observer's bearing and distance */
    public boolean visible = true;
    public boolean inRange = true;
    /** nominal range */
    public float nominalRange = 1f;
    private String text;
    private String description;


    private String cachedFullText;

    /**
     * Requires setLabel to have been called and character to be set. Outside AL and OCAL every "W"
     * is removed. Double spaces then become single and the ends are trimmed.
     */
    public String getLabel(boolean full) {
        StringBuilder sb = new StringBuilder();

        String txt;
        switch (character) {
            case AL:
            case OCAL:
                txt = text;
                break;
            default:
                txt = text.replaceAll("W", "");
                break;
        }

        sb.append(txt);

        return sb.toString().replaceAll("  ", " ").trim();
    }

    public String shortLabel(boolean full) {
        String txt = getLabel(full);
        // Drops the last space-separated token when the text ends in "s", so "Fl(2) 10s" becomes
        // "Fl(2)".
        return txt.endsWith("s") && txt.lastIndexOf(' ') >= 0 ? txt.substring(0, txt.lastIndexOf(' ')) : txt;
    }

    public String getLabel() {
        // Built once and kept, so a later setLabel or character change is not reflected. Removing
        // "W" can leave "..", as "Fl.W.5s" becoming "Fl..5s", which is collapsed here to "Fl.5s".
        if (cachedFullText == null) {
            cachedFullText = getLabel(true).replaceAll("\\.\\.", ".");
        }

        return cachedFullText;
    }

    public String getDistanceText() {
        if (nominalRange <= 0) {
            return "";
        }

        // Whole values print without decimals: 7.0 gives "7M" and 2.5 gives "2.5M". Zero or
        // negative gives an empty string.
        return nominalRange == Math.round(nominalRange) ? Math.round(nominalRange) + "M" : nominalRange + "M";
    }

    /**
     * Return true if range and height information is available
     *
     * @return true if range and height information is available
     */
    public boolean hasHeightAndRange() {
        // A zero in either field counts as missing.
        return range != 0f && height != 0;
    }

    public boolean isDayAndNightVisible() {
        return dayVisible && nightVisible;
    }

    public void setLabel(String text) {
        this.text = text;
    }

    /** The characteristic as written on the chart, e.g. "Fl(2)W.10s". */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean hasSector() {
        return sectorStart != sectorEnd;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public String toString() {
        return CommonUtils.toPrettyJson(this);
    }
}
