package com.xf.iala.renderer.libgdx.util;

public final class MathUtils {

	private static final float PI2 = (float) (Math.PI * 2);

	private MathUtils() {
	}

	/**
	 * Interpolates between two angles in radians along the shorter way round; progress 0 gives
	 * fromRadians and 1 gives toRadians.
	 */
	public static float lerpAngle(float fromRadians, float toRadians, float progress) {
		float delta = ((toRadians - fromRadians) % PI2 + PI2 + (float) Math.PI) % PI2 - (float) Math.PI;
		return (fromRadians + delta * progress + PI2) % PI2;
	}
}
