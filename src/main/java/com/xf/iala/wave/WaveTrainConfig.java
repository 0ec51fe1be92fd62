/*
 * Mutable settings for one wave train. Defaults are median wavelength 20, amplitude ratio 0.5,
 * gravity 10, wind angle 90 degrees and speed 10.
 */
package com.xf.iala.wave;

public class WaveTrainConfig {

	public int medianWaveLength;;
	public float waveAmplitudeRatio;
	public int gravity;
	public int windAngle;
	public double speed;

	public WaveTrainConfig() {
		this.medianWaveLength = 20;
		this.waveAmplitudeRatio = 0.5f;
		this.gravity = 10;
		this.windAngle = 90;
		this.speed = 10;
	}

	@Override
	public String toString() {
		return "[WaveTrainConfig@medianWaveLength=" + medianWaveLength + ";waveAmplitudeRatio=" +
			+ waveAmplitudeRatio + ";gravity=" + gravity + ";windAngle=" + windAngle + ";speed=" + speed + "]";
	}
}
