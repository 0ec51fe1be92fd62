// Stand-in for Google Play services maps (absent host: the device's Play services); plain, no map tiles.
package com.google.android.gms.maps.model;

/** One element of a stroke pattern. */
public class PatternItem {
    final float length;

    PatternItem(float length) {
        this.length = length;
    }
}
