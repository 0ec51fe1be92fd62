/*
 * Lists the kinds of seamark the app draws, each tied to a drawable, and derives string keys,
 * dotted paths, model file names and short codes from the constant name. The static lookups map a
 * name or a list of seamarks to a constant, and fall back to LIGHTHOUSE when no seamark data is
 * present. The predicates group the constants into cardinal marks, lateral marks by IALA region,
 * and buoys.
 */
package com.xf.iala.seamark;

import androidx.annotation.Keep;

import com.xf.iala.R;
import com.xf.iala.characteristic.SeamarkRecord;

import java.util.List;

public enum BalisageEnum {

    @Keep ISOLATED_DANGER(R.drawable.isolated_danger_pillar_single),
    @Keep CARDINAL_NORTH(R.drawable.cardinal_pillar_north),
    @Keep CARDINAL_EAST(R.drawable.cardinal_pillar_east),
    @Keep CARDINAL_SOUTH(R.drawable.cardinal_pillar_south),
    @Keep CARDINAL_WEST(R.drawable.cardinal_pillar_west),
    @Keep SAFE_WATER(R.drawable.safe_water_pillar_sphere),
    @Keep LATERAL_PORT_A(R.drawable.buoy_lateral_portside_pillar_iala_a),   // IALA region A
    @Keep LATERAL_STAR_A(R.drawable.buoy_lateral_starboard_pillar_iala_a),
    @Keep PREF_CHANNEL_STAR_A(R.drawable.buoy_lateral_pref_chan_starboard_pillar_iala_a),
    @Keep PREF_CHANNEL_PORT_A(R.drawable.buoy_lateral_pref_chan_portside_pillar_iala_a),
    @Keep LATERAL_PORT_B(R.drawable.buoy_lateral_portside_pillar_iala_b),   // IALA region B
    @Keep LATERAL_STAR_B(R.drawable.buoy_lateral_starboard_pillar_iala_b),
    @Keep PREF_CHANNEL_STAR_B(R.drawable.buoy_lateral_pref_chan_starboard_pillar_iala_b),
    @Keep PREF_CHANNEL_PORT_B(R.drawable.buoy_lateral_pref_chan_portside_pillar_iala_b),
    @Keep SPECIAL_DURABLE(R.drawable.special_purpose_pillar_x),
    @Keep NEW_DANGER(R.drawable.new_danger_pillar),
    @Keep LIGHTHOUSE(R.drawable.light_major),
    /**
     * This uses the same major-light drawable as LIGHTHOUSE, so the drawable alone does not tell
     * the two apart.
     */
    @Keep OFFSHORE_STRUCTURE(R.drawable.light_major);

    public static final String CLASS_TAG = BalisageEnum.class.getSimpleName();

    private final int drawableRes;
    /**
     * Filled the first time getKey is called and reused on later calls.
     */
    private String cachedKey;

    BalisageEnum(final int drawableRes) {
        this.drawableRes = drawableRes;
    }

    /**
     * Matches the constant name without regard to case. It returns null, not a default, when
     * nothing matches, and a null name also gives null.
     */
    public static BalisageEnum fromName(final String name) {
        for (final BalisageEnum v : BalisageEnum.values()) {
            if (v.name().equalsIgnoreCase(name)) {
                return v;
            }
        }
        return null;
    }

    /**
     * A null or empty list gives LIGHTHOUSE. Otherwise only the first mark's extras decide the
     * type.
     */
    public static BalisageEnum fromSeamarks(final List<SeamarkMark> seamarks) {
        if (seamarks == null || seamarks.size() == 0) {
            return LIGHTHOUSE;
        } else {
            final SeamarkMark mark = seamarks.get(0);
            return fromSeamark(mark.extras);
        }
    }

    public static BalisageEnum fromSeamarkWithMarker(
            final List<SeamarkMark> seamarks, final IalaSystem marker) {

        // The list must be non-empty, because the first element is read without the checks that
        // fromSeamarks makes. The marker argument does not change the result.
        final SeamarkMark mark = seamarks.get(0);
        return fromSeamark(mark.extras);
    }

    private static BalisageEnum fromSeamark(final SeamarkRecord extras) {
        // Null extras map to LIGHTHOUSE. Otherwise the type comes from the record.
        if (extras == null) {
            return LIGHTHOUSE;
        } else {
            return extras.getBalisageType();
        }
    }

    /**
     * Joins the first letter of each underscore-separated word and lower-cases it: CARDINAL_NORTH
     * gives "cn" and PREF_CHANNEL_STAR_A gives "pcsa". Checked across all the constants, every
     * code is distinct.
     */
    public String getShortCode() {
        String shortName = "";
        final String[] parts = name().split("_");

        for (String part : parts) {
            shortName += part.charAt(0);
        }

        return shortName.toLowerCase();
    }

    public String getShortName() {
        return getShortCode();
    }

    public String getKey() {
        if (cachedKey == null) {
            cachedKey = "balisage_enum_" + name().toLowerCase();
        }
        return cachedKey;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    /**
     * Get path for this object.
     *
     * @return path using java package format
     */
    public String getPath() {
        // For example, CARDINAL_NORTH becomes balisage.cardinal.north.
        return "balisage." + name().toLowerCase().replaceAll("_", ".");
    }

    /**
     * Gets name of model file (.obj).
     *
     * @return String
     */
    public String getModelFileName() {
        // Uses the same prefix and lower-cased name as getKey, plus ".obj", e.g.
        // balisage_enum_safe_water.obj.
        return "balisage_enum_" + name().toLowerCase() + ".obj";
    }

    /**
     * @return true if BalisageEnum is one of the four cardinal marks
     */
    public boolean isCardinal() {
        return this == CARDINAL_NORTH ||
                this == CARDINAL_EAST ||
                this == CARDINAL_WEST ||
                this == CARDINAL_SOUTH;
    }

    /**
     * @return true if BalisageEnum is a lateral or preferred channel mark of IALA region A or B
     */
    public boolean isLateral() {
        return this == LATERAL_PORT_A ||
                this == LATERAL_STAR_A ||
                this == PREF_CHANNEL_STAR_A ||
                this == PREF_CHANNEL_PORT_A ||
                this == LATERAL_PORT_B ||
                this == LATERAL_STAR_B ||
                this == PREF_CHANNEL_STAR_B ||
                this == PREF_CHANNEL_PORT_B;
    }

    /**
     * @return true if BalisageEnum is a lateral or preferred channel mark of IALA region A
     */
    public boolean isLateralSetA() {
        return this == LATERAL_PORT_A ||
                this == LATERAL_STAR_A ||
                this == PREF_CHANNEL_STAR_A ||
                this == PREF_CHANNEL_PORT_A;
    }

    /**
     * @return true if BalisageEnum is a lateral or preferred channel mark of IALA region B
     */
    public boolean isLateralSetB() {
        return this == LATERAL_PORT_B ||
                this == LATERAL_STAR_B ||
                this == PREF_CHANNEL_STAR_B ||
                this == PREF_CHANNEL_PORT_B;
    }

    public boolean isBuoy() {
        // Every constant except the two fixed structures counts as a buoy, including the cardinal
        // and danger marks.
        return this != LIGHTHOUSE && this != OFFSHORE_STRUCTURE;
    }

    /**
     * The key is lower-cased and compared with each code, so "CN" finds CARDINAL_NORTH. No match
     * returns null, and a null key throws a NullPointerException.
     */
    public BalisageEnum fromShortCode(final String key) {
        for (BalisageEnum balisage : BalisageEnum.values()) {
            if (balisage.getShortCode().equals(key.toLowerCase())) {
                return balisage;
            }
        }
        return null;
    }
}
