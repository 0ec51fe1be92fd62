package com.xf.iala.light.render;

import app.render.a0;
import app.render.a1;
import app.render.e_2;
import app.render.h0;
import app.render.k;
import app.render.p0;
import app.render.r0;

import com.xf.iala.gl.GlSurfaceHelper;
import com.xf.iala.gl.MeshBuilder;
import com.xf.iala.seamark.SeamarkMark;

public abstract class LightLayer {

	public SeamarkMark seamark;
	protected h0 anchor;
	public r0 position;

	private MeshBuilder buffer;
	private r0 bounds;

	protected LightLayer() {}

	protected LightLayer(SeamarkMark seamark) {
		this();
		this.seamark = seamark;
	}

	protected LightLayer(SeamarkMark seamark, r0 position) {
		this(seamark);
		this.position = position;
	}

	public abstract void attach(a1 scene, h0 anchor);

	protected void postAttach(a1 scene) {}

	public void detach(a1 scene) {}

	public abstract void setTint(p0 color);

	public abstract void setVisible(boolean visibility);

	public abstract r0 getPosition();

	/**
	 * Projects the layer position onto the screen.
	 *
	 * @return the screen position, or <code>null</code> if it is not on screen
	 */
	public r0 render(e_2 map, k canvas) {
		// The buffer and bounds are created on the first render call and then reused by every
		// later call.
		if (bounds == null) {
			buffer = new MeshBuilder(6);
			bounds = r0.h();
		}

		a0.a(map, canvas, getPosition(), bounds);

		// bounds is added to the buffer before the screen check, so off-screen results are added
		// too.
		buffer.add(bounds);

		if (GlSurfaceHelper.isOnScreen(bounds, canvas)) {
			return buffer.get();
		}

		return null;
	}

}
