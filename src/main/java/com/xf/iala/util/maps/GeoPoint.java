package com.xf.iala.util.maps;

/**
 * A geographic position in decimal degrees (latitude north positive, longitude east positive).
 */
public class GeoPoint {
    public double latitude;
    public double longitude;

    public GeoPoint() {
    }

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "(" + latitude + "," + longitude + ")";
    }
}
