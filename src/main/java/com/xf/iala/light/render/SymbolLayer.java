package com.xf.iala.light.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.render.a1;
import app.render.h0;
import app.render.k;
import app.render.p0;
import app.render.r0;
import app.render.s0;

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
	private p0 tint;

	public SymbolLayer(Context context, SeamarkMark sm) {
		super(sm);

		// Each symbol name is decoded once; later layers with the same name reuse the cached
		// texture.
		if (!TextureCache.contains(sm.balisage.getSymbolName())) {
			int resourceId = CommonUtils.getDrawableId(context.getResources(),
				sm.balisage.getSymbolName(), context.getPackageName());
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
			TextureCache.add(sm.balisage.getSymbolName(), bitmap, false, false,
				false, true);
		}
	}

	@Override
	public void attach(a1 scene, h0 anchor) {}

	@Override
	public r0 getPosition() {
		return position;
	}

	@Override
	public void setTint(p0 color) {
		this.tint = color;
	}

	@Override
	public void setVisible(boolean visibility) {
		this.visible = visibility;
	}

	public void drawSymbol(k canvas, r0 position, float zoom) {
		// Hidden or fully transparent symbols skip the draw call.
		if (!visible) return;
		if (alpha == 0) return;

		s0 texture = TextureCache.get(seamark.balisage.getSymbolName());
		final float textureSize = 164f;
		// The square is 164 pixels scaled by zoom, so zoom 0.5 gives 82 by 82.
		int symbolWidth = (int)(textureSize * zoom);
		int symbolHeight = (int)(textureSize * zoom);

		// Offset by half the size so that position is the symbol center.
		int x = (int) position.e - (int)(symbolWidth * 0.5f);
		int y = (int) position.f - (int)(symbolHeight * 0.5f);

		canvas.b(texture, 0,0, x,y, texture.l(), texture.i(),
			symbolWidth, symbolHeight, alpha, false, tint);
	}

	/** Sets the symbol alpha. Zero hides the symbol. */
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}
}
