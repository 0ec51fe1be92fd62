/*
 * Sky presets, each pairing a time-of-day period with a cloud cover and a sky-dome colour. A
 * preset is chosen by name or at random for day or night. The period and the cover together give
 * the skybox name. Random selection filters the constants by period and draws uniformly from the
 * result.
 */
package com.xf.iala.renderer.scene;

import androidx.annotation.Keep;

import app.render.Color2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Condition du ciel
 */
public enum CielEnum {
    @Keep JOUR_PEU_NUAGEUX(PeriodeEnum.JOUR, NebulositeEnum.PEU_NUAGEUX, new Color2(233, 240, 233)),
    @Keep JOUR_TRES_NUAGEUX(PeriodeEnum.JOUR, NebulositeEnum.TRES_NUAGEUX, new Color2(200, 210, 200)),
    @Keep JOUR_COUVERT(PeriodeEnum.JOUR, NebulositeEnum.COUVERT, new Color2(75, 78, 82)),
    @Keep NUIT_CLAIR(PeriodeEnum.NUIT, NebulositeEnum.CLAIR, new Color2(64, 74, 69)),
    @Keep NUIT_PEU_NUAGEUX(PeriodeEnum.NUIT, NebulositeEnum.PEU_NUAGEUX, new Color2(54, 61, 59)),
    @Keep NUIT_TRES_NUAGEUX(PeriodeEnum.NUIT, NebulositeEnum.TRES_NUAGEUX, new Color2(31, 34, 38)),
    @Keep COUCHER_PEU_NUAGEUX(PeriodeEnum.COUCHER, NebulositeEnum.PEU_NUAGEUX, new Color2(170, 122, 81)),
    @Keep COUCHER_TRES_NUAGEUX(PeriodeEnum.COUCHER, NebulositeEnum.PEU_NUAGEUX, new Color2(170, 122, 81)),
    @Keep LEVER_PEU_NUAGEUX(PeriodeEnum.LEVER, NebulositeEnum.PEU_NUAGEUX, new Color2(221, 167, 99));

    /**
     * Periode (jour/nuit/coucher) en fonction de l'heure
     */
    private final PeriodeEnum periode;
    /**
     * Couverture nuageuse
     */
    private final NebulositeEnum nebulosite;
    /**
     * Couleur du dome du ciel
     */
    private final Color2 color;

    /**
     * Constructeur
     */
    CielEnum(PeriodeEnum periode, NebulositeEnum nebulosite, Color2 color) {
        this.periode = periode;
        this.nebulosite = nebulosite;
        this.color = color;
    }

    /**
     * Keeps declaration order and builds a new list on each call, so callers can append to it
     * without affecting anything else.
     */
    private static List<CielEnum> listByPeriode(PeriodeEnum periode){
        List<CielEnum> result = new ArrayList<>();
        for(CielEnum c : values()){
            if(c.getPeriode() == periode){
                result.add(c);
            }
        }
        return result;
    }

    public static CielEnum fromName(String name){
        for(CielEnum c : values()){
            if(c.name().equalsIgnoreCase(name)){
                return c;
            }
        }
        return null;
    }

    /**
     * Draws uniformly among the three JOUR presets; if no JOUR constant existed, nextInt(0) would
     * throw.
     */
    public static CielEnum randomDay(){
        List<CielEnum> list = listByPeriode(PeriodeEnum.JOUR);
        return list.get(new Random().nextInt(list.size()));
    }

    /**
     * Pools NUIT (three entries), LEVER (one) and COUCHER (two) into six candidates and draws one
     * uniformly. Each preset has a 1-in-6 chance, and half of night draws give a dawn or dusk sky.
     */
    public static CielEnum randomNight(){
        List<CielEnum> tmp = new ArrayList<>();
        tmp.addAll(listByPeriode(PeriodeEnum.NUIT));
        tmp.addAll(listByPeriode(PeriodeEnum.LEVER));
        tmp.addAll(listByPeriode(PeriodeEnum.COUCHER));

        return tmp.get(new Random().nextInt(tmp.size()));
    }

    public Color2 getColor() {
        return color;
    }

    public NebulositeEnum getNebulosite() {
        return nebulosite;
    }

    public PeriodeEnum getPeriode() {
        return periode;
    }

    /**
     * Joins the period label and the cover code; for example, JOUR_COUVERT gives
     * "skybox_jour_couvert" and NUIT_CLAIR gives "skybox_nuit_clair".
     */
    public String getSkyboxName(){
        return "skybox_" + periode.getLabel()+"_" + nebulosite.getCode();
    }
}
