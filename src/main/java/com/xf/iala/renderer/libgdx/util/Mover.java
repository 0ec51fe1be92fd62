package com.xf.iala.renderer.libgdx.util;

/**
 * A particle of the wave grid: its rest place (heading), its displaced position and the normal
 * summed into velocity.
 */
public class Mover {

	public final Vector2 heading;
	public final Vector3 position;
	public final Vector3 velocity = new Vector3();

	public Mover(Vector3 start) {
		heading = new Vector2(start.x, start.y);
		position = new Vector3().set(start);
	}

	public void addVelocity(Vector3 v) {
		velocity.add(v);
	}

	public void normalizeVelocity() {
		velocity.nor();
	}
}
