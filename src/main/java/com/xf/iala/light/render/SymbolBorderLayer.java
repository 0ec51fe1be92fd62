package com.xf.iala.light.render;

import android.content.Context;

import app.render.a1;
import app.render.h0;

import com.xf.iala.seamark.SeamarkMark;

public class SymbolBorderLayer extends SymbolLayer {

	public SymbolBorderLayer(Context context, SeamarkMark sm) {
		super(context, sm);
	}

	@Override
	public void attach(a1 scene, h0 anchor) {
		super.attach(scene, anchor);
		// SymbolLayer.attach is empty, so this only adds the postAttach call.
		postAttach(scene);
	}
}
