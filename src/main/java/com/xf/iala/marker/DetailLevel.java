/*
 * Three detail levels for marker rendering and cache keys, with HIGH and LOW tests.
 */
package com.xf.iala.marker;

public enum DetailLevel {
    LOW,
    MEDIUM,
    HIGH;

    public boolean isHigh() {
        return this == HIGH;
    }

    public boolean isLow() {
        return this == LOW;
    }
}
