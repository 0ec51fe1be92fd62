package com.xf.iala.gl;

import android.graphics.Bitmap;

import app.render.ServiceRegistry;
import app.render.Texture;

/**
 * Textures by name, kept in the engine's texture registry, the one objects take their textures from
 * (Object3D.setTextureByName).
 */
public class TextureCache {

    public static boolean contains(String name) {
        return ServiceRegistry.getInstance().containsTexture(name);
    }

    /**
     * Null when no texture is stored under that name.
     */
    public static Texture get(String name) {
        return contains(name) ? ServiceRegistry.getInstance().getTexture(name) : null;
    }

    /**
     * Makes a texture of the bitmap and stores it under the name. The texture holds its own copy,
     * so the caller may recycle the bitmap afterwards.
     *
     * @param powerOfTwo scale the bitmap to power-of-two sides first (textures of 3D objects)
     */
    public static Texture add(String name, Bitmap bitmap, boolean powerOfTwo, boolean filtering,
            boolean mipmap, boolean useAlpha) {
        Bitmap source = bitmap;
        if (powerOfTwo) {
            int w = nextPowerOfTwo(bitmap.getWidth());
            int h = nextPowerOfTwo(bitmap.getHeight());
            if (w != bitmap.getWidth() || h != bitmap.getHeight()) {
                source = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
        }
        Texture texture = new Texture(source, useAlpha);
        texture.setFiltering(filtering);
        texture.setMipmap(mipmap);
        if (source != bitmap) {
            source.recycle();
        }
        ServiceRegistry.getInstance().addTexture(name, texture);
        return texture;
    }

    /**
     * Drops every stored texture and frees its memory.
     */
    public static void releaseAll() {
        ServiceRegistry.getInstance().removeAllTextures();
    }

    private static int nextPowerOfTwo(int n) {
        int p = 1;
        while (p < n) {
            p <<= 1;
        }
        return p;
    }
}
