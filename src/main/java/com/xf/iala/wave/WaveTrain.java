/*
 * One wave component with randomized wavelength, direction and lifetime that grows, holds, fades
 * and then starts over. reset draws a new wavelength and direction around the config values and
 * derives wavenumber, angular frequency and amplitude scale from them. advance steps through the
 * three stages and calls reset when fading ends.
 */
package com.xf.iala.wave;

import com.xf.iala.renderer.libgdx.util.Vector2;

import java.util.Random;

public class WaveTrain {

	public WaveTrainConfig config;
	private Vector2 direction;
	private int stage;
	private float maxAge;
	private double angularFrequency;
	private double wavenumber;
	private float age;
	private Random random;
	private float progress;
	private double scale;

	private WaveTrain() {}

	public WaveTrain(WaveTrainConfig config) {
		this();
		this.config = config;
		random = new Random();
		direction = new Vector2();
		reset();
	}

	private void reset() {
		age = 0;
		progress = 0;
		stage = 1;
		// Half the median plus a random whole number below twice the median, so median 20 gives 10
		// to 49. The guard keeps the nextInt bound above zero.
		double waveLength = config.medianWaveLength * 0.5f +
			random.nextInt(config.medianWaveLength * 2 != 0 ? config.medianWaveLength * 2 : 1);
		wavenumber = Math.sqrt(config.gravity * 2 * 3.1415927f / waveLength);
		scale = config.waveAmplitudeRatio / wavenumber;
		angularFrequency = 2 * 3.1415927f * config.speed / waveLength;
		// Angle in degrees from windAngle - 20 to windAngle + 19, turned into a unit direction
		// vector.
		double frequency = config.windAngle - 20 + random.nextInt(40);
		direction.set((float) Math.cos(frequency * 3.141592653589793 / 180),
			(float) Math.sin(frequency * 3.141592653589793 / 180));
		// The train holds full size for 5 to 14 units of accumulated dt.
		maxAge = 5 + random.nextInt(10);
	}

	public double getAmplitude() {
		// progress runs from 0 to 3, so amplitude grows from zero to the full scale.
		return scale * progress / 3;
	}

	public double getAngularFrequency() {
		return angularFrequency;
	}

	public Vector2 getDirection() {
		return direction;
	}

	public void advance(float dt) {
		switch (stage) {
		case 1:
			// growing
			progress += dt;
			if (progress > 3) {
				progress = 3;
				stage = 2;
			}
			break;
		case 2:
			// fully grown
			age += dt;
			if (age > maxAge) {
				stage = 3;
			}
			break;
		case 3:
			// shrinking
			progress -= dt;
			if (progress < 0) {
				reset();
			}
			break;
		}
	}

	public double getWavenumber() {
		return wavenumber;
	}

}
