/*
 * Two drawing types for light segments, flashing and fixed, each with a one-letter code.
 */
package com.xf.iala.ui.animation;

import androidx.annotation.Keep;

public enum AnimationTypeEnum {
	@Keep							FLASHING 		("f"),
	@Keep							FIXED			("x"),
	
	;
	
	private final String label;
	
	private AnimationTypeEnum(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
	
	/**
	 * Case-insensitive lookup by code; an unmatched or null label gives FIXED.
	 */
	public static AnimationTypeEnum fromLabel(String label) {
		for (AnimationTypeEnum animationType : AnimationTypeEnum.values()) {
			if(animationType.getLabel().equalsIgnoreCase(label)) {
				return animationType;
			}
		}
		return FIXED;
	}
}
