/*
 * Lists the auxiliary sound signals, each with a display string resource, a short name and a sound
 * resource, and turns a choice into a playable list of sound items for SoundPlayer. Keys are the
 * lowercased first letter of the name, and fromKey maps a key back to a constant, falling back to
 * NONE.
 */
package com.xf.iala.sound;

import androidx.annotation.Keep;

import com.xf.iala.R;
import com.xf.iala.sound.source.SilentSound;
import com.xf.iala.sound.source.SoundItem;
import com.xf.iala.sound.source.SoundResource;

import java.util.ArrayList;
import java.util.List;

public enum AuxiliarySoundEnum {
	
	@Keep							WHISTLE(R.string.whistle, 		"Whis", SoundResource.WHISTLE),
	@Keep							GONG(R.string.gong, 			"Gong", SoundResource.GONG_B),
	@Keep							BELL(R.string.bell, 			"Bell", SoundResource.BELL_B),
	@Keep							NONE(R.string.noAuxiliarySound, " ",  null),
	
	;
	
	private final int labelResId;
	private String name;
	private SoundResource sound;

	
	private AuxiliarySoundEnum(final int labelResId, final String name, final SoundResource sound) {
		this.labelResId = labelResId;
		this.name = name;
		this.sound = sound;
	}

	public String getName() {
		return name;
	}

	/**
	 * Takes the first character of the name in lower case, e.g. GONG gives "g"; NONE's name is a
	 * single space, so its key is a space.
	 */
	public String getKey() {
		return getName().substring(0, 1).toLowerCase();
	}

	public int getLabelResId() {
		return labelResId;
	}
	
	public List<SoundItem> getSounds() {
		List<SoundItem> sounds = new ArrayList<>();
		// NONE has no sound resource, so it yields an empty list, which playSequence ignores.
		if(this == NONE) {
			return sounds;
		}
		
		sounds.add(sound);
		// A random silence of 0 up to just under 7500 ms follows the sound, so a looped sequence
		// repeats at irregular intervals.
		sounds.add(new SilentSound( (int)(7500f * Math.random())) );
		
		return sounds;		
	}
	
	/**
	 * Case-insensitive match over all values; an unknown key gives NONE.
	 */
	public AuxiliarySoundEnum fromKey(String key) {
		for (AuxiliarySoundEnum soundName : AuxiliarySoundEnum.values()) {
			if(soundName.getKey().equalsIgnoreCase(key)) {
				return soundName;
			}
		}
		return NONE;
	}
}
