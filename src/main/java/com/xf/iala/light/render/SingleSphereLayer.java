/*
 * Draws a light as one red, half-transparent sphere placed at the layer position or relative to an
 * anchor. attach stores the anchor and builds the sphere. It adds the sphere to the anchor and the
 * scene and records it as the first list entry, which getPosition reads. detach removes everything
 * from the anchor and scene and clears the list.
 */
package com.xf.iala.light.render;

import app.render.RenderWorld;
import app.render.Object3D;
import app.render.Primitives;
import app.render.Color2;
import app.render.Vector3;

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
	public Object3D centerSphere;
	// all spheres of this layer
	public List<Object3D> spheres = new ArrayList<Object3D>();

	protected float radius;

	public SingleSphereLayer(float radius) {
		this.radius = radius;
	}

	private Object3D createCenterSphere() {
		Object3D sphere = createSphere(this.radius);
		// Replaces the seamark color and distance-based transparency from createSphere with fixed
		// red at 150, and shows the sphere at once.
		sphere.setColor(Color2.RED);
		sphere.setTransparency(150);
		sphere.setVisible(true);
		// With an anchor, x and z come from the anchor and y is position.y offset by the anchor's
		// y.
		sphere.setTranslationVector(anchor == null ? position : Vector3.of(anchor.getTranslation().x, position.y + anchor.getTranslation().y, anchor.getTranslation().z));
		if (anchor != null) anchor.addChild(sphere);
		return sphere;
	}

	@Override
	public void attach(RenderWorld scene, Object3D anchor) {
		this.anchor = anchor;
		addCenterSphere(scene);
	}

	@Override
	public void detach(RenderWorld scene) {
		super.detach(scene);
		if (centerSphere != null) {
			if (anchor != null) {
				anchor.removeChild(centerSphere);
			}
			scene.removeChild(centerSphere);
		}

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
		// Needs attach to have run, since the list is empty before that and after detach.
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

	public void addCenterSphere(RenderWorld scene) {
		// create the center sphere
		Object3D centerSphere = createCenterSphere();
		scene.addChild(centerSphere);
		spheres.add(centerSphere);
	}

	protected Object3D createSphere(float radius) {
		Object3D sphere = Primitives.createDefaultSphere(radius);
		sphere.setName("SPHERE_PLAIN_" + CommonUtils.getNanoTimeMillis());
		sphere.updateTextureCoords();
		sphere.setColor(seamark.light.color.getRgb());
		float maxDistance = 12000;
		// Distance is capped at 12000 meters. For example, 3000 m gives (9000 / 12000) * 115 =
		// 86.25, cast to 86, plus 140 = 226.
		float distance = Math.min(maxDistance, seamark.distanceMeters);
		float renderIndexRange = 115;
		int minRenderIndex = 140;
		// smaller distances give higher values, from 140 up to 255
		int renderIndex = (int) (((maxDistance - distance) / maxDistance) * renderIndexRange) + minRenderIndex;
		sphere.setTransparency(renderIndex);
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
