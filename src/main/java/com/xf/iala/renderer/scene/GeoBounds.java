package com.xf.iala.renderer.scene;

/**
 * Position latitude/longitude minimale et maximale
 */
public class GeoBounds {
    /**
     * Identifiant
     */
    private long id;
    /**
     * Latitude minimal
     */
    public float latMin;
    /**
     * Latitude maximal
     */
    public float latMax;
    /**
     * Longitude minimale
     */
    public float lonMin;
    /**
     * Longitude maximale
     */
    public float lonMax;

    /**
     * Set l'id
     */
    public void setId(long id){
        this.id = id;
    }

    @Override
    public String toString(){
        // The min and max labels carry no "=" before the value, e.g. "latmin43.5". The id is only
        // visible through this output.
        return "["+
                "id="+id+";"+
                "latmin"+latMin+";"+
                "latmax"+latMax+";"+
                "lonmin"+lonMin+";"+
                "lonmax"+lonMax+
                "]";
    }
}
