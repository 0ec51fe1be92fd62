// Stand-in for Google Play services maps (absent host: the device's Play services); plain, no map tiles.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    LatLng position;
    float width;
    float anchorU = 0.5f, anchorV = 0.5f;
    BitmapDescriptor image;
    float transparency;
    float bearing;

    /**
     * Unlike Play services, which rejects a null location or a negative width, this stub stores
     * both as given.
     */
    public GroundOverlayOptions position(LatLng location, float width) {
        this.position = location;
        this.width = width;
        return this;
    }

    public GroundOverlayOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        if (transparency < 0f || transparency > 1f) {
            throw new IllegalArgumentException("Transparency must be in the range [0..1]");
        }
        this.transparency = transparency;
        return this;
    }

    public GroundOverlayOptions bearing(float bearing) {
        this.bearing = ((bearing % 360f) + 360f) % 360f;
        return this;
    }
}
