/*
 * Builds a translucent red target grid at the 90° point of a radius-200 circle, about (0, 0, 200).
 * A sphere sits 70 up and 60 back from it. update turns both together from heading data, starting
 * from identity each call so rotations never pile up.
 */
package com.xf.iala.overlay;

import app.render.RenderWorld;
import app.render.Object3D;
import app.render.Primitives;
import app.render.Color2;

import com.xf.iala.activity.BaseActivity;
import com.xf.iala.renderer.world3d.WorldRenderer;
import com.mirazo.heading.PositionHeading;

public class TargetMarker extends RenderWorld {

    private static final Color2 TRANSLUCENT_RED = new Color2(255, 0, 0, 50);

    public TargetMarker(BaseActivity context) {
        float radius = 200;

        // small target at 90 degrees on the scale

        radius = 200f;
        float markerY = (float) (radius * Math.cos(Math.toRadians(90)));
        float markerZ = (float) (radius * Math.sin(Math.toRadians(90)));
        Object3D g = Primitives.createGrid(8, 1);
        g.setTextureByName(MapIcon.TARGET.load(context).name());
        g.setCullMode(0);
        g.setVisible(true);
        g.setTransparency(200);
        g.setColor(TRANSLUCENT_RED);
        g.setLocalMatrixFlag(true);
        g.build();
        g.strip();
        g.translate(0, markerY, markerZ);

        // second marker, offset from the target and turned a quarter turn about x
        Object3D v = Primitives.createSphere(8, 20);
        v.setVisible(true);
        v.setTransparency(80);
        v.setColor(TRANSLUCENT_RED);
        v.build();
        v.strip();
        v.translate(0, markerY + 70, markerZ - 60);
        v.rotateX((float)Math.PI / 2);

        addChild(g);
        addChild(v);
    }

    public void update(PositionHeading headingData) {
        getNode().getRotation().setIdentity();

        // Relative angle in degrees: an adjusted heading of 100 and a bearing of 40 give 60°. This
        // turn about the up axis comes before the true-heading turn about X and the negated-tilt
        // turn about Z.
        final float a2 = (headingData.getAdjustedHeading() - headingData.getBearing());

        getNode().rotate(WorldRenderer.UP_AXIS, (float) Math.toRadians(a2));
        getNode().rotate(WorldRenderer.X_AXIS, (float) Math.toRadians(headingData.getTrueHeading()));
        getNode().rotate(WorldRenderer.Z_AXIS, (float) -Math.toRadians(headingData.getTilt()));
    }

}
