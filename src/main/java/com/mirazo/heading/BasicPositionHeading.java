package com.mirazo.heading;

import android.util.Log;

import com.xf.iala.seamark.parser.XmlElement;
import com.xf.iala.util.maps.GeoPoint;

public class BasicPositionHeading implements PositionHeading {
    private static final String TAG = "b";

    // the compass heading of observer, in true degrees
    private float trueHeading;

    // the course over ground (COG), in true degrees
    private float courseOverGround;

    // magnetic variation in true degrees
    private float magneticVariation;

    // the rate of turn
    private float rateOfTurn;

    // the compass bearing of the viewer in the environment, in degrees clockwise from north
    private float bearing;

    // the fixed offset to be added to the observer's compass heading to provide a heading used to plot the actual
    // positions of seamarks
    private float headingOffset;

    // the observer's current geographic location
    private final GeoPoint latLng = new GeoPoint();

    // scale factor
    private float scaleFactor = 1.5f;

    // the device's pitch and roll, in degrees
    private float tilt;
    private float roll;


    /**
     * Parse errors are logged, not thrown, so the result may be partly filled. If "lat" or "lon"
     * fails, nothing is set. If only the heading fails, the position is kept and the heading stays
     * 0.
     */
    public static PositionHeading fromSeamarkData(XmlElement xmlElement) {
        BasicPositionHeading basicPositionHeading = new BasicPositionHeading();
        try {
            double latitude = Double.parseDouble(xmlElement.getAttribute("lat"));
            double longitude = Double.parseDouble(xmlElement.getAttribute("lon"));

            basicPositionHeading.setLatitude(latitude);
            basicPositionHeading.setLongitude(longitude);

            // The integer magnetic heading is stored unchanged as the true heading, with course
            // over ground and variation set to 0.
            float heading = xmlElement.getInt("magneticHeading");
            basicPositionHeading.setHeadings(heading, 0, 0);
        } catch (Exception e) {
            Log.e(TAG, "oups : " + e.getMessage(), e);
        }

        return basicPositionHeading;
    }


    @Override
    public float getTrueHeading() {
        return this.trueHeading;
    }

    @Override
    public void setLongitude(double longitude) {
        this.latLng.longitude = longitude;
    }

    @Override
    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    @Override
    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    @Override
    public void setRateOfTurn(float rateOfTurn) {
        this.rateOfTurn = rateOfTurn;
    }

    @Override
    public float getMagneticVariation() {
        return magneticVariation;
    }

    @Override
    public float getRateOfTurn() {
        return rateOfTurn;
    }

    @Override
    public double getLatitude() {
        return this.latLng.latitude;
    }

    @Override
    public double getLongitude() {
        return this.latLng.longitude;
    }

    @Override
    public float getCourseOverGround() {
        return this.courseOverGround;
    }

    @Override
    public float getScaleFactor() {
        return scaleFactor;
    }

    @Override
    public void setHeadingOffset(float headingOffset) {
        this.headingOffset = headingOffset;
    }

    @Override
    public void setHeadings(float trueHeading, float courseOverGround, float magneticVariation) {
        this.trueHeading = trueHeading;
        this.courseOverGround = courseOverGround;
        this.magneticVariation = magneticVariation;
    }

    @Override
    public void setLatitude(double latitude) {
        this.latLng.latitude = latitude;
    }

    @Override
    public float getAdjustedHeading() {
        return this.trueHeading + this.headingOffset;
    }

    @Override
    public GeoPoint getLatLng() {
        return this.latLng;
    }

    @Override
    public float getBearing() {
        return bearing;
    }

    @Override
    public void setOrientation(float heading, float tilt, float roll) {
        this.trueHeading = heading;
        this.tilt = tilt;
        this.roll = roll;
    }

    @Override
    public float getTilt() {
        return tilt;
    }

    @Override
    public float getRoll() {
        return roll;
    }

    @Override
    public String toString() {
        return "[trueHeadingDegrees=" + this.trueHeading + ";latLng=" + this.latLng + "]";
    }
}
