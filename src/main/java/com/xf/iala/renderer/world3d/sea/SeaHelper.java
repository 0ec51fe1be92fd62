/*
 * Holds the sea mesh used by both sea variants and keeps it in one render world, placed at the
 * camera and drifting on two oscillators. A subclass must create seaObject before it calls init.
 * init loads the texture into the cache once, applies it with the horizon colour, and then places
 * the mesh through applyRenderer. attachToWorld moves the mesh from one world to another, and each
 * update call applies the sway and can also re-run the vertex controller.
 */
package com.xf.iala.renderer.world3d.sea;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import app.render.RenderWorld;
import app.render.Matrix4;
import app.render.Object3D;
import app.render.Vector3;

import com.xf.iala.AppPreferences;
import com.xf.iala.gl.TextureCache;
import com.xf.iala.overlay.Oscillator;
import com.xf.iala.renderer.scene.SceneConfig;
import com.xf.iala.util.CommonUtils;

/**
 * Manages the 3d sea object.
 */
public abstract class SeaHelper {
    
    private static final String tag = "a";
    
    protected Object3D seaObject;
    protected final Oscillator swayX = new Oscillator(30.0F, 2.0F);
    protected final Oscillator swayZ = new Oscillator(25.0F, 1.0F);
    /**
     * These hold the previous samples, so that update moves the mesh only by the change since the
     * last call. Because both start at zero, the first call moves the mesh by the whole first
     * sample.
     */
    protected float lastSwayX = 0, lastSwayZ = 0;
    protected RenderWorld world;
    
    protected void attachToWorld(final RenderWorld world) {
        // The mesh is removed from the old world only when the new world is a different one. A
        // failed removal is logged and does not stop the add below.
        if (this.world != null && world != this.world) {
            try {
                this.world.removeChild(seaObject);
            } catch (Exception e) {
                Log.e(tag, "Oups " + e.getLocalizedMessage());
            }
        }
        Log.i(tag, "Adding sea object to new world");
        world.addChild(seaObject);
        this.world = world;
    }
    
    public Object3D getSeaObject() {
        return seaObject;
    }
    
    public void update(boolean rebuild) {
        if (seaObject != null && AppPreferences.waveEnabled) {
            Matrix4 seaMatrix = seaObject.getTranslationMatrix();
            // Both oscillators are sampled against wall-clock milliseconds, so the sway follows
            // real time and not the number of calls.
            float x = swayX.sampleAt(System.currentTimeMillis());
            float z = swayZ.sampleAt(System.currentTimeMillis());
            // move by the difference since the last sample
            seaMatrix.translate((x - lastSwayX), 0f, (z - lastSwayZ));
            lastSwayX = x;
            lastSwayZ = z;
            seaObject.setTranslation(seaMatrix);
            if (rebuild) {
                seaObject.getMeshData().applyVertexController();
                seaObject.updateValues();
            }
        }
    }
    
    /**
     * Updates shader uniforms of the sea, if any.
     */
    public abstract void updateUniforms();
    
    public final void init(final Context context, final SceneConfig config, final Vector3 camera) {
        // The bitmap is decoded from assets only when the cache lacks its path, so repeated init
        // calls reuse the cached texture.
        if (!TextureCache.contains(config.mer.getTexturePath())) {
            Bitmap texture = CommonUtils.getAssetBitmap(context, config.mer.getTexturePath());
            TextureCache.add(config.mer.getTexturePath(), texture, false, true, true, true);
        }
        seaObject.setTextureByName(config.mer.getTexturePath());
        seaObject.setColor(config.horizonColor);
        applyRenderer(camera);
    }
    
    
    public void applyRenderer(final Vector3 camera) {
        // This clears any earlier translation, including the accumulated sway, before the mesh is
        // placed at the camera position.
        seaObject.resetTranslation();
        seaObject.setTranslationVector(camera);
    }
    
}
