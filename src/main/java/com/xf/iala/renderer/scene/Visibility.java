/*
 * Visibility classes with contiguous descending distance bands (100–5, 5–2, 2–0.5, 0.5–0.1) and a
 * string resource id for the label. SceneConfig draws a value inside the chosen band and
 * multiplies it by 2000 to get the fog distance.
 */
package com.xf.iala.renderer.scene;

import com.xf.iala.R;

/**
 * Distance de visibilité
 */
public enum Visibility {
    BONNE(R.string.visibiliteGood, 5, 100, 0),
    MEDIOCRE(R.string.visibiliteModerate, 2, 5, 160),
    MAUVAISE(R.string.visibilitePoor, 0.5f, 2, 210),
    TRES_MAUVAISE(R.string.visibiliteVeryPoor, 0.1f, 0.5f, 240);

    private final int labelRes;
    private String label;
    private final float minDistance;
    private final float maxDistance;
    private final int fogOffset;

    Visibility(int labelRes, float minDistance, float maxDistance, int fogOffset) {
        this.labelRes = labelRes;
        this.minDistance = minDistance;
        this.maxDistance = maxDistance;
        this.fogOffset = fogOffset;
    }

    /**
     * Creation d'une distance de visibilité
     */
    public static Visibility fromName(String name){
        for(Visibility v : values()){
            if(v.name().equalsIgnoreCase(name)){
                return v;
            }
        }
        return null;
    }

    public float getMaxDistance() {
        return maxDistance;
    }
    public float getMinDistance() {
        return minDistance;
    }

    @Override
    public String toString() {
        return label;
    }
}
