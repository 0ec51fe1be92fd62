package com.xf.iala.util.skybox;

import app.render.Object3D;

/**
 * Skybox whose faces are translucent layers over the clear colour of the canvas.
 */
public class LayeredSkybox extends Skybox {

    private static final int LAYER_TRANSPARENCY = 128;

    public LayeredSkybox(String left, String back, String right, String front, String top, String bottom,
            float size) {
        super(left, back, right, front, top, bottom, size);
    }

    @Override
    protected void setupFace(Object3D face) {
        face.setTransparency(LAYER_TRANSPARENCY);
    }
}
