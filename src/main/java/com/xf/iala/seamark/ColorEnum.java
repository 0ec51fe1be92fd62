/*
 * Lists the colours of lights and marks. Each has a chart code, a lower-case name, an ARGB value,
 * filled and gradient keys, a high-contrast flag and an icon drawable. Lookups turn a code, or a
 * code or name, into a constant. getRgb returns an RGB triple, and for some colours that triple is
 * fixed rather than split from the ARGB value.
 */
package com.xf.iala.seamark;

import android.graphics.Color;

import androidx.annotation.Keep;

import app.render.Color2;

import com.xf.iala.R;

public enum ColorEnum {
    @Keep WHITE("W", "white", 0xffeeeeee, "filled.WHITE", "gradient.WHITE", false, R.drawable.light_color_white),
    @Keep RED("R", "red", 0xffff003b, "filled.RED", "gradient.RED", false, R.drawable.light_color_red),
    @Keep GREEN("G", "green", 0xff2cde68, "filled.GREEN", "gradient.GREEN", false, R.drawable.light_color_green),
    @Keep BLUE("Bu", "blue", 0xff0000FF, "filled.BLUE", "gradient.BLUE", false, R.drawable.light_color_blue),
    /**
     * BLACK, like GREY, uses the white light icon.
     */
    @Keep BLACK("B", "black", 0xff000000, "filled.BLACK", "gradient.BLACK", false, R.drawable.light_color_white),
    @Keep YELLOW("Y", "yellow", 0xffebeb00, "filled.YELLOW", "gradient.YELLOW", false, R.drawable.light_color_yellow),
    @Keep GREY("?", "grey", 0xffaaaaaa, "filled.GREY", "gradient.GREY", false, R.drawable.light_color_white),
    @Keep ORANGE("Or", "orange", 0xffffa500, "filled.ORANGE", "gradient.ORANGE", true, R.drawable.light_color_orange),
    @Keep VIOLET("Vi", "violet", 0xffee82ee, "filled.VIOLET", "gradient.VIOLET", true, R.drawable.light_color_violet);

    private final int colorInt;
    private final String code;
    private final String name;
    private final String gradientKey;
    private final String filledKey;
    private final boolean highContrast;
    private final int iconRes;

    /**
     * Filled on the first getRgb call and reused after that.
     */
    private Color2 cachedRgb;

    ColorEnum(
            final String code,
            final String name,
            final int colorInt,
            final String filledKey,
            final String gradientKey,
            final boolean highContrast,
            final int iconRes) {

        this.code = code;
        this.name = name;
        this.colorInt = colorInt;
        this.filledKey = filledKey;
        this.gradientKey = gradientKey;
        this.highContrast = highContrast;
        this.iconRes = iconRes;
    }

    /**
     * Drops the alpha and splits the ARGB value into 0 to 255 channels, e.g. 0xffebeb00 gives
     * (235, 235, 0).
     */
    public static Color2 toRgbColor(final int color) {
        return new Color2(
                Color.red(color),
                Color.green(color),
                Color.blue(color));
    }

    /**
     * Compares codes without regard to case. An unknown or null code gives BLACK rather than null.
     * Because "B" is BLACK and "Bu" is BLUE, the full code must be given.
     */
    public static ColorEnum fromCode(final String code) {
        for (final ColorEnum colorEnum : values()) {
            if (colorEnum.getCode().equalsIgnoreCase(code)) {
                return colorEnum;
            }
        }
        return BLACK;
    }

    /**
     * Each constant is tried by code and then by name before the next constant is tried, so "R"
     * and "Red" both give RED. Anything unmatched gives defaultColor.
     */
    public static ColorEnum fromCodeOrKey(final String code, final ColorEnum defaultColor) {
        for (final ColorEnum colorEnum : values()) {
            if (colorEnum.getCode().equalsIgnoreCase(code)) {
                return colorEnum;
            }
            if (colorEnum.getName().equalsIgnoreCase(code)) {
                return colorEnum;
            }
        }
        return defaultColor;
    }

    public String getCode() {
        return code;
    }

    public int getArgb() {
        return colorInt;
    }

    public String getCodeLower() {
        return getCode().toLowerCase();
    }

    public String getResourceKey() {
        return "light_color_enum_" + name().toLowerCase();
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getFilledKey() {
        return filledKey;
    }

    public Color2 getRgb() {
        if (cachedRgb != null) {
            return cachedRgb;
        }

        // RED, GREEN, BLUE, VIOLET and ORANGE use fixed triples that differ from their ARGB
        // values. For example, RED is (255, 0, 0), while its ARGB value gives (255, 0, 59). Every
        // other colour is split from colorInt.
        switch (this) {
            case RED:
                cachedRgb = new Color2(255, 0, 0);
                break;
            case GREEN:
                cachedRgb = new Color2(0, 255, 0);
                break;
            case BLUE:
                cachedRgb = new Color2(0, 30, 255);
                break;
            case VIOLET:
                cachedRgb = new Color2(224, 64, 221);
                break;
            case ORANGE:
                cachedRgb = new Color2(200, 110, 10);
                break;
            default:
                cachedRgb = toRgbColor(colorInt);
        }
        return cachedRgb;
    }

    public String getName() {
        return name;
    }

    /**
     * Both sides are lower-cased, so this matches like fromCode, but an unmatched code returns
     * null and a null code throws.
     */
    public ColorEnum fromLowercaseCode(final String code) {
        for (final ColorEnum colorEnum : values()) {
            if (colorEnum.getCodeLower().equalsIgnoreCase(code.toLowerCase())) {
                return colorEnum;
            }
        }
        return null;
    }
}
