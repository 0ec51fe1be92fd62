package com.xf.iala.overlay;

import app.render.a1;
import app.render.h0;
import app.render.o0;
import app.render.p0;

import com.xf.iala.activity.BaseActivity;
import com.xf.iala.renderer.world3d.WorldRenderer;
import com.mirazo.heading.PositionHeading;

public class TargetMarker extends a1 {

    private static final p0 TRANSLUCENT_RED = new p0(255, 0, 0, 50);

    public TargetMarker(BaseActivity context) {
        float radius = 200;

        // small target at 90 degrees on the scale

        radius = 200f;
        // As in BearingRing, markerY is a tiny non-zero value from cos(90°) and markerZ is 200.
        float markerY = (float) (radius * Math.cos(Math.toRadians(90)));
        float markerZ = (float) (radius * Math.sin(Math.toRadians(90)));
        h0 g = o0.d(8, 1);
        g.B0(MapIcon.TARGET.load(context).name());
        g.t0(false);
        g.G0(true);
        g.D0(200);
        g.o0(TRANSLUCENT_RED);
        g.p0(true);
        g.m();
        g.v();
        g.K0(0, markerY, markerZ);

        // second marker, offset from the target and turned a quarter turn about x
        h0 v = o0.b(8, 20);
        v.G0(true);
        v.D0(80);
        v.o0(TRANSLUCENT_RED);
        v.m();
        v.v();
        // Places v at about (0, 70, 140), above g and nearer the origin.
        v.K0(0, markerY + 70, markerZ - 60);
        v.k0((float)Math.PI / 2);

        a(g);
        a(v);
    }

    public void update(PositionHeading headingData) {
        j().b().r();

        // In degrees and not wrapped: azimuth 350 and bearing 10 give 340, the same rotation as
        // −20.
        final float a2 = (headingData.getAzimuth() - headingData.getTargetBearing());

        j().n(WorldRenderer.UP_AXIS, (float) Math.toRadians(a2));
        j().n(WorldRenderer.X_AXIS, (float) Math.toRadians(headingData.getHeading()));
        // Pitch is negated, matching BearingRing.
        j().n(WorldRenderer.Z_AXIS, (float) -Math.toRadians(headingData.getPitch()));
    }

}
