/*
 * A timed blast: plays its BlastEnum's recording at a rate chosen so the recording fills the
 * wanted length in ms, passed in as frequency.
 */
package com.xf.iala.sound.source;

import com.xf.iala.sound.BlastEnum;

public class BlastSound implements SoundItem {

	public final BlastEnum blast;
	public final float frequency;
	private float rate;
	
	public BlastSound(BlastEnum blast, float frequency) {
		this.blast = blast;
		this.frequency = frequency;
		this.rate = 1f;
		if(blast.getSound() != null) {
			// Rate is the recorded length divided by the wanted length, e.g. a 3840 ms diaphone
			// recording asked to last 1920 ms plays at 2.0; NONE keeps rate 1.
			this.rate = blast.getSound().getDuration() / frequency;	//durée read / durée desired
		}
	}

	@Override
	public int getResId() {
		// NONE gives 0, which SoundPlayer treats as silence.
		return blast.getSound() == null ? 0 : blast.getSound().getResId();
	}

	@Override
	public SoundResource getSound() {
		return blast.getSound();
	}

	@Override
	public float getDuration() {
		return frequency;
	}

	@Override
	public float getRate() {
		return rate;
	}
}
