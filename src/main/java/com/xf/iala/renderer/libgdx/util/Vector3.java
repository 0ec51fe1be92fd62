package com.xf.iala.renderer.libgdx.util;

/**
 * A 3D vector; the operations change this vector and return it, so calls chain.
 */
public class Vector3 {

	public float x;
	public float y;
	public float z;

	public Vector3() {
	}

	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector3 set(Vector3 v) {
		x = v.x;
		y = v.y;
		z = v.z;
		return this;
	}

	public Vector3 add(Vector3 v) {
		x += v.x;
		y += v.y;
		z += v.z;
		return this;
	}

	public Vector3 sub(Vector3 v) {
		x -= v.x;
		y -= v.y;
		z -= v.z;
		return this;
	}

	/**
	 * Cross product this x v.
	 */
	public Vector3 crs(Vector3 v) {
		float cx = y * v.z - z * v.y;
		float cy = z * v.x - x * v.z;
		float cz = x * v.y - y * v.x;
		x = cx;
		y = cy;
		z = cz;
		return this;
	}

	/**
	 * Scales to length 1; a zero vector stays zero.
	 */
	public Vector3 nor() {
		float len = (float) Math.sqrt(x * x + y * y + z * z);
		if (len != 0) {
			x /= len;
			y /= len;
			z /= len;
		}
		return this;
	}
}
