package com.xf.iala.overlay;

import android.content.Context;

import app.render.a0;
import app.render.a1;
import app.render.h0;
import app.render.k;
import app.render.o0;
import app.render.r0;
import app.render.s0;

import com.xf.iala.renderer.world3d.WorldRenderer;

/**
 * An overlay which draws a compass.
 */
public class CompassOverlay extends a1 {
    private final r0 position = r0.h();
    /**
     * Scratch value, overwritten by each projection in place().
     */
    private final r0 screenPosition = r0.h();
    private final h0 sprite;
    private final Alignment alignment;

    /**
     * Set after the first place() call; later calls return at once, so a later camera change does
     * not move the sprite again.
     */
    private boolean placed = false;

    public enum Alignment {
        LEFT,
        CENTER,
        RIGHT,
        BOTTOM_CENTER
    }

    public CompassOverlay(Context context, Alignment alignment) {
        this.alignment = alignment;

        final int width = 20;
        final int height = 20;

        r(width, width, height);

        s(1.0f, 100000.0f);

        j().n(WorldRenderer.UP_AXIS, 0);
        j().n(WorldRenderer.X_AXIS, 0);
        j().n(WorldRenderer.Z_AXIS, 0);
        j().p(0, 2.5f);
        j().q(  0, 0, -4f);

        sprite = o0.d(1, 1);
        sprite.B0(MapIcon.COMPASS.load(context).name());
        sprite.t0(false);
        sprite.G0(true);
        sprite.D0(255);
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

    public r0 getPosition() {
        return position;
    }

    /**
     * The three getters always return 0, so this holds every axis at zero; the heading reaches the
     * sprite only through setHeading.
     */
    public void applyOrientation() {
        j().n(WorldRenderer.UP_AXIS, getYaw());
        j().n(WorldRenderer.X_AXIS, getPitch());
        j().n(WorldRenderer.Z_AXIS, getRoll());
    }

    /**
     * compassAngle is in degrees: 90 becomes about 1.571 radians.
     */
    public void setHeading(double compassAngle) {
        sprite.s();
        sprite.m0((float) Math.toRadians(compassAngle));
    }

    public void place(k camera) {

        // position only needs to be set once
        if (placed) return;

        // Each pass moves the sprite by one 0.05 step and projects it again, so the number of
        // passes grows with the distance it can travel.
        float translateStep = 0.05f;

        // step the sprite up, then right or left depending on the
        // alignment, for as long as it stays within the screen

        if (alignment != Alignment.BOTTOM_CENTER) {
            final s0 texture = MapIcon.COMPASS.getTexture();
            final int width = texture.l();
            final int height = texture.i();

            while (true) {
                a0.a(j(), camera, sprite.Q(), screenPosition);

                // The fit check uses the pixel height of the COMPASS texture, not any size set on
                // the sprite.
                if (screenPosition.f > 0 && (screenPosition.f + height) <= camera.j()) {
                    // still fits vertically: move up and try again
                    sprite.K0(0, translateStep, 0);
                } else {
                    // switch on the alignment and determine if we can translate again
                    if (alignment == Alignment.RIGHT && (screenPosition.e + (width / 2.0f)) <= camera.n()) {
                        // Moves right while the projected x plus half the texture width stays
                        // within camera.n(); CENTER never moves sideways and stops at the first
                        // vertical failure.
                        sprite.K0(translateStep, 0, 0);
                    } else if (alignment == Alignment.LEFT && (screenPosition.e - (width / 2.0f)) > 0) {
                        sprite.K0(-translateStep, 0, 0);
                    } else {
                        // cant / wont translate again
                        break;
                    }
                }
            }

            position.t(sprite.F());
        } else {
            // fixed offset for the bottom-centre layout
            sprite.K0(0, 1.25f, 0);
        }

        placed = true;
    }

    /**
     * camera is not used; only the fixed orientation is applied.
     */
    public void update(k camera) {
        applyOrientation();
    }

}
