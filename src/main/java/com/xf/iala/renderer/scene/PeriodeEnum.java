/*
 * Times of day with start and end hours, a label and a colour. NUIT wraps past midnight (21 to 6),
 * so its start exceeds its end. SceneConfig reads the LEVER and COUCHER bounds to draw scene
 * hours, and the label forms the middle of CielEnum skybox names.
 */
package com.xf.iala.renderer.scene;

import androidx.annotation.Keep;

import app.render.Color2;

public enum PeriodeEnum {
    @Keep NUIT("nuit", 21, 6, new Color2(5, 10, 12)),
    @Keep JOUR("jour", 7, 20, new Color2(50, 100, 120)),
    @Keep COUCHER("coucher",20, 21, new Color2(25, 50, 62)),
    @Keep LEVER("lever", 6, 7, new Color2(25, 50, 62));

    private final String label;
    private final int startHour;
    private final int endHour;
    private final Color2 colors;

    /**
     * Constructeur
     */
    PeriodeEnum(String label, int startHour, int endHour, Color2 colors) {
        this.label = label;
        this.startHour = startHour;
        this.endHour = endHour;
        this.colors = colors;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getStartHour() {
        return startHour;
    }

    public String getLabel() {
        return label;
    }

    public Color2 getColors() {
        return colors;
    }
}
