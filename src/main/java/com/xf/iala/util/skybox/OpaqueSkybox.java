package com.xf.iala.util.skybox;

import app.render.Object3D;

/**
 * Skybox whose faces hide everything behind them.
 */
public class OpaqueSkybox extends Skybox {

    public OpaqueSkybox(String left, String back, String right, String front, String top, String bottom,
            float size) {
        super(left, back, right, front, top, bottom, size);
    }

    @Override
    protected void setupFace(Object3D face) {
        // Faces are opaque unless made otherwise.
    }
}
