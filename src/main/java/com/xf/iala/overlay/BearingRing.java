/*
 * Builds a bearing scale of tick lines on a half circle of radius 200 in the y-z plane, with a
 * target marker at its 90° point, and turns it with smoothed heading and tilt. The constructor
 * adds all geometry once as children of this world. Each update call adds one reading to both
 * smoothers and rebuilds the rotation from their averages.
 */
package com.xf.iala.overlay;

import app.render.RenderWorld;
import app.render.Object3D;
import app.render.Primitives;
import app.render.Color2;
import app.render.Vector3;

import com.xf.iala.activity.BaseActivity;
import com.xf.iala.gl.GlSurfaceHelper;
import com.xf.iala.renderer.world3d.WorldRenderer;
import com.mirazo.heading.PositionHeading;
import com.xf.iala.util.AngleSmoother;

public class BearingRing extends RenderWorld {

    /**
     * Red marks the 0° and 10° ticks and yellow the 20° tick. Blue is used for the rest, the 90°
     * lines and the marker.
     */
    private static final Color2 RED_COLOR = new Color2(255, 0, 0, 100);
    private static final Color2 YELLOW_COLOR = new Color2(255, 201, 14, 100);

    public static final Color2 BLUE_COLOR = new Color2(25, 118, 210, 100);

    private AngleSmoother headingFilter = new AngleSmoother(6);
    private AngleSmoother pitchFilter = new AngleSmoother(6);

    public BearingRing(BaseActivity context) {
        float radius = 200;

        final int TICK_GAP = 10;
        final int TICK_LENGTH_MAJOR = 15;
        // TICK_LENGTH_MINOR is the outer end of the two 90° lines. TICK_LENGTH_MAJOR is the base
        // half-width of each V tick.
        final int TICK_LENGTH_MINOR = 450;

        // degree scale
        for (int angleDegrees = 0; angleDegrees <= 180; angleDegrees += TICK_GAP) {
            // 0° gives (y 200, z 0) and 90° gives about (y 0, z 200). Angles past 90° match
            // neither branch below, so only 0° to 90° add lines.
            float y = (float) (radius * Math.cos(Math.toRadians(angleDegrees)));
            float z = (float) (radius * Math.sin(Math.toRadians(angleDegrees)));

            Color2 tickColor = BLUE_COLOR;

            switch (angleDegrees) {
                case 0:
                case 10:
                    tickColor = RED_COLOR;
                    break;
                case 20:
                    tickColor = YELLOW_COLOR;
                    break;
            }

            // two lines extending from each side of the center
            // towards the edges

            if (angleDegrees == 90) {
                // Two lines run from x ±10 out to ±450. This leaves a 20-unit gap at the centre,
                // where the target marker sits.
                GlSurfaceHelper.addLine(Vector3.of(0 + TICK_GAP, y, z), Vector3.of(0 + TICK_LENGTH_MINOR, y, z), BLUE_COLOR, 1000, this);
                GlSurfaceHelper.addLine(Vector3.of(0 - TICK_LENGTH_MINOR, y, z), Vector3.of(0 - TICK_GAP, y, z), BLUE_COLOR, 1000, this);
            }

            if (angleDegrees < 90) {
                // offsetA widens the V towards 0°. It is 18 at 0°, 10 at 40° and 2 at 80°, so each
                // half spans 33, 25 and 17 units from the centre.
                var offsetA = (90 - angleDegrees) / 5f;

                // Both halves meet at x 0 at height ya, forming a V below y (0° stays flat at y):
                // 10° gives y − 18, 80° gives y − 2.25.
                var ya = angleDegrees == 0 ? y : y - (90 / (angleDegrees * 0.5f));

                // left side
                var a0 = Vector3.of(0 - TICK_LENGTH_MAJOR - offsetA, y, z);
                var a1 = Vector3.of(0, ya, z);
                GlSurfaceHelper.addLine(a0, a1, tickColor, 1000, this);

                // right side
                var a2 = Vector3.of(0, ya, z);
                var a3 = Vector3.of(0 + TICK_LENGTH_MAJOR + offsetA, y, z);
                GlSurfaceHelper.addLine(a2, a3, tickColor, 1000, this);
            }
        }

        // small target marker at 90 degrees on the scale

        float markerRadius = 8f;

        // Uses the same radius and 90° point as the scale, about (0, 0, 200), which is the centre
        // gap between the 90° lines.
        radius = 200f;
        float targetY = (float) (radius * Math.cos(Math.toRadians(90)));
        float targetZ = (float) (radius * Math.sin(Math.toRadians(90)));
        Object3D g = Primitives.createGrid(1, 1);
        g.setTextureByName(MapIcon.TARGET.load(context).name());
        g.setCullMode(0);
        g.setVisible(true);
        g.setTransparency(200);
        g.setColor(BLUE_COLOR);
        g.setLocalMatrixFlag(true);
        g.scaleBy(markerRadius);
        g.build();
        g.strip();
        g.translate(0, targetY, targetZ);

        addChild(g);
    }

    public void update(PositionHeading headingData) {
        headingFilter.add(headingData.getTrueHeading());
        pitchFilter.add(headingData.getTilt());

        // Starting from identity keeps calls from stacking rotations. Smoothed heading turns the
        // ring about X, then negated smoothed tilt turns it about Z.
        getNode().getRotation().setIdentity();
        getNode().rotate(WorldRenderer.UP_AXIS, 0);
        getNode().rotate(WorldRenderer.X_AXIS, (float) Math.toRadians(headingFilter.average()));
        getNode().rotate(WorldRenderer.Z_AXIS, (float) -Math.toRadians(pitchFilter.average()));
    }
}
