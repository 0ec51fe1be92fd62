/*
 * Projects an oriented seamark's world position onto the canvas each frame and draws the seamark's
 * direction texture there when that point is on screen. The constructor fixes the world position
 * and the texture once; draw calls renderSector, which creates its buffers on first use and reuses
 * them afterwards.
 */
package com.xf.iala.balise;

import android.content.Context;

import app.render.Camera;
import app.render.Canvas;
import app.render.Texture;
import app.render.TransformUtils;
import app.render.Vector3;

import com.mirazo.heading.PositionHeading;
import com.xf.iala.gl.GlSurfaceHelper;
import com.xf.iala.gl.MeshBuilder;
import com.xf.iala.seamark.OrientedSeamark;

/**
 * Draws the direction texture of an oriented seamark at its projected screen position.
 */
public class BaliseRenderer {

	/**
	 * World position of the seamark.
	 */
	private final Vector3 baseTransform;

	private final PositionHeading geoPosition;
	private MeshBuilder sectorBuffer;
	private Vector3 cachedTransform;

	private final Texture texture;
	private final int textureWidth, textureHeight;

	/**
	 * Horizontal placement comes from the seamark's projected latitude and longitude, but the
	 * height from offsetOf is replaced by the negated scale factor of the given position.
	 */
	public BaliseRenderer(Context ctx, OrientedSeamark mark, PositionHeading position) {
		this.baseTransform = BaliseLayer.offsetOf(mark);
		this.baseTransform.y = -position.getScaleFactor();
		this.texture = mark.getDirection().getOrientation().load(ctx).getTexture();
		this.textureWidth = texture.getWidth();
		this.textureHeight = texture.getHeight();
		this.geoPosition = position;
	}

	private Vector3 renderSector(Camera rc, Canvas r) {
		// cachedTransform doubles as the first-use flag, so both it and sectorBuffer are created
		// together only once.
		if (cachedTransform == null) {
			sectorBuffer = new MeshBuilder(6);
			cachedTransform = Vector3.create();
		}

		// Projects the base position into the cached transform, overwriting it.
		TransformUtils.apply(rc,r,baseTransform,cachedTransform);
		sectorBuffer.add(cachedTransform);
		// Returns null when the projected point falls off the canvas, which draw treats as nothing
		// to draw.
		return GlSurfaceHelper.isOnScreen(cachedTransform, r) ? sectorBuffer.get() : null;
	}

	public void draw(Canvas renderer,Camera rc) {
		Vector3 depth = renderSector(rc, renderer);
		if (depth != null) {
			// The texture is placed 60 pixels left of the projected x and 50 pixels below the
			// projected y; a point projected at (300, 200) draws from (240, 250).
			renderer.drawTexture(texture, 0, 0,
				(int)(depth.x - 60), (int)(depth.y + 50),
				textureWidth, textureHeight,
				100, 100, 200, false);
		}
	}

}
