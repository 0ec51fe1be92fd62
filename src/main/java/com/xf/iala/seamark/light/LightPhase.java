package com.xf.iala.seamark.light;

import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.ui.animation.AnimationTypeEnum;

/**
 * a phase of a light sequence : duration of light, duration of darkness and colour
 */
public class LightPhase {

    /**
     * Duration in ms of light
     */
    public int lightMs = -1;

    /** Duration in ms of darkness */
    public int noLightMs = -1;

    /**
     * Stays BLACK when the phase text carries no colour code.
     */
    public ColorEnum color = ColorEnum.BLACK;

    /** animation type of the phase */
    public AnimationTypeEnum animation;

    @Override
    public String toString() {
        return "light=" + lightMs + "ms,noLight=" + noLightMs + "ms";
    }
}
