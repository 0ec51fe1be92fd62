// Stand-in for the missing 3D engine: the frame buffer; it keeps its pixels, only clear() and fill() change them.
package app.render;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

public class Canvas {

    private final int width;
    private final int height;
    private final int[] pixels;

    public Canvas(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** The GL handle isn't used: nothing is drawn. */
    public Canvas(GL10 gl, int width, int height) {
        this(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Opaque black. */
    public void clear() {
        Arrays.fill(pixels, 0xff000000);
    }

    public void fill(Color2 color) {
        Arrays.fill(pixels, (color.getAlpha() << 24) | (color.getRed() << 16) | (color.getGreen() << 8)
                | color.getBlue());
    }

    /** Textures hold no pixels here, so nothing is drawn. */
    public void drawTexture(Texture texture, int srcX, int srcY, int destX, int destY, int srcWidth,
            int srcHeight, int destWidth, int destHeight, int alpha, boolean additive) {
    }

    public void drawTexture(Texture texture, int srcX, int srcY, int destX, int destY, int srcWidth,
            int srcHeight, int destWidth, int destHeight, int alpha, boolean additive, Color2 tint) {
    }

    /** Shows the frame: there's no screen. */
    public void present() {
    }

    public void dispose() {
    }

    /** ARGB, row by row. */
    public int[] getPixels() {
        return pixels.clone();
    }
}
