// Stand-in for Google Play services maps (absent host: the device's Play services); plain, no map tiles.
package com.google.android.gms.maps.model;

import java.util.Collection;
import java.util.List;

/** A polygon kept by its map until removed. */
public final class Polygon {
    private final Collection<Polygon> owner;
    private final List<LatLng> points;
    private final List<List<LatLng>> holes;

    /** Made by GoogleMap.addPolygon. */
    public Polygon(PolygonOptions options, Collection<Polygon> owner) {
        this.owner = owner;
        this.points = options.points;
        this.holes = options.holes;
    }



    public void remove() {
        owner.remove(this);
    }
}
