package com.xf.iala.light.render;

import app.render.RenderWorld;
import app.render.Object3D;

/**
 * Glow sphere layer that also runs {@link #postAttach} after attaching.
 *
 */
public class GlowSphereLayer extends MultiSphereLayer {

	public GlowSphereLayer(float radius) {
		super(radius);
	}

	@Override
	public void attach(RenderWorld scene, Object3D anchor) {
		super.attach(scene, anchor);
		postAttach(scene);
	}
}
