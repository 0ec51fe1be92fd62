/*
 * Wind-force levels 0 to 12, each with a contiguous integer wind-speed band in knots; the top band
 * is open-ended at Integer.MAX_VALUE. SceneConfig picks an entry at random or by name and uses its
 * level in wave-train arithmetic.
 */
package com.xf.iala.renderer.scene;

import androidx.annotation.Keep;

/**
 * Force du vent
 */
public enum BeaufortEnum {
    @Keep CALME(0, 0, 1),
    @Keep TRES_LEGERE_BRISE(1, 1, 3),
    @Keep LEGERE_BRISE(2, 4, 6),
    @Keep PETITE_BRISE(3, 7, 10),
    @Keep JOLIE_BRISE(4, 11, 16),
    @Keep BONNE_BRISE(5, 17, 21),
    @Keep VENT_FRAIS(6, 22, 27),
    @Keep GRAND_FRAIS(7, 28, 33),
    @Keep COUP_DE_VENT(8, 34, 40),
    @Keep FORT_COUP_DE_VENT(9, 41, 47),
    @Keep TEMPETE(10, 48, 55),
    @Keep VIOLENTE_TEMPETE(11, 56, 63),
    @Keep OURAGAN(12, 64, Integer.MAX_VALUE);

    private final int level;

    private final int minSpeed; // nds
    private final int maxSpeed; // nds

    /**
     * Constructeur
     */
    BeaufortEnum(int level, int minSpeed, int maxSpeed) {
        this.level = level;
        this.maxSpeed = maxSpeed;
        this.minSpeed = minSpeed;
    }

    /**
     * Case-insensitive linear scan of the constants; returns null when nothing matches, including
     * for a null name, since equalsIgnoreCase(null) is false.
     */
    public static BeaufortEnum fromName(String name){
        for(BeaufortEnum b : values()){
            if(b.name().equalsIgnoreCase(name)){
                return b;
            }
        }
        return null;
    }

    public int getLevel() {
        return level;
    }
}
