// Stand-in for Google Play services maps (absent host: the device's Play services); plain, no map tiles.
package com.google.android.gms.maps.model;

/** A dash of a stroke pattern, its length in pixels. */
public final class Dash extends PatternItem {
    public Dash(float length) {
        super(Math.max(0f, length));
    }
}
