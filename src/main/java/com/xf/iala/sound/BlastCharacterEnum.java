/*
 * Defines the blast characters, a repeating group of blasts and a Morse mode, and builds the timed
 * sound sequence for a light description. Group timing splits the light's blast period into equal
 * units, while Morse timing comes from LetterTable. Each constant also carries a display pattern,
 * a label resource, unit bounds and option strings.
 */
package com.xf.iala.sound;

import androidx.annotation.Keep;

import com.xf.iala.R;
import com.xf.iala.adapter.LightDescriptor;
import com.xf.iala.letter.LetterTable;
import com.xf.iala.sound.source.BlastSound;
import com.xf.iala.sound.source.SilentSound;
import com.xf.iala.sound.source.SoundItem;

import java.util.ArrayList;
import java.util.List;

public enum BlastCharacterEnum {
	@Keep		BLAST_GROUP("Blast(#)", R.string.groupBlast, 1, 1, 10, 60, new String[]{"1", "2", "3", "4", "5", "6"}),
	@Keep		MO("Mo(#)", 			R.string.morseBlast, 0, 1, 15, 60, null);

	private static final String TAG = BlastCharacterEnum.class.getSimpleName();	
	private final String pattern;
	private int labelResId;
	private final int minUnits;
	private final int maxUnits;
	private final int gapUnits;
	private final int periodUnits;
	private final String[] parts;
	
	private BlastCharacterEnum(String pattern, int label, int minUnits, int maxUnits, int gapUnits, int periodUnits, String[] parts) {
		this.pattern = pattern;
		this.labelResId = label;
		this.minUnits = minUnits;
		this.maxUnits = maxUnits;
		this.gapUnits = gapUnits;
		this.periodUnits = periodUnits;
		this.parts = parts;
	}

	public String getPattern() {
		return pattern;
	}

	/**
	 * Keeps the first underscore-separated word whole and adds only the first letter of each later
	 * word, then lowercases the result; BLAST_GROUP gives "blastg" and MO gives "mo".
	 */
	public String getKey() {
		String[] parts = name().split("_");
		String result = "";
		for (int i = 0; i < parts.length; i++) {
			result += (i == 0 ? parts[i] : parts[i].charAt(0));
		}
		return result.toLowerCase();
	}

	public int getLabelResId() {
		return labelResId;
	}

	public List<SoundItem> getSounds(LightDescriptor light) {
		List<SoundItem> sounds = new ArrayList<>();
		
		switch(this) {
			case BLAST_GROUP:
				{
					// A group of n blasts spans 4 + 3n units: n blasts of 1 unit, n - 1 gaps of 2
					// and a closing gap of 6. E.g. blastPeriod 20 with blastGroup 2 gives a unit
					// of 2, so blast 2, gap 4, blast 2, gap 12. Values are multiplied by 1000
					// below to get millisecond durations.
					float unit = light.blastPeriod / (4 + (3f * light.blastGroup));
					float standardGap = 2 * unit;
					float longGap = 6 * unit;
					// All blasts but the last are followed by the short gap; with blastGroup 1 or
					// less this loop is skipped and only the single blast below plays.
					for(int i = 0; i < light.blastGroup - 1; i++) {
						// The second argument is the blast's wanted length in ms, which BlastSound
						// uses to set the playback rate.
						sounds.add(new BlastSound(light.blast, unit * 1000f));
						sounds.add(new SilentSound(standardGap * 1000f));		
					}
					sounds.add(new BlastSound(light.blast, unit * 1000f));
					sounds.add(new SilentSound(longGap * 1000f));		
				}
				break;

			case MO:				
				// Morse sequences come whole from LetterTable, so the local list is not used.
				return LetterTable.forLight(light).getSounds();
				
			default:
				break;
		}
		
		return sounds;
	}
	
	/**
	 * key must be non-null since it is lowercased before comparing; an unmatched key returns null
	 * rather than a default constant.
	 */
	public BlastCharacterEnum fromKey(String key) {
		for (BlastCharacterEnum mode : BlastCharacterEnum.values()) {
			if(mode.getKey().equals(key.toLowerCase())) {
				return mode;
			}
		}
		return null;
	}
}
