package com.xf.iala.light.render;

import app.render.a1;
import app.render.h0;
import app.render.o0;
import app.render.p0;
import app.render.r0;

import com.xf.iala.AppPreferences;
import com.xf.iala.LightEnum;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link SeamarkMark} light source drawn as a center sphere with outer glow spheres.
 *
 */
public class MultiSphereLayer extends LightLayer {

	/** All light source spheres */
	public List<h0> spheres = new ArrayList<h0>();

	protected float radius;

	public MultiSphereLayer(float radius) {
		this.radius = radius;
	}

	public MultiSphereLayer(SeamarkMark sm, r0 position, float radius) {
		super(sm, position);
		// Large lights get three times the radius. The one-argument constructor keeps the radius
		// as given.
		this.radius = radius * (sm.light.large ? 3 : 1);
	}

	@Override
	public void attach(a1 scene, h0 anchor) {
		this.anchor = anchor;
		createGlowSpheres(scene);
	}

	@Override
	public void detach(a1 scene) {
		super.detach(scene);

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
		// The center sphere is always first, so attach must have run; with spheres empty this
		// throws IndexOutOfBoundsException.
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
			if (i > 0) {
				// outer spheres are only shown for GLOW lights
				boolean outerVisibility = (AppPreferences.getLightType() == LightEnum.GLOW) && visibility;
				sphere.G0(outerVisibility);
			}
		}
	}

	public void createGlowSpheres(a1 scene) {
		// this is how many spheres we draw in the glow light
		float glowCount = 10;

		// center is always the same size
		float glowRadius = radius;
		// create the center sphere as a normal one
		h0 centerSphere = null;
		// Ten spheres in total: index 0 is the center and 1 to 9 are glow spheres.
		for (int i = 0; i < glowCount; i++) {
			if (i == 0) {
				centerSphere = createSphere(glowRadius);
				centerSphere.L0(anchor != null 
					? r0.i(anchor.F().e, position.f + anchor.F().f, anchor.F().g)
					: position);
				if (anchor != null) anchor.a(centerSphere);
				scene.a(centerSphere);
				spheres.add(centerSphere);
			} else {
				// for the outer glow, grow the radius by radius / i for each sphere
				float paddedRadius = this.radius * 1f / i;
				glowRadius += paddedRadius;
				h0 sphere = createSphere(glowRadius);
				sphere.v0(sphere.I() + "_GLOW_" + i);
				// Sphere 1 gets a third of T(), sphere 2 a sixth, and so on, truncated to int.
				sphere.D0((int)((float) sphere.T() / (i * 3)));
				// Outer spheres start hidden; setVisible shows them only for GLOW lights.
				sphere.G0(false);
				sphere.L0(anchor != null 
					? r0.i(anchor.F().e, position.f + anchor.F().f, anchor.F().g)
					: position);
				if (anchor != null) anchor.a(sphere);
				scene.a(sphere);
				spheres.add(sphere);
			}
		}
	}

	protected h0 createSphere(float radius) {
		h0 sphere = o0.e(radius);
		sphere.v0("SPHERE_PLAIN_" + CommonUtils.getNanoTimeMillis());
		sphere.r();
		sphere.o0(seamark.light.color.toRgb());
		sphere.D0(255);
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
