package com.xf.iala.renderer.scene;

import androidx.annotation.Keep;

import com.xf.iala.R;

/**
 * Mer en fonction de la hauteur de la houle
 */
public enum MerEnum {
    /**
     * Sea states 0 to 9 by wave height in metres. Neighbouring bands share their bounds, and
     * ENORME is open ended. Textures are shared by pairs of states.
     */
    @Keep CALME(0, 0, 0, R.drawable.texture_mer_calme),
    @Keep RIDEE(1, 0, 0.1f, R.drawable.texture_mer_calme),
    @Keep BELLE(2, 0.1f, 0.5f, R.drawable.texture_mer_belle),
    @Keep PEU_AGITEE(3, 0.5f, 1.25f, R.drawable.texture_mer_belle),
    @Keep AGITEE(4, 1.25f, 2.5f, R.drawable.texture_mer_agitee),
    @Keep FORTE(5, 2.5f, 4, R.drawable.texture_mer_agitee),
    @Keep TRES_FORTE(6, 4, 6, R.drawable.texture_mer_forte),
    @Keep GROSSE(7, 6, 9, R.drawable.texture_mer_forte),
    @Keep TRES_GROSSE(8, 9, 14, R.drawable.texture_mer_tres_grosse),
    @Keep ENORME(9, 14, Float.POSITIVE_INFINITY, R.drawable.texture_mer_tres_grosse);

    /**
     * Hauteur min de vague en mètres
     */
    private final float minHeight;
    /**
     * Hauteur max de vague en mètres
     */
    private final float maxHeight;
    /**
     * Ressource de la texture utilisé dans les resources de l'application
     */
    private final int textureRes;
    /**
     * Niveau associé
     */
    private final int level;

    /**
     * Constructeur
     */
    MerEnum(int level, float minHeight, float maxHeight, int textureRes) {
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        this.level = level;
        this.textureRes = textureRes;
    }

    /**
     * Répertoire contenant les textures
     */
    public static String getTextureDir(){
        return "img/mer/";
    }

    /**
     * Créé une instance avec le nom en parametre
     */
    public static MerEnum fromName(String name){
        for(MerEnum m : values()){
            if(m.name().equalsIgnoreCase(name)){
                return m;
            }
        }
        return null;
    }

    /**
     * Chemin de la texture
     */
    public String getTexturePath() {
        // Lower-cased constant name, e.g. PEU_AGITEE gives "img/mer/peu_agitee.png".
        return getTextureDir()+name().toLowerCase()+".png";
    }

    /**
     * Ressource android de la texture
     */
    public int getTextureRes(){
        return textureRes;
    }

    /**
     * Niveau
     */
    public int getLevel(){
        // Level equals declaration index. SceneConfig compares it to BELLE and GROSSE and divides
        // by ENORME's level, so ENORME must keep the highest.
        return level;
    }
}
