/*
 * Cloud-cover classes over contiguous cover counts from 0 to 8, each with a lowercase code that
 * CielEnum appends to skybox names, as in "skybox_nuit_peu_nuageux".
 */
package com.xf.iala.renderer.scene;

import androidx.annotation.Keep;

/**
 * Condition nuageuse du ciel
 */
public enum NebulositeEnum {
    @Keep CLAIR(0, 0, "clair"),
    @Keep PEU_NUAGEUX(1, 4, "peu_nuageux"),
    @Keep TRES_NUAGEUX(5, 7, "tres_nuageux"),
    @Keep COUVERT(8, 8, "couvert"),;


    private final int minCover;
    private final int maxCover;
    private final String code;

    NebulositeEnum(int minCover, int maxCover, String code) {
        this.minCover = minCover;
        this.maxCover = maxCover;
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
