/*
 * Names the textures the overlays use and loads each one into TextureCache under its enum name on
 * first use. load returns the constant itself, so callers chain load(context).name() to get the
 * key for setTextureByName. getTexture reads that same cache entry.
 */
package com.xf.iala.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.render.Color2;
import app.render.Texture;
import app.render.ServiceRegistry;

import com.xf.iala.R;
import com.xf.iala.gl.TextureCache;
import com.xf.iala.util.CommonUtils;

/**
 * Icons used by the 3D overlays
 */
public enum MapIcon {
    /**
     * The arguments are pixel width, height, drawable id and tint. Every constant here gives a
     * fixed size and no tint.
     */
    TARGET(300, 300, R.drawable.light_color_enum_white, null),
    COMPASS(128, 128, R.drawable.compass, null),
    LIGNE_DE_FOI(128, 128, R.drawable.foi, null),
    ARROW_BACK(27, 27, R.drawable.ic_arrow_back, null),
    MORE_VERT(27, 27, R.drawable.ic_more_vert, null),
    HIGHLIGHT(256, 256, R.drawable.icon_highlight, null),
    SOUTH(256, 256, R.drawable.cardinal_s, null),
    EAST(256, 256, R.drawable.cardinal_e, null),
    WEST(256, 256, R.drawable.cardinal_w, null),
    NORTH(256, 256, R.drawable.cardinal_n, null);

    private final int resourceId;
    private final int width;
    private final int height;
    private final Color2 tint;

    MapIcon(int width, int height, int resourceId, Color2 tint) {
        this.width = width;
        this.height = height;
        this.resourceId = resourceId;
        this.tint = tint;
    }

    public Texture getTexture() {
        return TextureCache.get(name());
    }

    public MapIcon load(Context context) {
        // Skipped when the name is already cached, so repeated load calls do no work.
        if (!TextureCache.contains(name()))
        {
            if (resourceId != -1) {
                if (width != -1) {
                    // With a size given, the drawable is drawn into a bitmap of exactly width ×
                    // height. That bitmap is recycled right after TextureCache.add.
                    Bitmap b = CommonUtils.drawableToBitmap(
                            context.getResources(),
                            resourceId,
                            width, height, true);
                    TextureCache.add(name(), b, true, true, true, true);
                    b.recycle();
                } else {
                    // A width of −1 keeps the drawable's own decoded size.
                    TextureCache.add(
                            name(),
                            BitmapFactory.decodeResource(context.getResources(), resourceId),
                            true, true, true,true);
                }
            }
            else if (tint != null) {
                // Without a drawable, a tint builds a plain width × height texture. It is
                // registered with ServiceRegistry, not TextureCache.
                ServiceRegistry.getInstance().addTexture(name(), new Texture(width, height, tint));
            }
        }
        return this;
    }
}
