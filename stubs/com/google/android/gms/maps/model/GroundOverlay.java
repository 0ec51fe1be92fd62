// Stand-in for Google Play services maps (absent host: the device's Play services); plain, no map tiles.
package com.google.android.gms.maps.model;

/** An image laid on the map, kept by its map. */
public final class GroundOverlay {
    private LatLng position;
    private float bearing;

    /** Made by GoogleMap.addGroundOverlay. */
    public GroundOverlay(GroundOverlayOptions options) {
        if (options.image == null || options.position == null) {
            throw new IllegalArgumentException("Options doesn't specify an image or a position");
        }
        this.position = options.position;
        this.bearing = options.bearing;
    }


    public void setPosition(LatLng position) {
        this.position = position;
    }


    public void setBearing(float bearing) {
        this.bearing = ((bearing % 360f) + 360f) % 360f;
    }
}
