package com.xf.iala.geo.projection;

import com.jhlabs.map.Point2D;

/**
 * Spherical Mercator projection of geographic positions onto the plane of the 3D world, in metres.
 */
public final class Projection {

    /**
     * Radius of the sphere, in metres (equatorial radius of WGS84).
     */
    public static final double EARTH_RADIUS = 6378137d;

    /**
     * Latitudes are clamped to this, where the projection stays finite.
     */
    private static final double MAX_LATITUDE = 85.05112878d;

    private Projection() {
    }

    /**
     * Projects geo (x = longitude, y = latitude, in degrees) into earth (metres, y towards the
     * north) and copies the result into xy.
     */
    public static void project(Point2D.Double geo, Point2D.Double earth, double[] xy) {
        double latitude = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, geo.y));
        earth.x = EARTH_RADIUS * Math.toRadians(geo.x);
        earth.y = EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4d + Math.toRadians(latitude) / 2d));
        xy[0] = earth.x;
        xy[1] = earth.y;
    }
}
