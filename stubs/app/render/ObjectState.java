// Stand-in for the missing 3D engine: a world's lights (position, colour 0..255, range, attenuation).
package app.render;

public class ObjectState {

    /** Lights in use. */
    public int count;
    public boolean[] enabled;
    /** -1: computed from the object's centre. */
    public float[] distance;
    public float[] posX, posY, posZ;
    public float[] viewX, viewY, viewZ;
    /** Negative: Limits.lightRange applies. */
    public float[] range;
    public float[] red, green, blue;
    private final float[] attenuation;

    public ObjectState(int capacity) {
        enabled = new boolean[capacity];
        distance = new float[capacity];
        posX = new float[capacity];
        posY = new float[capacity];
        posZ = new float[capacity];
        viewX = new float[capacity];
        viewY = new float[capacity];
        viewZ = new float[capacity];
        range = new float[capacity];
        red = new float[capacity];
        green = new float[capacity];
        blue = new float[capacity];
        attenuation = new float[capacity];
        java.util.Arrays.fill(distance, -1f);
        java.util.Arrays.fill(range, -1f);
        java.util.Arrays.fill(attenuation, -1f);
    }

    public float getAttenuation(int light) {
        return attenuation[light];
    }
}
