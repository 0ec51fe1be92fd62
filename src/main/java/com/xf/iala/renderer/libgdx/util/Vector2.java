package com.xf.iala.renderer.libgdx.util;

/**
 * A 2D vector; the operations change this vector and return it, so calls chain.
 */
public class Vector2 {

	public float x;
	public float y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2 setFrom(Vector2 v) {
		return set(v.x, v.y);
	}

	public float dot(Vector2 v) {
		return x * v.x + y * v.y;
	}

	/**
	 * Scales to length 1; a zero vector stays zero.
	 */
	public Vector2 nor() {
		float len = (float) Math.sqrt(x * x + y * y);
		if (len != 0) {
			x /= len;
			y /= len;
		}
		return this;
	}

	public Vector2 scl(float scalar) {
		x *= scalar;
		y *= scalar;
		return this;
	}
}
