package com.xf.iala.light.render;

import app.render.a1;
import app.render.h0;
import app.render.o0;
import app.render.p0;
import app.render.r0;

import com.xf.iala.AppPreferences;
import com.xf.iala.LightEnum;
import com.xf.iala.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Light source drawn as a single center sphere.
 *
 */
public class SingleSphereLayer extends LightLayer {
	public h0 centerSphere;
	// all spheres of this layer
	public List<h0> spheres = new ArrayList<h0>();

	protected float radius;

	public SingleSphereLayer(float radius) {
		this.radius = radius;
	}

	private h0 createCenterSphere() {
		h0 sphere = createSphere(this.radius);
		// Replaces the color and D0 value set by createSphere and shows the sphere at once.
		sphere.o0(p0.f);
		sphere.D0(150);
		sphere.G0(true);
		sphere.L0(anchor == null ? position : r0.i(anchor.F().e, position.f + anchor.F().f, anchor.F().g));
		if (anchor != null) anchor.a(sphere);
		return sphere;
	}

	@Override
	public void attach(a1 scene, h0 anchor) {
		this.anchor = anchor;
		addCenterSphere(scene);
	}

	@Override
	public void detach(a1 scene) {
		super.detach(scene);
		// The sphere added by addCenterSphere is held in spheres and is removed by the loop below.
		if (centerSphere != null) {
			if (anchor != null) {
				anchor.g0(centerSphere);
			}
			scene.p(centerSphere);
		}

		for (h0 lightSource : spheres) {
			if (anchor != null) {
				anchor.g0(lightSource);
			}
			scene.p(lightSource);
		}

		spheres.clear();
	}

	@Override
	public r0 getPosition() {
		// Requires attach to have run; with spheres empty this throws IndexOutOfBoundsException.
		return spheres.get(0).Q();
	}

	@Override
	public void setTint(p0 color) {
		for (h0 sphere : spheres) {
			sphere.o0(color);
		}
	}

	@Override
	public void setVisible(boolean visibility) {
		for (int i = 0; i < spheres.size(); i++) {
			h0 sphere = spheres.get(i);
			sphere.G0(visibility);
			// addCenterSphere adds only one sphere, so this branch only applies if more are added
			// to spheres.
			if (i > 0) {
				// outer spheres are only shown for GLOW lights
				boolean outerVisibility = (AppPreferences.getLightType() == LightEnum.GLOW) && visibility;
				sphere.G0(outerVisibility);
			}
		}
	}

	public void addCenterSphere(a1 scene) {
		// create the center sphere
		h0 centerSphere = createCenterSphere();
		scene.a(centerSphere);
		spheres.add(centerSphere);
	}

	protected h0 createSphere(float radius) {
		h0 sphere = o0.e(radius);
		sphere.v0("SPHERE_PLAIN_" + CommonUtils.getNanoTimeMillis());
		sphere.r();
		sphere.o0(seamark.light.color.toRgb());
		float maxDistance = 12000;
		// Distances beyond 12000 are clamped, so the index never drops below 140.
		float distance = Math.min(maxDistance, seamark.distance);
		float renderIndexRange = 115;
		int minRenderIndex = 140;
		// smaller distances give higher values, from 140 up to 255
		int renderIndex = (int) (((maxDistance - distance) / maxDistance) * renderIndexRange) + minRenderIndex;
		sphere.D0(renderIndex);
		sphere.u0(1);
		sphere.p0(true);
		sphere.s0(1);
		sphere.H0();
		sphere.m();
		sphere.v();
		sphere.G0(false);
		return sphere;
	}
}
