package com.xf.iala.gl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import app.render.Canvas;
import app.render.Color2;
import app.render.Object3D;
import app.render.RenderWorld;
import app.render.Vector3;

import com.xf.iala.renderer.world3d.WorldRenderer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Glue between the Android GL surface and the 3D worlds: surface setup, capture, and small mesh
 * helpers.
 */
public class GlSurfaceHelper {

    /**
     * Half the width of the ribbons built by addLine, in world units.
     */
    private static final float LINE_HALF_WIDTH = 0.5f;

    private GlSurfaceHelper() {
    }

    /**
     * Sets the surface's height, then gives it the renderer, which draws continuously once the
     * surface exists.
     */
    public static void attach(Activity activity, GLSurfaceView surfaceView, WorldRenderer renderer, int heightPx) {
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
        } else {
            params.height = heightPx;
        }
        surfaceView.setLayoutParams(params);
        if (isGles2(activity)) {
            surfaceView.setEGLContextClientVersion(2);
        }
        surfaceView.setRenderer(renderer);
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    /**
     * Tells if the device supports OpenGL ES 2.0.
     */
    public static boolean isGles2(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
        return info != null && info.reqGlEsVersion >= 0x20000;
    }

    /**
     * Copies the frame buffer into a new bitmap.
     */
    public static Bitmap captureBitmap(Canvas canvas) {
        return Bitmap.createBitmap(canvas.getPixels(), canvas.getWidth(), canvas.getHeight(),
                Bitmap.Config.ARGB_8888);
    }

    /**
     * Adds to the world a flat ribbon of the given colour between two points, drawn with the given
     * render order.
     */
    public static void addLine(Vector3 from, Vector3 to, Color2 color, int renderOrder, RenderWorld world) {
        // The ribbon is widened across the segment, in the plane of the segment and the x axis
        // (or the y axis for a segment along x).
        float dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        float ax = 1, ay = 0, az = 0;
        if (Math.abs(dy) < 1e-6f && Math.abs(dz) < 1e-6f) {
            ax = 0;
            ay = 1;
        }
        float sx = dy * az - dz * ay, sy = dz * ax - dx * az, sz = dx * ay - dy * ax;
        float len = (float) Math.sqrt(sx * sx + sy * sy + sz * sz);
        if (len == 0) {
            len = 1;
        }
        sx = sx / len * LINE_HALF_WIDTH;
        sy = sy / len * LINE_HALF_WIDTH;
        sz = sz / len * LINE_HALF_WIDTH;
        Object3D line = new Object3D(2);
        line.addTriangle(from.x - sx, from.y - sy, from.z - sz, to.x - sx, to.y - sy, to.z - sz,
                to.x + sx, to.y + sy, to.z + sz);
        line.addTriangle(from.x - sx, from.y - sy, from.z - sz, to.x + sx, to.y + sy, to.z + sz,
                from.x + sx, from.y + sy, from.z + sz);
        line.setColor(color);
        line.setLightingMode(1);
        line.setRenderOrder(renderOrder);
        line.build();
        world.addChild(line);
    }

    /**
     * Sorts the object as if it stood the given distance farther away.
     */
    public static void applyDistance(Object3D object, float distance) {
        object.setSortOffset(distance);
    }

    /**
     * Reads a Wavefront .obj asset (its vertices and faces; faces with more than three corners
     * become fans of triangles) and scales it.
     */
    public static Object3D loadMesh(Context context, String assetName, float scale) throws IOException {
        List<float[]> vertices = new ArrayList<>();
        List<int[]> triangles = new ArrayList<>();
        InputStream in = context.getAssets().open(assetName);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts[0].equals("v") && parts.length >= 4) {
                    vertices.add(new float[]{Float.parseFloat(parts[1]) * scale,
                            Float.parseFloat(parts[2]) * scale, Float.parseFloat(parts[3]) * scale});
                } else if (parts[0].equals("f") && parts.length >= 4) {
                    int[] corners = new int[parts.length - 1];
                    for (int i = 1; i < parts.length; i++) {
                        int index = Integer.parseInt(parts[i].split("/")[0]);
                        // Negative indices count back from the last vertex read.
                        corners[i - 1] = index < 0 ? vertices.size() + index : index - 1;
                    }
                    for (int i = 1; i < corners.length - 1; i++) {
                        triangles.add(new int[]{corners[0], corners[i], corners[i + 1]});
                    }
                }
            }
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            throw new IOException("Bad mesh " + assetName + ": " + e.getMessage(), e);
        } finally {
            in.close();
        }
        if (triangles.isEmpty()) {
            throw new IOException("No face in mesh " + assetName);
        }
        Object3D mesh = new Object3D(triangles.size());
        for (int[] t : triangles) {
            float[] a = vertices.get(t[0]), b = vertices.get(t[1]), c = vertices.get(t[2]);
            mesh.addTriangle(a[0], a[1], a[2], b[0], b[1], b[2], c[0], c[1], c[2]);
        }
        return mesh;
    }

    /**
     * The object's bounding box: minX, maxX, minY, maxY, minZ, maxZ.
     */
    public static float[] getBounds(Object3D object) {
        return object.getMeshData().getBoundingBox();
    }

    /**
     * Tells if a projected point lies on the canvas: 0 &lt; x &lt;= width and 0 &lt; y &lt;= height.
     */
    public static boolean isOnScreen(Vector3 point, Canvas canvas) {
        return point.x > 0 && point.x <= canvas.getWidth() && point.y > 0 && point.y <= canvas.getHeight();
    }
}
