/*
 * Builds a layer holding exactly one light for one seamark. The display mode picks the light
 * renderer, the seamark's balisage kind picks its height, and lateral channel marks get a lowered
 * offset and a tilt when their model is first loaded. Cardinal marks, isolated danger and
 * lighthouses get oscillators built from zeros, while the other kinds get non-zero oscillator
 * values.
 */
package com.xf.iala.balise;

import android.content.Context;

import app.render.Object3D;
import app.render.Vector3;

import com.xf.iala.overlay.Oscillator;
import com.xf.iala.light.render.GlowSphereLayer;
import com.xf.iala.light.render.LightLayer;
import com.xf.iala.light.render.MultiSphereLayer;
import com.xf.iala.light.render.SingleSphereLayer;
import com.xf.iala.light.render.SymbolBorderLayer;
import com.xf.iala.light.render.SymbolLayer;
import com.xf.iala.seamark.SeamarkMark;

/**
 * Layer for drawing a single balise with one light.
 */
public class SingleBaliseLayer extends BaliseLayer {

	public static enum DisplayMode {
		ICON, LOCATION, LIGHT, LIGHT_WITH_SECTOR, ICON_WITH_SECTOR;
	}

	public static final Vector3 BASE_OFFSET = Vector3.of(0.0f, 4.5f, 0.0f);

	/**
	 * translation is added after the per-kind height is set, so its y shifts that height; a
	 * lighthouse without a light height and a translation y of 1 ends at -8.2.
	 */
	public SingleBaliseLayer(Context ctx, SeamarkMark seamark, Vector3 translation, boolean highlighted,
			float scaleStep, DisplayMode mode) {
		super(ctx);
		this.highlighted = highlighted;
		LightLayer light;
		switch (mode) {
		case ICON:
			light = new SymbolLayer(ctx, seamark);
			break;
		case ICON_WITH_SECTOR:
			light = new SymbolBorderLayer(ctx, seamark);
			break;
		case LOCATION:
			light = new SingleSphereLayer(scaleStep);
			break;
		case LIGHT_WITH_SECTOR:
			light = new GlowSphereLayer(scaleStep);
			break;
		case LIGHT:
		// LIGHT and any mode not listed fall through to the multi-sphere renderer.
		default:
			light = new MultiSphereLayer(scaleStep);
		}
		light.seamark = seamark;
		final Vector3 relativePos = BaliseLayer.offsetOf(seamark);
		light.position = relativePos;
		this.balises.add(light);
		// Height of the light depending on the kind of balise
		switch (seamark.balisage) {
		case PREF_CHANNEL_PORT_A:
		case PREF_CHANNEL_PORT_B:
		case PREF_CHANNEL_STAR_A:
		case PREF_CHANNEL_STAR_B:
			light.position.y = -8f;
			break;
		case LIGHTHOUSE:
			light.position.y = -9.2f;
			// Lighthouse models load at 2.5 times the default scale of 10.
			this.objectScale = 25f;
			// A lighthouse keeps -9.2 only when it has no light or a zero light height.
			if (seamark.light != null && seamark.light.height != 0) {
				light.position.y = -seamark.light.height;
			}
			break;
		default:
			light.position.y = -7f;
			break;
		}
		light.position.x += translation.x;
		light.position.y += translation.y;
		light.position.z += translation.z;
		// Copied so the adjustment below does not change the shared constant.
		super.offset = Vector3.copyOf(BASE_OFFSET);
		switch (seamark.balisage) {
		case PREF_CHANNEL_STAR_A:
		case PREF_CHANNEL_PORT_A:
		case PREF_CHANNEL_STAR_B:
		case PREF_CHANNEL_PORT_B:
			// Lateral channel marks end with an offset y of 4.0.
			super.offset.y -= .5f;
		}
		switch (seamark.balisage) {
		case CARDINAL_EAST:
		case CARDINAL_NORTH:
		case CARDINAL_SOUTH:
		case CARDINAL_WEST:
		case ISOLATED_DANGER:
		case LIGHTHOUSE:
			// These kinds get oscillators built from zeros instead of the defaults set in the base
			// class.
			super.heaveDamper = new Oscillator(0.0f, 0.0f);
			super.rollDamper = new Oscillator(0.0f, 0.0f);
			super.pitchDamper = new Oscillator(0.0f, 0.0f);
			break;
		default:
			super.heaveDamper = new Oscillator(4.0f, 0.2f);
			super.rollDamper = new Oscillator(6.0f, 0.4f);
			super.pitchDamper = new Oscillator(7.0f, -0.8f);
			break;
		}
	}

	/**
	 * @see BaliseLayer#onModelLoaded(Mesh)
	 */
	@Override
	public void onModelLoaded(Object3D model) {
		// loadModel calls this only for a mesh not found in the object cache. The model is turned
		// a quarter turn about X, lateral channel marks are tilted 10 degrees about Z, and then
		// applyTransform and resetScale run after all rotations.
		model.rotateX((float) -Math.PI / 2f);
		// Reads the first light's seamark, the only light this layer adds.
		switch (this.balises.get(0).seamark.balisage) {
		case PREF_CHANNEL_STAR_A:
		case PREF_CHANNEL_PORT_A:
		case PREF_CHANNEL_STAR_B:
		case PREF_CHANNEL_PORT_B:
			model.rotateZ(10f / 180f * (float) Math.PI);
			break;
		}
		model.applyTransform();
		model.resetScale();
	}
}
