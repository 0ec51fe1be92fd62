package app.render;

import java.io.Serializable;

/**
 * RGBA color with components from 0 to 255.
 *
 */
public class Color2 implements Serializable {

    public static final Color2 BLACK = new Color2(0, 0, 0);
    public static final Color2 WHITE = new Color2(255, 255, 255);
    public static final Color2 RED = new Color2(255, 0, 0);
    public static final Color2 GREEN = new Color2(0, 255, 0);
    public static final Color2 BLUE = new Color2(0, 0, 255);

    /**
     * Red component, 0 to 255.
     */
    int red = 0;

    /**
     * Blue component, 0 to 255.
     */
    int blue = 0;

    /**
     * Green component, 0 to 255.
     */
    int green = 0;

    /**
     * Alpha component, 0 to 255.
     */
    int alpha = 0;

    /**
     * Cached at construction; the no-argument constructor leaves every field at zero, including
     * alpha.
     */
    float redFraction = 0f, blueFraction = 0f, greenFraction = 0f, alphaFraction = 0f;;

    /**
     * Fully transparent black.
     */
    public Color2() {

    }

    /**
     * Construct an opaque color. Components are clamped to 0 to 255.
     * 
     * @param red
     * @param green
     * @param blue
     */
    public Color2(int red, int green, int blue) {
        // An alpha of 255 is fully opaque.
        this(red, green, blue, /* opaque */255);
    }

    /**
     * Constructs color of three components plus level of opacity. All values are
     * clamped to 0 to 255.
     * 
     * @param red
     * @param green
     * @param blue
     * @param alpha
     */
    public Color2(int red, int green, int blue, int alpha) {

        // Out-of-range values are clamped, not rejected: 300 becomes 255 and -5 becomes 0.
        this.red = Math.max(0, Math.min(255, red));
        this.blue = Math.max(0, Math.min(255, blue));
        this.green = Math.max(0, Math.min(255, green));
        this.alpha = Math.max(0, Math.min(255, alpha));

        // Maps 0 to 255 onto 0 to 1: 128 gives about 0.502.
        this.redFraction = this.red * (1f / 255f);
        this.blueFraction = this.blue * (1f / 255f);
        this.greenFraction = this.green * (1f / 255f);
        this.alphaFraction = this.alpha * (1f / 255f);
    }

    public int getAlpha() {
        return alpha;
    }

    public int getBlue() {
        return blue;
    }

    public int getGreen() {
        return green;
    }

    public float getAlphaFraction() {
        return alphaFraction;
    }

    public float getBlueFraction() {
        return blueFraction;
    }

    public float getGreenFraction() {
        return greenFraction;
    }

    public float getRedFraction() {
        return redFraction;
    }

    public int getRed() {
        return red;
    }

    void writeFloats(float[] buffer) {
        // Writes red, green, blue, alpha into the first four slots, so buffer needs at least 4
        // elements.
        buffer[0] = redFraction;
        buffer[1] = greenFraction;
        buffer[2] = blueFraction;
        // Writes the stored alphaFraction here.
        buffer[3] = /* alpha */alphaFraction;
    }
}
