/*
 * Draws the compass icon as a sprite in its own world, with the node set to z −4, and places it
 * once at a screen edge. setHeading turns the sprite by an angle in degrees. place must run with
 * the live camera before getPosition is read, because FoiLineOverlay.place copies that vector to
 * put the heading line on the same spot. The yaw, pitch and roll getters return 0, so
 * applyOrientation and update add no rotation.
 */
package com.xf.iala.overlay;

import android.content.Context;

import app.render.TransformUtils;
import app.render.RenderWorld;
import app.render.Object3D;
import app.render.Canvas;
import app.render.Primitives;
import app.render.Vector3;
import app.render.Texture;

import com.xf.iala.renderer.world3d.WorldRenderer;

/**
 * An overlay which draws a compass.
 */
public class CompassOverlay extends RenderWorld {
    private final Vector3 position = Vector3.create();
    private final Vector3 screenPosition = Vector3.create();
    private final Object3D sprite;
    private final Alignment alignment;

    /**
     * Set by the first place call. Later calls return at once, so the sprite moves only once per
     * instance.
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

        setAmbientLight(width, width, height);

        setClippingPlanes(1.0f, 100000.0f);

        getNode().rotate(WorldRenderer.UP_AXIS, 0);
        getNode().rotate(WorldRenderer.X_AXIS, 0);
        getNode().rotate(WorldRenderer.Z_AXIS, 0);
        getNode().setFov(0, 2.5f);
        getNode().setPosition(  0, 0, -4f);

        sprite = Primitives.createGrid(1, 1);
        sprite.setTextureByName(MapIcon.COMPASS.load(context).name());
        sprite.setCullMode(0);
        sprite.setVisible(true);
        sprite.setTransparency(255);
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

    public Vector3 getPosition() {
        return position;
    }

    public void applyOrientation() {
        getNode().rotate(WorldRenderer.UP_AXIS, getYaw());
        getNode().rotate(WorldRenderer.X_AXIS, getPitch());
        getNode().rotate(WorldRenderer.Z_AXIS, getRoll());
    }

    public void setHeading(double compassAngle) {
        sprite.resetScale();
        sprite.rotateZ((float) Math.toRadians(compassAngle));
    }

    public void place(Canvas camera) {

        // position only needs to be set once
        if (placed) return;

        float translateStep = 0.05f;

        // step the sprite up, then right or left depending on the
        // alignment, for as long as it stays within the screen

        if (alignment != Alignment.BOTTOM_CENTER) {
            // Reads the cached texture's pixel size. This needs MapIcon.COMPASS to be loaded
            // already, which the constructor does.
            final Texture texture = MapIcon.COMPASS.getTexture();
            final int width = texture.getWidth();
            final int height = texture.getHeight();

            // Each pass projects the sprite centre to screen pixels and moves the sprite 0.05
            // units. It moves along +y while the projected y stays within (0, screen height −
            // texture height]. After that, RIGHT steps +x and LEFT steps −x while half the texture
            // width still fits. CENTER stops at the first failed vertical check.
            while (true) {
                TransformUtils.apply(getNode(), camera, sprite.getCenter(), screenPosition);

                if (screenPosition.y > 0 && (screenPosition.y + height) <= camera.getHeight()) {
                    // still fits vertically: move up and try again
                    sprite.translate(0, translateStep, 0);
                } else {
                    // switch on the alignment and determine if we can translate again
                    if (alignment == Alignment.RIGHT && (screenPosition.x + (width / 2.0f)) <= camera.getWidth()) {
                        sprite.translate(translateStep, 0, 0);
                    } else if (alignment == Alignment.LEFT && (screenPosition.x - (width / 2.0f)) > 0) {
                        sprite.translate(-translateStep, 0, 0);
                    } else {
                        // cant / wont translate again
                        break;
                    }
                }
            }

            // Only the edge layouts store the final translation. In BOTTOM_CENTER, position keeps
            // its initial value and the sprite only moves up 1.25 units.
            position.set(sprite.getTranslation());
        } else {
            // fixed offset for the bottom-centre layout
            sprite.translate(0, 1.25f, 0);
        }

        placed = true;
    }

    public void update(Canvas camera) {
        applyOrientation();
    }

}
