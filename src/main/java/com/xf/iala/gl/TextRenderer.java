package com.xf.iala.gl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import app.render.Canvas;
import app.render.Color2;
import app.render.Texture;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws text on the 3D canvas from a texture holding the glyphs of a fixed character set, drawn
 * once with the given paint.
 */
public class TextRenderer {

    /**
     * Accented letters of the app's languages.
     */
    public static final String EXTRA_CHARS = "àâäáãçéèêëíìîïñóòôöõúùûüÀÂÄÁÇÉÈÊËÍÎÏÑÓÔÖÚÙÛÜß";
    /**
     * Signs of units and quotes.
     */
    public static final String SPECIAL_CHARS = "°±×÷«»€£§µ";

    private static final int MAX_ROW_WIDTH = 512;
    private static int count = 0;

    private final String textureName;
    private final Map<Character, int[]> glyphs = new HashMap<>();
    private final int glyphHeight;
    private final int ascent;
    private final int spaceWidth;
    private final int rows;
    private final Paint glyphPaint;

    /**
     * The glyphs are drawn in white, so draw can tint them with any colour.
     */
    public TextRenderer(Paint paint, String chars) {
        Paint glyphPaint = new Paint(paint);
        glyphPaint.setColor(Color.WHITE);
        Paint.FontMetrics metrics = glyphPaint.getFontMetrics();
        ascent = (int) Math.ceil(-metrics.ascent);
        glyphHeight = Math.max(1, ascent + (int) Math.ceil(metrics.descent));
        spaceWidth = Math.max(1, (int) Math.ceil(glyphPaint.measureText(" ")));

        // Glyphs are laid out left to right in rows of at most MAX_ROW_WIDTH pixels.
        int x = 0, row = 0;
        for (int i = 0; i < chars.length(); i++) {
            char c = chars.charAt(i);
            if (glyphs.containsKey(c)) {
                continue;
            }
            int w = Math.max(1, (int) Math.ceil(glyphPaint.measureText(String.valueOf(c))));
            if (x + w > MAX_ROW_WIDTH) {
                x = 0;
                row++;
            }
            glyphs.put(c, new int[]{x, row * glyphHeight, w});
            x += w;
        }
        rows = row + 1;
        this.glyphPaint = glyphPaint;
        synchronized (TextRenderer.class) {
            textureName = "TEXT_RENDERER_" + (count++);
        }
        addTexture();
    }

    /**
     * Draws the glyphs into a texture and stores it in TextureCache.
     */
    private void addTexture() {
        Bitmap atlas = Bitmap.createBitmap(MAX_ROW_WIDTH, rows * glyphHeight, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(atlas);
        glyphPaint.setTextAlign(Paint.Align.LEFT);
        for (Map.Entry<Character, int[]> glyph : glyphs.entrySet()) {
            int[] g = glyph.getValue();
            canvas.drawText(String.valueOf(glyph.getKey()), g[0], g[1] + ascent, glyphPaint);
        }
        TextureCache.add(textureName, atlas, false, false, false, true);
        atlas.recycle();
    }

    /**
     * Draws the text with its baseline at y, starting at x. Characters outside the set leave a
     * blank of a space's width.
     */
    public void draw(Canvas canvas, String text, int x, int y, int transparency, Color2 color) {
        if (text == null) {
            return;
        }
        // TextureCache.releaseAll (low memory) drops the glyphs: they are drawn again.
        if (!TextureCache.contains(textureName)) {
            addTexture();
        }
        Texture texture = TextureCache.get(textureName);
        int top = y - ascent;
        for (int i = 0; i < text.length(); i++) {
            int[] g = glyphs.get(text.charAt(i));
            if (g == null) {
                x += spaceWidth;
                continue;
            }
            canvas.drawTexture(texture, g[0], g[1], x, top, g[2], glyphHeight, g[2], glyphHeight,
                    transparency, true, color);
            x += g[2];
        }
    }
}
