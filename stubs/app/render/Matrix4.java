// Stand-in for the missing 3D engine: a 4x4 matrix (real math).
package app.render;

import java.io.Serializable;

/** Points are row vectors, p' = p * M: the translation sits in mat[3], and a.matMul(b) applies a first, then b. */
public class Matrix4 implements Serializable {

    public float[][] mat = new float[4][4];

    public Matrix4() {
        setIdentity();
    }

    public void setIdentity() {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                mat[i][j] = i == j ? 1f : 0f;
            }
        }
    }

    public void setTo(Matrix4 m) {
        for (int i = 0; i < 4; i++) {
            System.arraycopy(m.mat[i], 0, mat[i], 0, 4);
        }
    }

    public Matrix4 cloneMatrix() {
        Matrix4 m = new Matrix4();
        m.setTo(this);
        return m;
    }

    /** this = this * m */
    public void matMul(Matrix4 m) {
        float[][] r = new float[4][4];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                r[i][j] = mat[i][0] * m.mat[0][j] + mat[i][1] * m.mat[1][j] + mat[i][2] * m.mat[2][j]
                        + mat[i][3] * m.mat[3][j];
            }
        }
        copyInto(r, mat);
    }

    /** The transpose of the 3x3 rotation part into dst; the translation row and the fourth column are copied as they are. */
    public void transposeTo(Matrix4 dst) {
        float[][] r = new float[4][4];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                r[i][j] = i < 3 && j < 3 ? mat[j][i] : mat[i][j];
            }
        }
        copyInto(r, dst.mat);
    }

    /** The inverse of this affine matrix into dst. */
    public void invertTo(Matrix4 dst) {
        float[][] m = mat;
        float c00 = m[1][1] * m[2][2] - m[1][2] * m[2][1];
        float c01 = m[1][2] * m[2][0] - m[1][0] * m[2][2];
        float c02 = m[1][0] * m[2][1] - m[1][1] * m[2][0];
        float det = m[0][0] * c00 + m[0][1] * c01 + m[0][2] * c02;
        if (det == 0) {
            Logger.log("Matrix can't be inverted!", 0);
            return;
        }
        float d = 1f / det;
        float[][] r = new float[4][4];
        r[0][0] = c00 * d;
        r[0][1] = (m[0][2] * m[2][1] - m[0][1] * m[2][2]) * d;
        r[0][2] = (m[0][1] * m[1][2] - m[0][2] * m[1][1]) * d;
        r[1][0] = c01 * d;
        r[1][1] = (m[0][0] * m[2][2] - m[0][2] * m[2][0]) * d;
        r[1][2] = (m[0][2] * m[1][0] - m[0][0] * m[1][2]) * d;
        r[2][0] = c02 * d;
        r[2][1] = (m[0][1] * m[2][0] - m[0][0] * m[2][1]) * d;
        r[2][2] = (m[0][0] * m[1][1] - m[0][1] * m[1][0]) * d;
        for (int j = 0; j < 3; j++) {
            r[3][j] = -(m[3][0] * r[0][j] + m[3][1] * r[1][j] + m[3][2] * r[2][j]);
        }
        r[3][3] = 1f;
        copyInto(r, dst.mat);
    }

    /** Scales the 3x3 rotation part. */
    public void scalarMul(float f) {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mat[i][j] *= f;
            }
        }
    }

    public void translate(float x, float y, float z) {
        mat[3][0] += x;
        mat[3][1] += y;
        mat[3][2] += z;
    }

    public void translateBy(Vector3 v) {
        translate(v.x, v.y, v.z);
    }

    public void rotateX(float a) {
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        mulRotation(new float[][] { { 1, 0, 0 }, { 0, c, s }, { 0, -s, c } });
    }

    public void rotateY(float a) {
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        mulRotation(new float[][] { { c, 0, -s }, { 0, 1, 0 }, { s, 0, c } });
    }

    public void rotateZ(float a) {
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        mulRotation(new float[][] { { c, s, 0 }, { -s, c, 0 }, { 0, 0, 1 } });
    }

    /** Turns by a (radians) about axis. */
    public void rotateAxis(Vector3 axis, float a) {
        Vector3 k = axis.normalize();
        float c = (float) Math.cos(a), s = (float) Math.sin(a), t = 1 - c;
        mulRotation(new float[][] {
                { t * k.x * k.x + c, t * k.x * k.y + s * k.z, t * k.x * k.z - s * k.y },
                { t * k.x * k.y - s * k.z, t * k.y * k.y + c, t * k.y * k.z + s * k.x },
                { t * k.x * k.z + s * k.y, t * k.y * k.z - s * k.x, t * k.z * k.z + c } });
    }

    private static void copyInto(float[][] src, float[][] dst) {
        for (int i = 0; i < 4; i++) {
            System.arraycopy(src[i], 0, dst[i], 0, 4);
        }
    }

    private void mulRotation(float[][] r) {
        Matrix4 m = new Matrix4();
        for (int i = 0; i < 3; i++) {
            System.arraycopy(r[i], 0, m.mat[i], 0, 3);
        }
        matMul(m);
    }

    /** A new point: v * this. */
    Vector3 transform(Vector3 v) {
        float[][] m = mat;
        return new Vector3(v.x * m[0][0] + v.y * m[1][0] + v.z * m[2][0] + m[3][0],
                v.x * m[0][1] + v.y * m[1][1] + v.z * m[2][1] + m[3][1],
                v.x * m[0][2] + v.y * m[1][2] + v.z * m[2][2] + m[3][2]);
    }
}
