// Stand-in for the missing 3D engine: a rotation quaternion (real math).
package app.render;

public class Quaternion {

    float w = 1, x, y, z;

    /** The identity rotation. */
    public Quaternion() {
    }

    private Quaternion(float w, float x, float y, float z) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** this * q: q's rotation first, then this one. */
    public Quaternion multiply(Quaternion q) {
        return new Quaternion(w * q.w - x * q.x - y * q.y - z * q.z,
                w * q.x + x * q.w + y * q.z - z * q.y,
                w * q.y - x * q.z + y * q.w + z * q.x,
                w * q.z + x * q.y - y * q.x + z * q.w);
    }

    /** Turns this rotation further by angle (radians) about axis; returns this. */
    public Quaternion rotate(Vector3 axis, float angle) {
        Vector3 a = axis.normalize();
        float s = (float) Math.sin(angle / 2);
        Quaternion r = new Quaternion((float) Math.cos(angle / 2), a.x * s, a.y * s, a.z * s).multiply(this);
        w = r.w;
        x = r.x;
        y = r.y;
        z = r.z;
        return this;
    }

    /** The unit axis of the rotation; x for the identity. */
    public Vector3 getAxis() {
        Vector3 v = new Vector3(x, y, z);
        return v.length() == 0 ? new Vector3(1, 0, 0) : v.normalize();
    }

    public Quaternion conjugate() {
        return new Quaternion(w, -x, -y, -z);
    }
}
