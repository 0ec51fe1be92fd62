/*
 * Turns sensor readings into counted shakes and reports each one to a ShakeListener; nothing is
 * computed until a listener has been set.
 */
package com.xf.iala.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public  class OrientationListener implements SensorEventListener {
	private ShakeListener listener;

	private long lastShakeTime;

	private int shakeCount;

	public void setShakeListener(ShakeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (listener != null) {
			// 获取三个方向值
			float[] values = event.values;
			float x = values[0];
			float y = values[1];
			float z = values[2];

			float gX = x / SensorManager.GRAVITY_EARTH;
			float gY = y / SensorManager.GRAVITY_EARTH;
			float gZ = z / SensorManager.GRAVITY_EARTH;

			// 当前最新合加速度
			float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);
			// Each axis is divided by earth gravity, so a shake needs a combined magnitude above
			// 2.7 g.
			if (gForce > 2.7f) {
				final long now = CommonUtils.getNanoTimeMillis();
				// 达到一定加速度更新时间
				if (lastShakeTime + 500 > now) {
					return;
				}
				if (lastShakeTime + 3000 < now) {
					shakeCount = 0;
				}
				lastShakeTime = now;
				shakeCount++;
				listener.onShake(shakeCount);
			}
		}
	}

	public interface ShakeListener {
		void onShake(int count);
	}
}
