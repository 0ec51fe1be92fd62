package com.xf.iala.renderer.world3d;

import androidx.annotation.Keep;

/**
 * Enum for the camera policies.
 */
public enum CameraPolicyEnum {
    @Keep
    ORBIT_OBJECT, @Keep
    ORBIT_OBSERVER
}
