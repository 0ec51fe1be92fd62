// Stand-in for the missing 3D engine: a world; it keeps its objects, camera, lights, fog and clipping planes, and draws nothing.
package app.render;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class RenderWorld {

    /** The thread that draws; null while none does. */
    static Thread renderThread = null;

    final Camera frustum = new Camera();
    final Rebuilder rebuilder = new Rebuilder();
    RenderState renderState = null;
    final ObjectState objectState = new ObjectState(8);

    private final List<Object3D> objects = new ArrayList<>();
    private int quality;
    private float fogDistance;
    private final int[] fogColor = new int[3];
    private final int[] ambientLight = new int[3];
    private float nearPlane = Limits.nearPlane, farPlane = Limits.farPlane;

    public Camera getNode() {
        return frustum;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /** Fog from distance on, in the colour red, green, blue (0 to 255). */
    public void setBounds(float distance, int red, int green, int blue) {
        fogDistance = distance;
        fogColor[0] = red;
        fogColor[1] = green;
        fogColor[2] = blue;
    }

    public void setAmbientLight(int red, int green, int blue) {
        ambientLight[0] = red;
        ambientLight[1] = green;
        ambientLight[2] = blue;
    }

    public void setClippingPlanes(float near, float far) {
        nearPlane = near;
        farPlane = far;
    }

    public synchronized void addChild(Object3D object) {
        if (!objects.contains(object)) {
            objects.add(object);
            object.world = this;
        }
    }

    public synchronized void removeChild(Object3D object) {
        if (objects.remove(object)) {
            object.world = null;
        }
    }

    /** A snapshot of the objects. */
    public synchronized Enumeration<Object3D> getChildren() {
        return Collections.enumeration(new ArrayList<>(objects));
    }

    public synchronized Object3D getObjectByName(String name) {
        for (Object3D o : objects) {
            if (o.getName().equals(name)) {
                return o;
            }
        }
        return null;
    }

    public synchronized void removeAllObjects() {
        for (Object3D o : objects) {
            o.world = null;
        }
        objects.clear();
    }

    /** Prepares a frame: nothing is drawn. */
    public void render(Canvas canvas) {
    }

    /** Draws the prepared frame: nothing is drawn. */
    public void draw(Canvas canvas) {
    }

    public void dispose() {
        removeAllObjects();
    }
}
