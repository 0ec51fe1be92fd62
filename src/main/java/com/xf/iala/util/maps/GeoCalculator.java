/*
 * Computes the point reached by travelling a distance in metres from a start point along a bearing
 * in degrees, using the great-circle destination formula on a sphere. Bearing 0 moves north and 90
 * moves east.
 */
package com.xf.iala.util.maps;

public class GeoCalculator {
    private static float[] results = new float[3];

    static public GeoPoint destination(GeoPoint position, double distance, double angle){
        double radius = 6371009;  //mean earth radius in metres.
        // Angular distance in radians; 10 km gives about 0.00157.
        double offset = distance / radius;
        angle = Math.toRadians(angle);
        double lat1 = Math.toRadians(position.latitude);
        double lon1 = Math.toRadians(position.longitude);

        double cosOffset = Math.cos(offset);
        double sinOffset = Math.sin(offset);
        double sinLat1 = Math.sin(lat1);
        double sinOffsetCosLat1 = sinOffset * Math.cos(lat1);
        double sinLat2 = cosOffset * sinLat1 + Math.cos(angle) * sinOffsetCosLat1;
        double lon2 = lon1 + Math.atan2(sinOffsetCosLat1 * Math.sin(angle), cosOffset - sinLat1 * sinLat2);

        return new GeoPoint(Math.toDegrees(Math.asin(sinLat2)), Math.toDegrees(lon2));
    }
}
