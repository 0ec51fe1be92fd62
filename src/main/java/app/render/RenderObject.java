package app.render;

import java.io.Serializable;
import java.nio.FloatBuffer;

/**
 * Line strip built from an array of points, drawn in a single color.
 */
public class RenderObject implements Serializable {

    /**
     * Indicates geometry to be rendered.
     */
    private FloatBuffer vertices = null;
    private int vertexCount = 0, baseCount = 0;

    /**
     * Indicates color of points, lines or polygon vertices under construction.
     */
    private Color2 color = Color2.WHITE;
    private float opacity = /* opaque */1.0f;

    private int layer = 0;

    /**
     * Scratch buffer holding the coordinates of one point.
     */
    private float[] scratch = new float[3];

    /**
     * Factor applied to the vertex count when reporting how many vertices to draw.
     */
    private float scale = 1.0f;

    /*
     * indicates intent for rendering
     */
    private boolean visible = true, wireframe = false;

    private Object3D mesh = null;

    /**
     * Constructs renderable for array of coordinates.
     * 
     * @param coords to construct as renderable
     * @param color2 color to draw with
     */
    public RenderObject(Vector3[] coords, Color2 color2) {

        // Three floats per point: 4 points need 12 floats.
        vertices = FloatBuffer.allocate(coords.length * 3);

        for (int ix = 0, length = coords.length; ix < length; ix++) {
            scratch[0] = coords[ix].x;
            scratch[1] = coords[ix].y;
            scratch[2] = coords[ix].z;
            vertices.put(scratch);
        }
        vertices.flip();

        // Both counts are in points, not floats; baseCount keeps the count given at construction.
        baseCount = vertexCount = coords.length;

        setColor(color2);
    }

    public Color2 getColor() {
        return color;
    }

    FloatBuffer getBuffer() {
        // Returns the buffer itself, not a copy, so its position and contents are shared with
        // this object.
        return vertices;
    }

    public int getVisibleCount() {
        // The scaled count is truncated: 7 points at scale 0.5 give 3. Scale 1 skips the multiply.
        return scale == 1 ? vertexCount : (int) (vertexCount * scale);
    }

    public Object3D getMesh() {
        return mesh;
    }

    public int getLayer() {
        return layer;
    }

    public float getOpacity() {
        return opacity;
    }

    public boolean isWireframe() {
        return wireframe;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setColor(Color2 color2) {
        this.color = color2;
    }

    public void setLayer(int layer) {

        this.layer = layer;
    }

    public void setVisible(boolean hide) {

        // The stored value is used as visible: passing true shows the object.
        this.visible = hide;
    }

    public void setOpacity(float fraction) {
        // Stored as given, without clamping to 0 to 1.
        this.opacity = fraction;
    }
}
