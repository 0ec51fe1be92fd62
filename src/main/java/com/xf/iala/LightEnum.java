/*
 * Three constants, each holding a string resource id that getNameResId returns for use as a label.
 */
package com.xf.iala;

import androidx.annotation.Keep;

public enum LightEnum {

    @Keep BASIC(R.string.lightBasic),
    @Keep GLOW(R.string.actionGlow),
    @Keep	FULL(R.string.lightFull);

    private final int nameResId;

    LightEnum(int nameResId) {
        this.nameResId = nameResId;
    }

    public int getNameResId() {
        return nameResId;
    }
}
