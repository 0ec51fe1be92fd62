/*
 * Symbol layer whose attach runs the parent attach, which adds nothing to the scene, and then
 * calls postAttach with the same scene.
 */
package com.xf.iala.light.render;

import android.content.Context;

import app.render.RenderWorld;
import app.render.Object3D;

import com.xf.iala.seamark.SeamarkMark;

public class SymbolBorderLayer extends SymbolLayer {

	public SymbolBorderLayer(Context context, SeamarkMark sm) {
		super(context, sm);
	}

	@Override
	public void attach(RenderWorld scene, Object3D anchor) {
		super.attach(scene, anchor);
		postAttach(scene);
	}
}
