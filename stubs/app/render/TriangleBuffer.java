// Stand-in for the missing 3D engine: texture layers of one triangle: per layer, u and v of its three corners, texture id and mode.
package app.render;

public class TriangleBuffer {

    public int stageCount;
    public float[] u1, v1, u2, v2, u3, v3;
    public int[] textureIds, textureModes;
}
