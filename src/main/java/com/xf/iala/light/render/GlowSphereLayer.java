package com.xf.iala.light.render;

import app.render.a1;
import app.render.h0;

/**
 * Glow sphere layer that also runs {@link #postAttach} after attaching.
 *
 */
public class GlowSphereLayer extends MultiSphereLayer {

	public GlowSphereLayer(float radius) {
		super(radius);
	}

	@Override
	public void attach(a1 scene, h0 anchor) {
		super.attach(scene, anchor);
		postAttach(scene);
	}
}
