/*
 * Draws a seamark light as ten concentric spheres: one center sphere plus nine outer glow spheres.
 * attach stores the anchor and builds the spheres, adding each to the anchor when there is one and
 * to the scene. detach removes them from both and empties the list. getPosition reads the first
 * list entry, so attach must run first. All spheres start hidden, and setVisible shows the outer
 * ones only for the GLOW light type.
 */
package com.xf.iala.light.render;

import app.render.RenderWorld;
import app.render.Object3D;
import app.render.Primitives;
import app.render.Color2;
import app.render.Vector3;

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
	public List<Object3D> spheres = new ArrayList<Object3D>();

	protected float radius;

	public MultiSphereLayer(float radius) {
		this.radius = radius;
	}

	public MultiSphereLayer(SeamarkMark sm, Vector3 position, float radius) {
		super(sm, position);
		// Intensified lights get three times the given radius, e.g. 2 becomes 6.
		this.radius = radius * (sm.light.intensified ? 3 : 1);
	}

	@Override
	public void attach(RenderWorld scene, Object3D anchor) {
		this.anchor = anchor;
		createGlowSpheres(scene);
	}

	@Override
	public void detach(RenderWorld scene) {
		super.detach(scene);

		for (Object3D lightSource : spheres) {
			if (anchor != null) {
				anchor.removeChild(lightSource);
			}
			scene.removeChild(lightSource);
		}

		spheres.clear();
	}

	@Override
	public Vector3 getPosition() {
		// The list is empty before attach and after detach, so this call then throws.
		return spheres.get(0).getCenter();
	}

	@Override
	public void setTint(Color2 color) {
		for (Object3D sphere : spheres) {
			sphere.setColor(color);
		}
	}

	@Override
	public void setVisible(boolean visibility) {
		for (int i = 0; i < spheres.size(); i++) {
			Object3D sphere = spheres.get(i);
			sphere.setVisible(visibility);
			if (i > 0) {
				// outer spheres are only shown for GLOW lights
				boolean outerVisibility = (AppPreferences.getLightType() == LightEnum.GLOW) && visibility;
				sphere.setVisible(outerVisibility);
			}
		}
	}

	public void createGlowSpheres(RenderWorld scene) {
		// this is how many spheres we draw in the glow light
		float glowCount = 10;

		// center is always the same size
		float glowRadius = radius;
		// create the center sphere as a normal one
		Object3D centerSphere = null;
		// Index 0 uses the base radius; indexes 1 to 9 each add to it, so with radius 1 the radii
		// run 1, 2, 2.5, 2.83 and so on.
		for (int i = 0; i < glowCount; i++) {
			if (i == 0) {
				centerSphere = createSphere(glowRadius);
				// With an anchor, x and z come from the anchor and y is position.y offset by the
				// anchor's y. Without one, position is used as is, so it must be set.
				centerSphere.setTranslationVector(anchor != null 
					? Vector3.of(anchor.getTranslation().x, position.y + anchor.getTranslation().y, anchor.getTranslation().z)
					: position);
				if (anchor != null) anchor.addChild(centerSphere);
				scene.addChild(centerSphere);
				spheres.add(centerSphere);
			} else {
				// for the outer glow, grow the radius by radius / i for each sphere
				float paddedRadius = this.radius * 1f / i;
				glowRadius += paddedRadius;
				Object3D sphere = createSphere(glowRadius);
				sphere.setName(sphere.getName() + "_GLOW_" + i);
				// The 255 set by createSphere is divided by 3i, giving 85 for i = 1 and 28 for i =
				// 3, so farther spheres are fainter.
				sphere.setTransparency((int)((float) sphere.getTransparency() / (i * 3)));
				sphere.setVisible(false);
				sphere.setTranslationVector(anchor != null 
					? Vector3.of(anchor.getTranslation().x, position.y + anchor.getTranslation().y, anchor.getTranslation().z)
					: position);
				if (anchor != null) anchor.addChild(sphere);
				scene.addChild(sphere);
				spheres.add(sphere);
			}
		}
	}

	protected Object3D createSphere(float radius) {
		Object3D sphere = Primitives.createDefaultSphere(radius);
		sphere.setName("SPHERE_PLAIN_" + CommonUtils.getNanoTimeMillis());
		sphere.updateTextureCoords();
		// Reads the seamark's light color, so seamark must be set before spheres are built.
		sphere.setColor(seamark.light.color.getRgb());
		sphere.setTransparency(255);
		sphere.setTransparencyMode(1);
		sphere.setLocalMatrixFlag(true);
		sphere.setLightingMode(1);
		sphere.finishTextureSetup();
		sphere.build();
		sphere.strip();
		sphere.setVisible(false);
		return sphere;
	}
}
