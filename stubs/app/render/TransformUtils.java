// Stand-in for the missing 3D engine: projection of a world point onto the screen (real math).
package app.render;

public final class TransformUtils {

    private TransformUtils() {
    }

    /**
     * Screen x and y of point seen by camera on a canvas, into out (z gets the depth); null, and out
     * unchanged, when the point lies behind the camera.
     */
    public static Vector3 apply(Camera camera, Canvas canvas, Vector3 point, Vector3 out) {
        float[][] m = camera.backMatrix.mat;
        float dx = point.x - camera.x, dy = point.y - camera.y, dz = point.z - camera.z;
        Vector3 v = new Vector3(dx * m[0][0] + dy * m[1][0] + dz * m[2][0],
                dx * m[0][1] + dy * m[1][1] + dz * m[2][1], dx * m[0][2] + dy * m[1][2] + dz * m[2][2]);
        if (v.z <= 0) {
            return null;
        }
        if (out == null) {
            out = new Vector3();
        }
        float halfW = canvas.getWidth() / 2f, halfH = canvas.getHeight() / 2f;
        out.x = halfW + v.x / (v.z * camera.scaleX) * halfW;
        out.y = halfH - v.y / (v.z * camera.scaleY) * halfH;
        out.z = v.z;
        return out;
    }
}
