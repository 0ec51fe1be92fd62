/*
 * Samples a sine wave from a period in seconds and an amplitude.
 */
package com.xf.iala.overlay;

public class Oscillator {
    public float period;
    public float amplitude;

    public Oscillator(float period, float amplitude) {
        this.period = period;
        this.amplitude = amplitude;
    }

    private float getFrequency() {
        return 1 / period;
    }

    private float getAngularFrequency() {
        return (float)(2 * Math.PI) * getFrequency();
    }

    /**
     * Wraps the timestamp at the period. With period 2, amplitude 3 and 2500 ms, p is 500 and the
     * result is 3 · sin(π · 0.5) = 3. A period of 0 returns 0.
     */
    public float sampleAt(long timestampMs) {
        if (period == 0) return 0;
        int p = (int)(timestampMs % (int)(period * 1000));
        return (float) (amplitude * Math.sin(getAngularFrequency() * p / 1000));
    }
}
