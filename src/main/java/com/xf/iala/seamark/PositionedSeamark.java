/*
 * Holds a seamark's id, name and coordinates, plus its distance and bearing from the observer,
 * which updateDistance refreshes from a position.
 */
package com.xf.iala.seamark;

import android.location.Location;

import com.mirazo.heading.PositionHeading;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.maps.GeoPoint;

public abstract class PositionedSeamark {

    /**
     * A reused buffer for Location.distanceBetween, which writes the distance in metres at index
     * 0, the initial bearing at 1 and the final bearing at 2.
     */
    private final float[] distanceResults = new float[3];
    public SeamarkId id;
    public String directionAbbrev;
    public String name;
    public double latitude;
    public double longitude;
    public float distanceMeters;
    public float distanceNm;
    public float bearing;

    protected void updateDistance(final PositionHeading ph) {
        final GeoPoint latLng = ph.getLatLng();
        Location.distanceBetween(latLng.latitude, latLng.longitude, latitude, longitude, distanceResults);
        distanceMeters = distanceResults[0];
        distanceNm = (float) CommonUtils.metersToNauticalMiles(distanceResults[0]);
        float headingData;
        // With this three-element buffer, the final bearing at index 2 is the one taken and then
        // normalised.
        if (distanceResults.length == 2) {
            headingData = distanceResults[1];
        } else if (distanceResults.length == 3) {
            headingData = distanceResults[2];
        } else {
            return;
        }
        bearing = CommonUtils.normalizeAngle(headingData);
    }
}
