// Stand-in for the missing 3D engine: an object's mesh (points, normals, triangles) and its vertex controller.
package app.render;

import java.io.Serializable;
import java.util.List;

public class MeshData implements Serializable {

    public int polygonCount, vertexCount, pointCount, maxVertices;
    /** First and last of the eight bounding box corners added after the points; 0 when none. */
    public int bboxStart, bboxEnd;
    public boolean optimized, vectorsAttached;
    /** Per triangle, its three vertices. */
    public int[][] polygons;
    /** Per vertex, its point. */
    public int[] pointIndex;
    public float[] xs, ys, zs, nxs, nys, nzs;
    public List<Constraint> constraints;
    public VertexController deformer;

    public MeshData(int maxVertices) {
        this.maxVertices = maxVertices;
        polygons = new int[maxVertices / 3 + 1][3];
        pointIndex = new int[maxVertices];
        int points = maxVertices + 8;
        xs = new float[points];
        ys = new float[points];
        zs = new float[points];
        nxs = new float[points];
        nys = new float[points];
        nzs = new float[points];
    }

    /** A copy; deep copies the triangles too, otherwise they are shared. */
    public MeshData cloneMesh(boolean deep) {
        MeshData m = new MeshData(maxVertices);
        m.polygonCount = polygonCount;
        m.vertexCount = vertexCount;
        m.pointCount = pointCount;
        m.bboxStart = bboxStart;
        m.bboxEnd = bboxEnd;
        m.optimized = optimized;
        m.constraints = constraints;
        if (deep) {
            for (int i = 0; i < polygons.length; i++) {
                m.polygons[i] = polygons[i].clone();
            }
        } else {
            m.polygons = polygons;
        }
        m.pointIndex = pointIndex.clone();
        m.xs = xs.clone();
        m.ys = ys.clone();
        m.zs = zs.clone();
        m.nxs = nxs == null ? null : nxs.clone();
        m.nys = nys == null ? null : nys.clone();
        m.nzs = nzs == null ? null : nzs.clone();
        return m;
    }

    private int meshPoints() {
        return bboxStart != 0 ? bboxStart : pointCount;
    }

    /** Moves every point by the translation rows of both matrices. */
    public void translateMesh(Matrix4 translation, Matrix4 origin) {
        float dx = translation.mat[3][0] + origin.mat[3][0];
        float dy = translation.mat[3][1] + origin.mat[3][1];
        float dz = translation.mat[3][2] + origin.mat[3][2];
        for (int i = 0; i < pointCount; i++) {
            xs[i] += dx;
            ys[i] += dy;
            zs[i] += dz;
        }
    }

    /** Turns (and scales) every point about the pivot by the matrix's 3x3 part, and the normals with it. */
    public void rotateMesh(Matrix4 rotation, float px, float py, float pz, float scale) {
        float[][] m = rotation.mat;
        for (int i = 0; i < pointCount; i++) {
            float x = xs[i] - px, y = ys[i] - py, z = zs[i] - pz;
            xs[i] = x * m[0][0] + y * m[1][0] + z * m[2][0] + px;
            ys[i] = x * m[0][1] + y * m[1][1] + z * m[2][1] + py;
            zs[i] = x * m[0][2] + y * m[1][2] + z * m[2][2] + pz;
            if (nxs != null) {
                float nx = nxs[i], ny = nys[i], nz = nzs[i];
                nxs[i] = (nx * m[0][0] + ny * m[1][0] + nz * m[2][0]) / scale;
                nys[i] = (nx * m[0][1] + ny * m[1][1] + nz * m[2][1]) / scale;
                nzs[i] = (nx * m[0][2] + ny * m[1][2] + nz * m[2][2]) / scale;
            }
        }
    }

    /** {minX, maxX, minY, maxY, minZ, maxZ} of the mesh's points (the box corners left out); zeros when empty. */
    public float[] getBoundingBox() {
        int n = meshPoints();
        if (n == 0) {
            return new float[6];
        }
        float[] b = { xs[0], xs[0], ys[0], ys[0], zs[0], zs[0] };
        for (int i = 1; i < n; i++) {
            b[0] = Math.min(b[0], xs[i]);
            b[1] = Math.max(b[1], xs[i]);
            b[2] = Math.min(b[2], ys[i]);
            b[3] = Math.max(b[3], ys[i]);
            b[4] = Math.min(b[4], zs[i]);
            b[5] = Math.max(b[5], zs[i]);
        }
        return b;
    }

    /** The mean of the mesh's points. */
    public Vector3 getCenter() {
        int n = meshPoints();
        Vector3 c = new Vector3();
        for (int i = 0; i < n; i++) {
            c.x += xs[i];
            c.y += ys[i];
            c.z += zs[i];
        }
        if (n > 0) {
            c.set(c.x / n, c.y / n, c.z / n);
        }
        return c;
    }

    /** Computes the point normals from the triangles and marks the mesh as done. */
    public void finish() {
        if (nxs != null) {
            java.util.Arrays.fill(nxs, 0f);
            java.util.Arrays.fill(nys, 0f);
            java.util.Arrays.fill(nzs, 0f);
            for (int t = 0; t < polygonCount; t++) {
                int a = pointIndex[polygons[t][0]], b = pointIndex[polygons[t][1]], c = pointIndex[polygons[t][2]];
                Vector3 n = new Vector3(xs[b] - xs[a], ys[b] - ys[a], zs[b] - zs[a])
                        .cross(new Vector3(xs[c] - xs[a], ys[c] - ys[a], zs[c] - zs[a]));
                for (int p : new int[] { a, b, c }) {
                    nxs[p] += n.x;
                    nys[p] += n.y;
                    nzs[p] += n.z;
                }
            }
            for (int p = 0; p < pointCount; p++) {
                Vector3 n = new Vector3(nxs[p], nys[p], nzs[p]).normalize();
                nxs[p] = n.x;
                nys[p] = n.y;
                nzs[p] = n.z;
            }
        }
        optimized = true;
    }

    /** Prepares the mesh for drawing in world: nothing is drawn. */
    public void prepare(RenderWorld world, Object3D object) {
    }

    public void attachVectors(VertexArrays vertices) {
        vectorsAttached = true;
    }

    /** Hands the controller copies of the mesh's points (source and destination). */
    public void setVertexController(VertexController controller, boolean modifySource) {
        int n = meshPoints();
        controller.source = new Vector3[n];
        controller.destination = new Vector3[n];
        for (int i = 0; i < n; i++) {
            controller.source[i] = new Vector3(xs[i], ys[i], zs[i]);
            controller.destination[i] = new Vector3(xs[i], ys[i], zs[i]);
        }
        deformer = controller;
    }

    public void removeVertexController() {
        deformer = null;
    }

    /** Runs the controller and takes its destination points into the mesh. */
    public void applyVertexController() {
        if (deformer == null) {
            return;
        }
        deformer.apply();
        Vector3[] d = deformer.destination;
        for (int i = 0; i < d.length; i++) {
            xs[i] = d[i].x;
            ys[i] = d[i].y;
            zs[i] = d[i].z;
        }
    }
}
