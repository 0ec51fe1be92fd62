/*
 * Three vibration options, each tied to a string resource id returned by getResId.
 */
package com.xf.iala;

import androidx.annotation.Keep;

public enum VibrationEnum {
    @Keep LIGHT(R.string.vibrateLight),
    @Keep SECOND(R.string.vibrateSecond),
    @Keep OFF(R.string.vibrateOff);

    private final int resId;

    VibrationEnum(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
