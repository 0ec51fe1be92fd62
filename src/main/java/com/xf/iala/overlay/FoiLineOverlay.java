/*
 * Draws the heading-line icon in a world set up like CompassOverlay's, with the same clipping
 * planes, field of view and node at z −4. It is placed once at the compass's spot. Its orientation
 * getters return 0, so update adds no rotation.
 */
package com.xf.iala.overlay;

import android.content.Context;

import app.render.RenderWorld;
import app.render.Object3D;
import app.render.Primitives;
import app.render.Vector3;

import com.xf.iala.renderer.world3d.WorldRenderer;

/**
 * An overlay which draws the heading line (ligne de foi).
 */
public class FoiLineOverlay extends RenderWorld {
    private final Object3D sprite;
    private final CompassOverlay.Alignment alignment;

    private boolean placed = false;

    public FoiLineOverlay(Context context, CompassOverlay.Alignment alignment) {
        this.alignment = alignment;

        final int width = 20;
        final int height = 20;

        setAmbientLight(width, width, height);

        setClippingPlanes(1.0f, 100000.0f);

        getNode().setFov(0, 2.5f);
        getNode().setPosition(  0, 0, -4f);

        sprite = Primitives.createGrid(1, 1);
        sprite.setTextureByName(MapIcon.LIGNE_DE_FOI.load(context).name());
        sprite.setCullMode(0);
        sprite.setVisible(true);
        sprite.setTransparency(255);
        // Scaled by 1.01 before build, so it is slightly larger than the compass's unscaled 1×1
        // grid.
        sprite.scaleBy(1.01f);
        sprite.build();
        sprite.strip();

        setAmbientLight(200, 200, 200);

        addChild(sprite);
    }

    public float getYaw() {
        return 0;
    }

    public float getPitch() {
        return 0;
    }

    public float getRoll() {
        return 0;
    }

    public void applyOrientation() {
        getNode().rotate(WorldRenderer.UP_AXIS, getYaw());
        getNode().rotate(WorldRenderer.X_AXIS, getPitch());
        getNode().rotate(WorldRenderer.Z_AXIS, getRoll());
    }

    public void place(Vector3 compassPosition) {
        // position only needs to be set once
        if (placed) return;

        // follow the compass position, except in the bottom-centre layout

        if (alignment == CompassOverlay.Alignment.BOTTOM_CENTER) {
            sprite.translate(0, 1.25f, 0);
        } else {
            // Copies the given vector as it is. CompassOverlay.place must therefore have run
            // first, since that call fills the compass position. In BOTTOM_CENTER both overlays
            // instead take the same fixed move of 1.25 up.
            sprite.setTranslationVector(compassPosition);
        }

        placed = true;
    }

    public void update() {
        applyOrientation();
    }

}
