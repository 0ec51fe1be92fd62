package com.xf.iala.seamark.light;

import androidx.annotation.Keep;

import com.xf.iala.R;

/**
 * Enumeration of seamark light types with associated drawable and raw resources.
 */
public enum LightTypeEnum {

    /**
     * Arguments are map drawable, raw resource, icon drawable and range. Every type here passes -1
     * as range except ALIGNEMENT_41_2, which passes 13.
     */
    @Keep ALIGNEMENT_20_2(R.drawable.map_20_2, R.raw.map_20_2, R.drawable.map_20_2_icon, -1),

    @Keep ALIGNEMENT_21_2(R.drawable.map_21_2, R.raw.map_21_2, R.drawable.map_21_2_icon, -1),

    @Keep ALIGNEMENT_30_1(R.drawable.map_30_1, R.raw.map_30_1, R.drawable.map_30_1_icon, -1),

    @Keep ALIGNEMENT_30_4(R.drawable.map_30_4, R.raw.map_30_4, R.drawable.map_30_4_icon, -1),

    @Keep ALIGNEMENT_40_2(R.drawable.map_40_2, R.raw.map_40_2, R.drawable.map_40_2_icon, -1),

    @Keep ALIGNEMENT_41_2(R.drawable.map_41_2, R.raw.map_41_2, R.drawable.map_41_2_icon, 13f),

    @Keep ALIGNEMENT_42_2(R.drawable.map_42_2, R.raw.map_42_2, R.drawable.map_42_2_icon, -1),

    @Keep ALIGNEMENT_43_2(R.drawable.map_43_2, R.raw.map_43_2, R.drawable.map_43_2_icon, -1),

    @Keep ALIGNEMENT_44_2(R.drawable.map_44_2, R.raw.map_44_2, R.drawable.map_44_2_icon, -1),

    @Keep ALIGNEMENT_46_2(R.drawable.map_46_2, R.raw.map_46_2, R.drawable.map_46_2_icon, -1);

    public float getRange() {
        return fRange;
    }

    /**
     * Range of the light
     */
    private final float fRange;

    /**
     * Return the key of this light type, ex : "light.alignement.20.2"
     *
     * @return light key
     */
    public String getKey() {
        // Lower-cases the constant name and turns underscores into dots, so ALIGNEMENT_41_2 gives
        // "light.alignement.41.2".
        return "light." + name().toLowerCase().replaceAll("_", ".");
    }

    public int getRawRes() {
        return rawRes;
    }

    private final int mapRes;
    private final int rawRes;

    public int getIconRes() {
        return iconRes;
    }

    private final int iconRes;

    /**
     * Constructor
     *
     * @param mapRes  map drawable
     * @param rawRes  raw resource of this light type
     * @param iconRes icon drawable
     * @param range   range of the light
     */
    LightTypeEnum(int mapRes, int rawRes, int iconRes, float range) {
        this.mapRes = mapRes;
        this.rawRes = rawRes;
        this.iconRes = iconRes;
        fRange = range;
    }
}
