// Stand-in for the missing 3D engine: a texture; it keeps its size and settings, nothing is uploaded to GL.
package app.render;

import android.graphics.Bitmap;

public class Texture {

    private final int width;
    private final int height;
    private final boolean alpha;
    private boolean filtering = true;
    private boolean mipmap = false;

    /** Takes the bitmap's size; the bitmap itself is not kept, so the caller may recycle it. */
    public Texture(Bitmap image, boolean useAlpha) {
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.alpha = useAlpha;
    }

    /** A plain texture of one colour. */
    public Texture(int width, int height, Color2 color) {
        this.width = width;
        this.height = height;
        this.alpha = color != null && color.getAlpha() < 255;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setFiltering(boolean filtering) {
        this.filtering = filtering;
    }

    public void setMipmap(boolean mipmap) {
        this.mipmap = mipmap;
    }

    /** Bytes the texture would take: four per pixel. */
    long getMemoryUsage() {
        return (long) width * height * 4;
    }
}
