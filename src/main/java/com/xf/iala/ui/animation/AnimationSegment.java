/*
 * One timed piece of a light animation: its drawing type, color and duration in ms, summed and
 * drawn by AnimationSequence.
 */
package com.xf.iala.ui.animation;

import com.xf.iala.seamark.ColorEnum;

public class AnimationSegment {
	public AnimationTypeEnum type;
	public ColorEnum color;
	public float duration;
	
	/**
	 * Only reached through the public constructor's this() call.
	 */
	@SuppressWarnings("unused")
	private AnimationSegment() {
	}
	
	public AnimationSegment(AnimationTypeEnum type, ColorEnum color, float duration) {
		this();
		this.type = type;
		this.color = color;
		this.duration = duration;
	}
	
	public boolean isBlack() {
		return (color == ColorEnum.BLACK);
	}
}
