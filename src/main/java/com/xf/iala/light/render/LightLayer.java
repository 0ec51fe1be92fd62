/*
 * Abstract base for layers that show a seamark light or symbol in a 3D scene and project it onto
 * the screen. Subclasses attach their objects under an optional anchor and report a world
 * position. They also handle tint and visibility. render maps that position to screen coordinates.
 */
package com.xf.iala.light.render;

import app.render.TransformUtils;
import app.render.RenderWorld;
import app.render.Camera;
import app.render.Object3D;
import app.render.Canvas;
import app.render.Color2;
import app.render.Vector3;

import com.xf.iala.gl.GlSurfaceHelper;
import com.xf.iala.gl.MeshBuilder;
import com.xf.iala.seamark.SeamarkMark;

public abstract class LightLayer {

	public SeamarkMark seamark;
	protected Object3D anchor;
	public Vector3 position;

	private MeshBuilder buffer;
	private Vector3 bounds;

	protected LightLayer() {}

	protected LightLayer(SeamarkMark seamark) {
		this();
		this.seamark = seamark;
	}

	protected LightLayer(SeamarkMark seamark, Vector3 position) {
		this(seamark);
		this.position = position;
	}

	public abstract void attach(RenderWorld scene, Object3D anchor);

	/**
	 * Empty hook; the glow and border subclasses call it right after their parent attach.
	 */
	protected void postAttach(RenderWorld scene) {}

	public void detach(RenderWorld scene) {}

	public abstract void setTint(Color2 color);

	public abstract void setVisible(boolean visibility);

	public abstract Vector3 getPosition();

	/**
	 * Projects the layer position onto the screen.
	 *
	 * @return the screen position, or <code>null</code> if it is not on screen
	 */
	public Vector3 render(Camera map, Canvas canvas) {
		// The buffer and bounds vector are built on the first render call and reused by later
		// calls.
		if (bounds == null) {
			buffer = new MeshBuilder(6);
			bounds = Vector3.create();
		}

		TransformUtils.apply(map, canvas, getPosition(), bounds);

		buffer.add(bounds);

		// Off-screen points give null, so callers must check the result.
		if (GlSurfaceHelper.isOnScreen(bounds, canvas)) {
			return buffer.get();
		}

		return null;
	}

}
