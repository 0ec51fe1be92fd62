// Stand-in for Google Play services maps (absent host: the device's Play services); plain, no map tiles.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/**
 * Screen point to position on a plain Web Mercator map: 256 dp tiles, the camera target at the centre of
 * the padded view, north up.
 */
public final class Projection {
    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    /** Size of the whole world in pixels at the map's zoom. */
    private double worldSize() {
        return 256.0 * map.density * Math.pow(2.0, map.zoom);
    }

    /** Pixel of a position on the world image, x then y. */
    double[] toWorldPixel(LatLng p) {
        double size = worldSize();
        double sin = Math.sin(Math.toRadians(p.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return new double[]{(p.longitude + 180.0) / 360.0 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    private double centerX() {
        return map.paddingLeft + (map.width() - map.paddingLeft - map.paddingRight) / 2.0;
    }

    private double centerY() {
        return map.paddingTop + (map.height() - map.paddingTop - map.paddingBottom) / 2.0;
    }

    /** Screen point of a position, used to find the marker under a tap. */
    Point toScreenLocation(LatLng p) {
        double[] c = toWorldPixel(map.target);
        double[] w = toWorldPixel(p);
        return new Point((int) Math.round(w[0] - c[0] + centerX()), (int) Math.round(w[1] - c[1] + centerY()));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize();
        double[] c = toWorldPixel(map.target);
        double x = c[0] + point.x - centerX();
        double y = c[1] + point.y - centerY();
        double lng = x / size * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(lat, lng);
    }
}
