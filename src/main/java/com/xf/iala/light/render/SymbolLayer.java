/*
 * Draws a seamark symbol as a 2D texture on a canvas rather than as a scene object. The
 * constructor loads the symbol bitmap from drawable resources into the shared texture cache, keyed
 * by the balisage key. drawSymbol then draws the cached texture centered on a screen point, scaled
 * by zoom, using the stored alpha and tint. attach adds nothing, and setVisible and setTint only
 * change fields that drawSymbol reads.
 */
package com.xf.iala.light.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.render.RenderWorld;
import app.render.Object3D;
import app.render.Canvas;
import app.render.Color2;
import app.render.Vector3;
import app.render.Texture;

import com.xf.iala.gl.TextureCache;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.util.CommonUtils;

/**
 * {@link com.xf.iala.seamark.SeamarkMark} symbol source.
 *
 */
public class SymbolLayer extends LightLayer {

	private boolean visible = true;
	private int alpha = 255;
	private Color2 tint;

	public SymbolLayer(Context context, SeamarkMark sm) {
		super(sm);

		// Layers sharing a balisage key decode and cache the bitmap only once.
		if (!TextureCache.contains(sm.balisage.getKey())) {
			int resourceId = CommonUtils.getDrawableId(context.getResources(),
				sm.balisage.getKey(), context.getPackageName());
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
			TextureCache.add(sm.balisage.getKey(), bitmap, false, false,
				false, true);
		}
	}

	@Override
	public void attach(RenderWorld scene, Object3D anchor) {}

	@Override
	public Vector3 getPosition() {
		return position;
	}

	@Override
	public void setTint(Color2 color) {
		this.tint = color;
	}

	@Override
	public void setVisible(boolean visibility) {
		this.visible = visibility;
	}

	public void drawSymbol(Canvas canvas, Vector3 position, float zoom) {
		if (!visible) return;
		// Skips drawing both when hidden and when fully transparent.
		if (alpha == 0) return;

		Texture texture = TextureCache.get(seamark.balisage.getKey());
		final float textureSize = 164f;
		int symbolWidth = (int)(textureSize * zoom);
		int symbolHeight = (int)(textureSize * zoom);

		// Half the scaled size is subtracted to center the symbol. For example, zoom 0.5 gives an
		// 82 by 82 symbol whose top-left corner is 41 pixels left of and above position.
		int x = (int) position.x - (int)(symbolWidth * 0.5f);
		int y = (int) position.y - (int)(symbolHeight * 0.5f);

		canvas.drawTexture(texture, 0,0, x,y, texture.getWidth(), texture.getHeight(),
			symbolWidth, symbolHeight, alpha, false, tint);
	}

	/** Sets the symbol alpha. Zero hides the symbol. */
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}
}
