/*
 * Builds a port signal from sphere lights on the first three seamarks, stacked 7 units apart along
 * y, plus a fourth light on the fourth seamark for the two exemption signals.
 */
package com.xf.iala.balise;

import android.content.Context;

import app.render.Vector3;

import com.xf.iala.light.render.MultiSphereLayer;
import com.xf.iala.seamark.PortSignalEnum;
import com.xf.iala.seamark.SeamarkMark;

import java.util.List;

public class PortSignalLayer extends BaliseLayer {

	/**
	 * offsetD shares offsetA's y, so the fourth light sits 7 units along negative x from the
	 * first.
	 */
	private static final Vector3 offsetA = Vector3.of(0.0f, -7.0f, 0.0f), offsetB = Vector3.of(0, 0, 0), offsetC = Vector3.of(0, 7.0f, 0),
			offsetD = Vector3.of(-7.0f, -7.0f, 0);

	public PortSignalLayer(Context ctx, PortSignalEnum portSignalEnum, List<SeamarkMark> seamarks, float scaleStep) {
		super(ctx);
		// The step is enlarged by a quarter, so 2.0 becomes 2.5 for every light.
		scaleStep = scaleStep * 1.25f;
		this.balises.add(new MultiSphereLayer(seamarks.get(0), offsetA, scaleStep));
		this.balises.add(new MultiSphereLayer(seamarks.get(1), offsetB, scaleStep));
		this.balises.add(new MultiSphereLayer(seamarks.get(2), offsetC, scaleStep));
		// Only these two cases read a fourth seamark; any other signal needs just three entries.
		switch (portSignalEnum) {
		case VESSELS_SHALL_NOT_PROCEED_EXEMPTION:
		case PROCEED_IF_ORDERED_TO_EXEMPTION:
			this.balises.add(new MultiSphereLayer(seamarks.get(3), offsetD, scaleStep));
			break;
		}

		// Replaces the inherited 3.7 vertical offset.
		super.offset = Vector3.of(0.0f, 0.0f, 0.0f);
	}

}
