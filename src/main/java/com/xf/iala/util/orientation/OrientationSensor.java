package com.xf.iala.util.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * A device orientation source: registers its sensor while a listener is set and hands the listener the
 * camera's azimuth, incline and roll, and the sensor's accuracy.
 */
public abstract class OrientationSensor implements SensorEventListener {

    public enum SensorAccuracy {
        HIGH, MEDIUM, LOW, UNRELIABLE
    }

    public interface OrientationListener {

        void onAccuracy(SensorAccuracy sensorAccuracy);

        /**
         * @param rot    azimuth of the camera's view, degrees clockwise from north, 0 to 360
         * @param incline angle of the view below the horizon, degrees (90 when the device lies face up)
         * @param rotW   roll of the device around the view axis, degrees
         * @param iw     weight of the heading, 1 for an exact one down to 0 (0.7 is about 45 degrees of error)
         */
        void onOrientation(float rot, float incline, float rotW, float iw);
    }

    protected final SensorManager sensorManager;
    private OrientationListener listener;
    private boolean enabled = true;

    protected OrientationSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** The sensor this source listens to, or null when the device has none. */
    protected abstract Sensor getSensor();

    /**
     * Sets the listener and starts listening to the sensor.
     */
    public void setListener(OrientationListener listener) {
        this.listener = listener;
        Sensor sensor = getSensor();
        if (sensor != null) {
            sensorManager.unregisterListener(this);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * While disabled, orientations are not handed on.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Stops listening to the sensor; setListener starts again.
     */
    public void stop() {
        sensorManager.unregisterListener(this);
        listener = null;
    }

    protected void notifyOrientation(float rot, float incline, float rotW, float iw) {
        if (enabled && listener != null) {
            listener.onOrientation(rot, incline, rotW, iw);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (listener == null) {
            return;
        }
        switch (accuracy) {
            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                listener.onAccuracy(SensorAccuracy.HIGH);
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                listener.onAccuracy(SensorAccuracy.MEDIUM);
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                listener.onAccuracy(SensorAccuracy.LOW);
                break;
            default:
                listener.onAccuracy(SensorAccuracy.UNRELIABLE);
                break;
        }
    }
}
