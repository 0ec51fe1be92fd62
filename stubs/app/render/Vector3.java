// Stand-in for the missing 3D engine: a 3D vector (real math).
package app.render;

import java.io.Serializable;

public class Vector3 implements Serializable {

    /** The origin. Shared: don't change it. */
    public static final Vector3 ZERO = new Vector3();

    public float x, y, z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** A new zero vector. */
    public static Vector3 create() {
        return new Vector3();
    }

    public static Vector3 of(float x, float y, float z) {
        return new Vector3(x, y, z);
    }

    public static Vector3 copyOf(Vector3 v) {
        return new Vector3(v.x, v.y, v.z);
    }

    public Vector3 set(Vector3 v) {
        return set(v.x, v.y, v.z);
    }

    public Vector3 set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    /** Subtracts v from this vector. */
    public Vector3 sub(Vector3 v) {
        x -= v.x;
        y -= v.y;
        z -= v.z;
        return this;
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    /** A new vector of length 1 in the same direction; the zero vector stays zero. */
    public Vector3 normalize() {
        float l = length();
        return l == 0 ? new Vector3() : new Vector3(x / l, y / l, z / l);
    }

    float dot(Vector3 v) {
        return x * v.x + y * v.y + z * v.z;
    }

    Vector3 cross(Vector3 v) {
        return new Vector3(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
    }

    /** Angle to v in radians, 0 to pi. */
    public float angleTo(Vector3 v) {
        float l = length() * v.length();
        if (l == 0) {
            return 0;
        }
        return (float) Math.acos(Math.max(-1f, Math.min(1f, dot(v) / l)));
    }

    /** The rotation that turns this direction into the direction of v. */
    public Quaternion rotationTo(Vector3 v) {
        Vector3 axis = cross(v);
        if (axis.length() == 0) {
            axis = Math.abs(x) < 0.9f ? cross(new Vector3(1, 0, 0)) : cross(new Vector3(0, 1, 0));
            if (dot(v) >= 0) {
                return new Quaternion();
            }
        }
        return new Quaternion().rotate(axis, angleTo(v));
    }

    /** A new vector: this one turned about x, then y, then z by the angles (radians) in angles. */
    public Vector3 rotate(Vector3 angles) {
        Matrix4 m = new Matrix4();
        m.rotateX(angles.x);
        m.rotateY(angles.y);
        m.rotateZ(angles.z);
        return m.transform(this);
    }
}
