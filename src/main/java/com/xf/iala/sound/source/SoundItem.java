/*
 * Contract for schedulable sounds: resource id (0 for none), source resource, duration in ms and
 * playback rate.
 */
package com.xf.iala.sound.source;

public interface SoundItem {

	public int getResId();
	
	public SoundResource getSound();
	
	public float getDuration();
	
	public float getRate();
}
