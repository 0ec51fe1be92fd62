/*
 * Builds a weather scene from a sea state, wind force, visibility and sky preset. These are given
 * directly, read by name from an XML element, or drawn at random. create derives the fog distance,
 * a random hour, ambient and horizon colours from the sky's period, and one to three wave trains
 * from the sea and wind levels, then returns them in public fields.
 */
package com.xf.iala.renderer.scene;

import android.util.Log;

import app.render.Color2;

import com.xf.iala.IalaApplication;
import com.xf.iala.wave.WaveTrainConfig;
import com.xf.iala.seamark.parser.XmlElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Configuration météorologique du scenario
 */
public class SceneConfig {
    private static final String TAG = "b";
    /**
     * Jour/nuit
     */
    public boolean isDay;
    /**
     * Etat et force de la mer
     */
    public MerEnum mer;
    /**
     * Force du vent
     */
    protected BeaufortEnum beaufort;
    /**
     * Visibilité
     */
    public Visibility visibility;
    /**
     * Distance de rendu de la visibilité
     */
    public int fogDistance;
    /**
     * Couleur de base du ciel en fonction de différents parametres
     */
    public Color2 skyColor;
    /**
     * Heure de la scene
     */
    public int hour;
    /**
     * Couleur de la lumière ambiante
     */
    public Color2 ambientColor;
    /**
     * Couleur de l'horizon selon la période
     */
    public Color2 horizonColor;
    /**
     * Condition du ciel
     */
    public CielEnum ciel;
    /**
     * Trains de vagues en fonction de l'état de la mer
     */
    public List<WaveTrainConfig> waveTrains = new ArrayList<>();

    /**
     * Constructeur
     */
    private SceneConfig() {

    }

    /**
     * Creer une configuration du scenario meteorologique
     */
    public static SceneConfig create(boolean isDay, MerEnum mer, BeaufortEnum beaufort, Visibility visibility, CielEnum ciel){
        // With debug on, every argument is dereferenced here, so a null argument fails before any
        // field is set.
        if(IalaApplication.debug) {
            Log.i(TAG, "isDayEnabled : " + isDay);
            Log.i(TAG, "Mer : " + mer.name());
            Log.i(TAG, "Vent : " + beaufort.name());
            Log.i(TAG, "Visibilite : " + visibility.name());
            Log.i(TAG, "Ciel : " + ciel.getPeriode() + "+" + ciel.getNebulosite());
        }

        SceneConfig sceneConfig = new SceneConfig();
        sceneConfig.isDay = isDay;
        sceneConfig.mer = mer;
        sceneConfig.beaufort = beaufort;
        sceneConfig.visibility = visibility;
        sceneConfig.skyColor = ciel.getColor();
        // For example, MEDIOCRE (2 to 5) draws 2.00 to 4.99 in steps of 0.01, so fogDistance falls
        // between 4000 and 9980.
        sceneConfig.fogDistance = (int) (randomBetween(visibility.getMinDistance(), visibility.getMaxDistance()) * 1000 * 2);

        Random r = new Random();
        // The hour depends only on isDay, not on the sky's period. For day, nextInt(20 - 7) + 7
        // gives 7 to 19.
        if(sceneConfig.isDay) {
            sceneConfig.hour = r.nextInt(PeriodeEnum.COUCHER.getStartHour() - PeriodeEnum.LEVER.getEndHour()) + PeriodeEnum.LEVER.getEndHour();
        }else{
            // Night wraps midnight: (24 + 6 - 21) % 24 gives 9 slots; adding 21 gives 21 to 29,
            // and the final % 24 maps that to 21–23 or 0–5.
            sceneConfig.hour = (r.nextInt((24 + PeriodeEnum.LEVER.getStartHour() - PeriodeEnum.COUCHER.getEndHour()) % 24) + PeriodeEnum.COUCHER.getEndHour()) % 24;
        }

        sceneConfig.ciel = ciel;

        // The horizon colours repeat the values held in PeriodeEnum as literals.
        switch (ciel.getPeriode()){
            case JOUR:
                sceneConfig.ambientColor = new Color2(200, 200, 200);
                sceneConfig.horizonColor = new Color2(50, 100, 120);
                break;
            case COUCHER:
            case LEVER:
                sceneConfig.ambientColor = new Color2(60, 60, 60);
                sceneConfig.horizonColor = new Color2(25, 50, 62);
                break;
            case NUIT:
            default:
                sceneConfig.ambientColor = new Color2(10, 10, 10);
                sceneConfig.horizonColor = new Color2(5, 10, 12);
                break;
        }

        // One train is always added; a second is added above BELLE (PEU_AGITEE and up), and a
        // third above GROSSE (TRES_GROSSE, ENORME). For example, AGITEE gets two. Each train draws
        // its own wind angle, so trains differ only in direction.
        sceneConfig.waveTrains.add(createWaveTrain(mer, beaufort));
        if(mer.getLevel() > MerEnum.BELLE.getLevel()) {
            sceneConfig.waveTrains.add(createWaveTrain(mer, beaufort));
        }
        if(mer.getLevel() > MerEnum.GROSSE.getLevel()) {
            sceneConfig.waveTrains.add(createWaveTrain(mer, beaufort));
        }

        Log.i(TAG, "Random scene config : "+sceneConfig.toString());
        return sceneConfig;
    }

    /**
     * Creer un scenario meteorologique aleatoire
     */
    public static SceneConfig random(boolean isDay){
        // Each value is drawn uniformly and independently; the sky comes from CielEnum's day or
        // night pool, so its period agrees with isDay.
        return create(isDay, MerEnum.values()[randomIndex(MerEnum.values().length)], BeaufortEnum.values()[randomIndex(BeaufortEnum.values().length)], Visibility.values()[randomIndex(Visibility.values().length)], isDay? CielEnum.randomDay() : CielEnum.randomNight());
    }

    /**
     * Creation de parametres de vagues en fonction de l'etat de la mer
     */
    private static WaveTrainConfig createWaveTrain(MerEnum mer, BeaufortEnum beaufort){
        // For example, AGITEE (level 4) with VENT_FRAIS (level 6) gives gravity 8,
        // medianWaveLength 10, speed 2.5, an amplitude ratio of 4/9 ≈ 0.44 and an angle from 0 to
        // 359.
        WaveTrainConfig waveTrain = new WaveTrainConfig();
        waveTrain.gravity = mer.getLevel()*2;
        waveTrain.medianWaveLength = mer.getLevel()+ beaufort.getLevel();
        waveTrain.speed = (float)(mer.getLevel()+ beaufort.getLevel()) / 4;
        waveTrain.waveAmplitudeRatio = (float)mer.getLevel() / (float)MerEnum.ENORME.getLevel();
        waveTrain.windAngle = new Random().nextInt(360);
        return waveTrain;
    }

    /**
     * Creation du scenario  a partir du xml de configuration maritime
     */
    public static SceneConfig fromXml(XmlElement xmlElement){
        // An unknown name makes fromName return null, and create throws when it dereferences that
        // value. The catch logs the error and returns null, so callers get null instead.
        try {
            return SceneConfig.create(
                    xmlElement.isFlagSet("jour"),
                    MerEnum.fromName(xmlElement.getChildValue("mer")),
                    BeaufortEnum.fromName(xmlElement.getChildValue("beaufort")),
                    Visibility.fromName(xmlElement.getChildValue("visibilite")),
                    CielEnum.fromName(xmlElement.getChildValue("ciel")));
        }catch(Exception e){
            Log.e(TAG, "oups : "+e.getMessage(), e);
            return null;
        }
    }

    /**
     * Adds a whole number of hundredths to min, giving a value in [min, max − 0.01]. max must
     * exceed min by at least 0.005; otherwise nextInt(0) throws IllegalArgumentException.
     */
    public static float randomBetween(float min, float max){
        return min + new Random().nextInt(Math.round((max-min)*100))/100f;
    }

    private static int randomIndex(int max){
        return new Random().nextInt(max);
    }

    @Override
    public String toString(){
        return "[SceneConfig@"+
                "fogDistance="+fogDistance+";"+
                "waveTrainSize="+waveTrains.size()+";" +
                "hour="+hour+";"+
                "ciel="+ciel+"]";
    }
}
