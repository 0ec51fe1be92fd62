// Stand-in for the missing 3D engine: its global settings.
package app.render;

public final class Limits {

    private Limits() {
    }

    /** Scale and offset of an object's 0..255 transparency. */
    public static float transparencyScale = 0.1f;
    public static float transparencyOffset = 0.1f;
    public static boolean fastMode = false;
    public static boolean reuseBuffers = false;

    public static int maxParents = 4;
    public static int maxTextureStages = 4;
    public static float nearPlane = 1f;
    public static float farPlane = 1000f;
    public static boolean textureSorting = false;
    public static float lightRange = -1f;
    public static boolean clampLightValue = false;
    public static float defaultLightValue = 0f;
    public static boolean mergeTextureSets = false;
    public static boolean eagerEffects = false;
}
