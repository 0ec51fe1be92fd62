package com.xf.iala.balise;

import android.content.Context;

import app.render.Vector3;

import com.xf.iala.light.render.LightLayer;
import com.xf.iala.light.render.MultiSphereLayer;
import com.xf.iala.seamark.SeamarkMark;

import java.util.List;

/**
 * Layer for drawing a list of lights. Simply place white little balls.
 */
public class BaliseListLayer extends BaliseLayer {

	private static final Vector3 origin = Vector3.of(0, 0, 0);

	/**
	 * @param ctx
	 *            Context to build the list with.
	 * @param seamarks
	 *            List of seamarks to draw.
	 */
	public BaliseListLayer(Context ctx, List<SeamarkMark> seamarks) {
		super(ctx);
		for (int i = 0; i < seamarks.size(); i++) {
			// Every light gets scale step 2.5 and the same origin vector instance. An empty list
			// leaves the layer with no lights.
			LightLayer light = new MultiSphereLayer(2.500f);
			light.position = origin;
			light.seamark = seamarks.get(i);
			this.balises.add(light);
		}
		super.offset = Vector3.of(0.0f, 0.0f, 0.0f);
	}
}
