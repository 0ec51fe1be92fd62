package com.xf.iala.util.orientation;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * Orientation of the back camera from the rotation vector sensor, the device held upright in portrait.
 */
public class RotationVectorSensor extends OrientationSensor {

    private final float[] rotationMatrix = new float[9];

    public RotationVectorSensor(Activity activity) {
        super(activity);
    }

    @Override
    protected Sensor getSensor() {
        return sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) {
            return;
        }
        // Rows are east, north, up; columns the device's x, y, z axes. The camera looks along -z.
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        float[] r = rotationMatrix;
        float azimuth = (float) Math.toDegrees(Math.atan2(-r[2], -r[5]));
        float incline = (float) Math.toDegrees(Math.asin(Math.max(-1f, Math.min(1f, r[8]))));
        float roll = (float) Math.toDegrees(Math.atan2(r[6], r[7]));
        // values[4], when given, is the estimated heading error in radians.
        float weight = event.values.length > 4 && event.values[4] >= 0
                ? (float) Math.cos(Math.min(Math.PI / 2, event.values[4]))
                : Math.max(0, event.accuracy) / (float) SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
        notifyOrientation((azimuth + 360f) % 360f, incline, roll, weight);
    }
}
