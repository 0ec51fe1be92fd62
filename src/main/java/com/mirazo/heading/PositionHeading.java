package com.mirazo.heading;

import com.xf.iala.util.maps.GeoPoint;

/**
 * The observer's current position and heading data.
 */
public interface PositionHeading {

    float getTrueHeading();

    void setLongitude(double longitude);

    void setBearing(float bearing);

    void setScaleFactor(float scaleFactor);

    void setRateOfTurn(float rateOfTurn);

    float getMagneticVariation();

    float getRateOfTurn();

    double getLatitude();

    double getLongitude();

    float getCourseOverGround();

    float getScaleFactor();

    void setHeadingOffset(float headingOffset);

    /**
     * The three heading values have no separate setters, so each update replaces all of them
     * together.
     */
    void setHeadings(float trueHeading, float courseOverGround, float magneticVariation);

    void setLatitude(double latitude);

    /**
     * Heading used to plot seamark positions, as opposed to the raw compass heading.
     */
    float getAdjustedHeading();

    GeoPoint getLatLng();

    /** The bearing given to setBearing. */
    float getBearing();

    /**
     * Sets the true heading with the device's tilt (pitch) and roll, in degrees. Course over ground
     * and magnetic variation are kept.
     */
    void setOrientation(float heading, float tilt, float roll);

    float getTilt();

    float getRoll();
}
