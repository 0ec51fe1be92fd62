/*
 * List row of type IALA_LIGHT_CHARACTER wrapping one LightCharacterEnum; the private constructor
 * fixes the type and the public one adds the value.
 */
package com.xf.iala.list.item;

import com.xf.iala.seamark.light.LightCharacterEnum;

public class LightCharacterItem extends Item {
	private LightCharacterEnum character;
	
	private LightCharacterItem() {
		super(ItemType.IALA_LIGHT_CHARACTER);
	}

	public LightCharacterItem(LightCharacterEnum character) {
		this();
		this.character = character;
	}

	public LightCharacterEnum getCharacter() {
		return character;
	}
}
