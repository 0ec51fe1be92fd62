// Stand-in for the missing 3D engine: a world's camera (position, orientation, field of view); real math.
package app.render;

import java.io.Serializable;

public class Camera implements Serializable {

    /** Build mode of the engine; from 2 on, every object is built for drawing. */
    static int mode = 0;

    /** Position. */
    public float x, y, z;
    /** World to camera rotation: a point's camera coordinates are (p - position) * backMatrix; z points forward. */
    public Matrix4 backMatrix = new Matrix4();
    /** Half the visible width and height at distance 1. */
    public float scaleX = 0.5f, scaleY = 0.5f;

    public void setPosition(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPosition(Vector3 v) {
        setPosition(v.x, v.y, v.z);
    }

    public Vector3 getPosition() {
        return new Vector3(x, y, z);
    }

    /** The live rotation. */
    public Matrix4 getRotation() {
        return backMatrix;
    }

    /** A copy of the rotation. */
    public Matrix4 getMatrix() {
        return backMatrix.cloneMatrix();
    }

    public void setMatrix(Matrix4 m) {
        backMatrix.setTo(m);
    }

    /** The direction the camera looks in. */
    public Vector3 getDirection() {
        float[][] m = backMatrix.mat;
        return new Vector3(m[0][2], m[1][2], m[2][2]);
    }

    /** Turns the camera so that it looks at target, keeping y up. */
    public void lookAt(Vector3 target) {
        Vector3 f = new Vector3(target.x - x, target.y - y, target.z - z).normalize();
        if (f.length() == 0) {
            return;
        }
        Vector3 up = Math.abs(f.y) > 0.999f ? new Vector3(0, 0, 1) : new Vector3(0, 1, 0);
        Vector3 r = up.cross(f).normalize();
        Vector3 u = f.cross(r);
        backMatrix.setIdentity();
        float[][] m = backMatrix.mat;
        m[0][0] = r.x; m[1][0] = r.y; m[2][0] = r.z;
        m[0][1] = u.x; m[1][1] = u.y; m[2][1] = u.z;
        m[0][2] = f.x; m[1][2] = f.y; m[2][2] = f.z;
    }

    /** Mode 1 moves the camera forward by distance, mode 2 backward; other modes do nothing. */
    public void translate(int mode, float distance) {
        Vector3 d = getDirection();
        float s = mode == 1 ? distance : mode == 2 ? -distance : 0;
        setPosition(x + d.x * s, y + d.y * s, z + d.z * s);
    }

    /** Turns the camera by angle (radians) about axis. */
    public void rotate(Vector3 axis, float angle) {
        backMatrix.rotateAxis(axis, angle);
    }

    /** Field of view: the visible width (axis 0) or height (axis 1) at distance 1. */
    public void setFov(int axis, float fov) {
        if (axis == 0) {
            scaleX = fov / 2;
        } else {
            scaleY = fov / 2;
        }
    }
}
