// Stand-in for the missing 3D engine: an object's per-vertex texture coordinates, and the point lookup of its mesh.
package app.render;

import java.io.Serializable;
import java.util.HashMap;

public class VertexArrays implements Serializable {

    public float[] u, v;
    /** Extra texture stages' coordinates; null until createStages. */
    public float[][] stageU, stageV;
    /** Per-vertex values; null until createValues. */
    public float[] values;
    /** Vertex capacity. */
    public int count;
    private MeshData mesh;
    private transient HashMap<String, Integer> lookup = new HashMap<>();

    public VertexArrays(int capacity, MeshData mesh) {
        this.count = capacity;
        this.u = new float[capacity];
        this.v = new float[capacity];
        this.mesh = mesh;
    }

    public void createStages() {
        if (stageU == null) {
            stageU = new float[Limits.maxTextureStages - 1][count];
            stageV = new float[Limits.maxTextureStages - 1][count];
        }
    }

    public void createValues() {
        if (values == null) {
            values = new float[count * 3];
        }
    }

    public void attach(MeshData mesh) {
        this.mesh = mesh;
        lookup = null;
    }

    /** Drops the point lookup; findPoint then searches the points one by one. */
    public void compact() {
        lookup = null;
    }

    /** Index of the point at x, y, z, or -1. */
    public int findPoint(float x, float y, float z) {
        if (lookup != null) {
            Integer i = lookup.get(x + "," + y + "," + z);
            return i != null && i < mesh.pointCount && mesh.xs[i] == x && mesh.ys[i] == y && mesh.zs[i] == z ? i : -1;
        }
        for (int i = 0; i < mesh.pointCount; i++) {
            if (mesh.xs[i] == x && mesh.ys[i] == y && mesh.zs[i] == z) {
                return i;
            }
        }
        return -1;
    }

    /** Adds a point to the mesh and returns its index. */
    public int addPoint(float x, float y, float z) {
        int i = mesh.pointCount;
        mesh.xs[i] = x;
        mesh.ys[i] = y;
        mesh.zs[i] = z;
        mesh.pointCount++;
        if (lookup != null) {
            lookup.put(x + "," + y + "," + z, i);
        }
        return i;
    }
}
