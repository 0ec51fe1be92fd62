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
    public int groupCount;
    public LightSequence sequence;
    public boolean dayVisible;
    public boolean nightVisible;
    public boolean fogVisible;
    public float period;
    /** range in nautical miles */
    public float rangeNm;
    /** height in meters */
    public float heightMeters;
    /** nominal range */
    public float nominalRange = 1f;
    private String text;


    private String cachedFullText;

    /**
     * Requires setText to have been called and character to be set. Outside AL and OCAL every "W"
     * is removed. Double spaces then become single and the ends are trimmed.
     */
    public String buildText(boolean full) {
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

    public String getShortText() {
        String txt = buildText(false);
        // Drops the last space-separated token when the text ends in "s", so "Fl(2) 10s" becomes
        // "Fl(2)".
        return txt.endsWith("s") ? txt.substring(0, txt.lastIndexOf(' ')) : txt;
    }

    public String getFullText() {
        // Built once and kept, so a later setText or character change is not reflected. Removing
        // "W" can leave "..", as "Fl.W.5s" becoming "Fl..5s", which is collapsed here to "Fl.5s".
        if (cachedFullText == null) {
            cachedFullText = buildText(true).replaceAll("\\.\\.", ".");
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
        return rangeNm != 0f && heightMeters != 0;
    }

    public boolean isDayAndNightVisible() {
        return dayVisible && nightVisible;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return CommonUtils.toPrettyJson(this);
    }
}
