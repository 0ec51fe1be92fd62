package com.xf.iala.overlay;

import android.content.Context;

import app.render.a1;
import app.render.h0;
import app.render.o0;
import app.render.r0;

import com.xf.iala.renderer.world3d.WorldRenderer;

/**
 * An overlay which draws the heading line (ligne de foi).
 */
public class FoiLineOverlay extends a1 {
    private final h0 sprite;
    private final CompassOverlay.Alignment alignment;

    /**
     * Only the first place() call takes effect.
     */
    private boolean placed = false;

    public FoiLineOverlay(Context context, CompassOverlay.Alignment alignment) {
        this.alignment = alignment;

        final int width = 20;
        final int height = 20;

        r(width, width, height);

        s(1.0f, 100000.0f);

        j().p(0, 2.5f);
        j().q(  0, 0, -4f);

        sprite = o0.d(1, 1);
        sprite.B0(MapIcon.LIGNE_DE_FOI.load(context).name());
        sprite.t0(false);
        sprite.G0(true);
        sprite.D0(255);
        sprite.y0(1.01f);
        sprite.m();
        sprite.v();

        r(200, 200, 200);

        a(sprite);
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

    /**
     * The getters always return 0, so every update holds all three axes at zero.
     */
    public void applyOrientation() {
        j().n(WorldRenderer.UP_AXIS, getYaw());
        j().n(WorldRenderer.X_AXIS, getPitch());
        j().n(WorldRenderer.Z_AXIS, getRoll());
    }

    /**
     * Only the first call has any effect, so compassPosition must already hold its final value at
     * that point.
     */
    public void place(r0 compassPosition) {
        // position only needs to be set once
        if (placed) return;

        // follow the compass position, except in the bottom-centre layout

        if (alignment == CompassOverlay.Alignment.BOTTOM_CENTER) {
            // The same 1.25 offset as the bottom-centre branch of CompassOverlay, keeping the line
            // with the compass; compassPosition is ignored here.
            sprite.K0(0, 1.25f, 0);
        } else {
            sprite.L0(compassPosition);
        }

        placed = true;
    }

    public void update() {
        applyOrientation();
    }

}
