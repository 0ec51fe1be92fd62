/*
 * Lists the blast sound kinds, each with a label resource, a short name and a sound resource;
 * BlastSound reads that resource to time each blast, and NONE carries no resource.
 */
package com.xf.iala.sound;

import androidx.annotation.Keep;

import com.xf.iala.R;
import com.xf.iala.sound.source.SoundResource;

public enum BlastEnum {
	
	@Keep							EXPLOSIVE(R.string.explosive, 	"Explos", SoundResource.EXPLOSIVE),
	@Keep							DIAPHONE(R.string.diaphone, 	"Dia", SoundResource.DIAPHONE),
	@Keep							SIREN(R.string.siren, 			"Siren", SoundResource.SIREN),
	@Keep							HORN(R.string.horn, 			"Horn", SoundResource.HORN),
	@Keep							NONE(R.string.noBlastSound, " ", null),
	
	;
	
	private final int labelResId;
	private final String name;
	private final SoundResource sound;
	
	private BlastEnum(final int labelResId, final String name, final SoundResource sound) {
		this.labelResId = labelResId;
		this.name = name;
		this.sound = sound;
	}

	public String getName() {
		return name;
	}

	/**
	 * Lowercased first letter of the name: "e", "d", "s" or "h", and a space for NONE.
	 */
	public String getKey() {
		return getName().substring(0, 1).toLowerCase();
	}

	public int getLabelResId() {
		return labelResId;
	}

	public SoundResource getSound() {
		return sound;
	}

	/**
	 * Case-insensitive scan over all values; unmatched keys fall back to NONE.
	 */
	public BlastEnum fromKey(String key) {
		for (BlastEnum mode : BlastEnum.values()) {
			if(mode.getKey().equalsIgnoreCase(key)) {
				return mode;
			}
		}
		return NONE;
	}
}
