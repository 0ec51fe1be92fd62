package com.xf.iala.util;

/**
 * Moving average over the latest samples.
 */
public class AngleSmoother {
	private float sum = 0;
	private int head;
	private int count = 0;
	private final float[] samples;

	/**
	 * @param samples the number of samples to smooth across
	 */
	public AngleSmoother(final int samples) {
		this.samples = new float[samples];
	}

	/**
	 * Once the buffer is full, the oldest value at head is subtracted before it is overwritten.
	 * With size 3, adding 1,2,3,4 leaves sum 9 and average 3.
	 */
	public void add(final float val) {
		if (count == samples.length) {
			sum -= samples[head];
		} else {
			count++;
		}
		sum += val;
		samples[head++] = val;
		if (head == samples.length) {
			head = 0;
		}
	}

	/**
	 * @return the average of the samples
	 */
	public float average() {
		// Returns 0 before any sample. It divides by count, not capacity, so early averages are
		// not diluted.
		return count == 0 ? 0 : sum / count;
	}
}
