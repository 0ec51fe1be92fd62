/*
 * Builds the sea without a shader: a textured grid mesh, deformed by a wave vertex controller,
 * whose uniform update does nothing. The constructor first caches a bitmap decoded from resources
 * under a key taken from the configured sea value. It then sets up the grid, runs the inherited
 * init, installs the deformer and builds the mesh.
 */
package com.xf.iala.renderer.world3d.sea;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.render.Primitives;
import app.render.Vector3;

import com.xf.iala.gl.GlSurfaceHelper;
import com.xf.iala.gl.TextureCache;
import com.xf.iala.overlay.WaveMeshDeformer;
import com.xf.iala.renderer.scene.SceneConfig;

/**
 * Manages the 3d sea object.
 */
public class SeaHelperTexture extends SeaHelper {
    
    private static final String tag2 = "c";

    private SeaHelperTexture() {
    }
    
    /**
     * SeaHelperTexture constructor initializes grid mesh object.
     *
     * @param context Context
     * @param lightConfig SceneConfig
     * @param camera camera
     */
    protected SeaHelperTexture(final Context context, final SceneConfig lightConfig, final Vector3 camera) {
        this();
        Log.i(tag2, "Creating instance of SeaHelperNoShader.");
        // The key is the upper-cased name of the configured sea value, so every instance that uses
        // the same value shares one cached bitmap.
        String texName = "TEXTURE_MER_" + lightConfig.mer.name().toUpperCase();
        if (!TextureCache.contains(texName)) {
            Bitmap texture = BitmapFactory.decodeResource(context.getResources(), lightConfig.mer.getTextureRes());
            TextureCache.add(texName, texture, true, true, true, true);
        }
        
        seaObject = Primitives.createGrid(80, 12.0F);
        seaObject.setRenderOrder(0);
        seaObject.setTransparency(255);
        seaObject.setTransparencyMode(0);
        seaObject.setSortFlag(true);
        seaObject.setName(texName);
        
        seaObject.setTextureByName(texName);
        seaObject.rotateX(1.5707964F);
        // Here init applies the texture named by the config's texture path, which it loads from
        // assets if it is not cached, and then sets the horizon colour and the camera position.
        init(context, lightConfig, camera);
        
        // Any existing vertex controller is removed before the wave deformer is installed, so only
        // one deformer acts on the mesh.
        seaObject.getMeshData().removeVertexController();
        seaObject.getMeshData().setVertexController(new WaveMeshDeformer(), false);
        seaObject.buildWithFlag(true);
        seaObject.build();
        seaObject.setVisible(true);
        
        // The mesh is built before this call, so the distance setting is applied to a finished
        // object.
        GlSurfaceHelper.applyDistance(seaObject, 60.0f);
        seaObject.setLightingMode(0);
        
        Log.i(tag2, "@@@Created new sea instance");
    }
    
    /**
     * No shader, so there are no uniforms to update.
     */
    @Override
    public void updateUniforms() {
    }
    
}
