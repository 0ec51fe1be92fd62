/*
 * Decides which balise light layers are shown and how each is tinted. Both update methods first
 * hide a layer, then skip it if its current animation colour is black or its projected screen
 * point falls outside the camera. Otherwise they tint it with that colour. The two scratch vectors
 * are overwritten for every layer.
 */
package com.xf.iala.overlay;

import app.render.TransformUtils;
import app.render.RenderWorld;
import app.render.Canvas;
import app.render.Vector3;

import com.xf.iala.gl.GlSurfaceHelper;
import com.xf.iala.balise.BaliseLayer;
import com.xf.iala.light.render.LightLayer;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.ui.animation.AnimationSegment;
import com.xf.iala.ui.animation.AnimationSequence;

/**
 * Shows the balise lights that are on screen and whose current colour is not black.
 */
public class MarkerVisibility {
    private final Vector3 tmpPoint = Vector3.create();
    private final Vector3 transform = Vector3.create();

    /**
     * Falls back to GREY when there is no current segment or the segment has no colour, so the
     * result is never null.
     */
    public static ColorEnum resolveColor(AnimationSequence animation) {
        AnimationSegment segment = animation.getCurrentSegment();
        if (segment != null) {
            ColorEnum colour = segment.color;
            if (colour != null) return colour;
        }
        return ColorEnum.GREY;
    }

    public void updateVisibility(
            Canvas camera,
            RenderWorld cameraOrigin,
            BaliseLayer balises) {
        for (int i = 0; i < balises.balises.size(); i++) {
            LightLayer layer = balises.balises.get(i);
            // Hiding before the checks means a layer that is black or off-screen ends up hidden,
            // rather than keeping its earlier state.
            layer.setVisible(false);
            ColorEnum segmentColour = resolveColor(balises.balises.get(i).seamark.lightDescriptor.getLightAnimation());
            if (segmentColour == ColorEnum.BLACK) continue;

            // skip markers that are off-screen
            TransformUtils.apply(cameraOrigin.getNode(), camera, layer.getPosition(), tmpPoint);
            // Bounds exclude 0 and include the width and height. A point at x 0 counts as
            // off-screen, while x equal to the width counts as on-screen.
            if (!(tmpPoint.x > 0 && tmpPoint.x <= camera.getWidth())) continue;
            if (!(tmpPoint.y > 0 && tmpPoint.y <= camera.getHeight())) continue;

            // normalised direction from the camera to the marker
            transform.set(layer.getPosition());
            transform.sub(cameraOrigin.getNode().getPosition());
            float mag = transform.length();
            transform.x /= mag;
            transform.y /= mag;
            transform.z /= mag;

            layer.setTint(segmentColour.getRgb());
            layer.setVisible(true);
        }
    }

    /** Same on-screen and colour rules as {@link #updateVisibility}, but visibility follows the seamark light's flag. */
    public void updateSelection(
            Canvas camera,
            RenderWorld cameraOrigin,
            BaliseLayer balises,
            SeamarkMark ownerMark) {
        for (int i = 0; i < balises.balises.size(); i++) {
            LightLayer layer = balises.balises.get(i);
            layer.setVisible(false);
            ColorEnum segmentColour = resolveColor(balises.balises.get(i).seamark.lightDescriptor.getLightAnimation());
            if (segmentColour == ColorEnum.BLACK) continue;

            // skip markers that are off-screen
            TransformUtils.apply(cameraOrigin.getNode(), camera, layer.getPosition(), tmpPoint);
            if (!GlSurfaceHelper.isOnScreen(tmpPoint, camera)) continue;

            layer.setTint(segmentColour.getRgb());
            // Every layer that passes gets the same visibility, taken from ownerMark's light flag.
            // Its tint still comes from its own colour.
            layer.setVisible(ownerMark.light.visible);
        }
    }
}
