/*
 * Binds each raw audio resource to its recorded length in ms; each constant is itself a sound item
 * played once at normal rate.
 */
package com.xf.iala.sound.source;

import com.xf.iala.R;

public enum SoundResource implements SoundItem {
	
	HORN(R.raw.horn, 		7210f),
	DIAPHONE(R.raw.diaphone, 		3840f),
	SIREN(R.raw.siren, 		4127f), 
	EXPLOSIVE(R.raw.explosive, 	3364f),
	BELL_A(R.raw.bell_a, 		1829f),
	BELL_B(R.raw.bell_b, 		1959f),
	GONG_A(R.raw.gong_a, 		862f),
	GONG_B(R.raw.gong_b, 		5538f),
	GONG_C(R.raw.gong_c, 		3135f),
	WHISTLE(R.raw.whistle_a, 	1802f),
	
	;
	
	private final int resId;
	private final float duration;
	
	/**
	 * durationMs must match the recording's real length, since BlastSound divides it by the wanted
	 * length to get a rate.
	 */
	private SoundResource(int resId, float durationMs) {
		this.resId = resId;
		this.duration = durationMs;
	}
	
	@Override
	public int getResId() {
		return resId;
	}

	@Override
	public SoundResource getSound() {
		return this;
	}

	@Override
	public float getDuration() {
		return duration;
	}

	@Override
	public float getRate() {
		return 1f;
	}
}
