package com.xf.iala.renderer.world3d.sea;

import android.content.Context;
import android.util.Log;

import app.render.Loader;
import app.render.Primitives;
import app.render.RenderState;
import app.render.Vector3;

import com.xf.iala.AppPreferences;
import com.xf.iala.gl.GlSurfaceHelper;
import com.xf.iala.overlay.WaveMeshDeformer;
import com.xf.iala.wave.WaveField;
import com.xf.iala.renderer.scene.SceneConfig;

import java.io.IOException;

/**
 * Manages the 3d sea object.
 */
public class SeaHelperShader extends SeaHelper {
    
    private static final String tag3 = "d";
    
    private RenderState shader;
    
    private SeaHelperShader() {
        ;
    }
    
    /**
     * SeaHelperShader constructor loads sea vertex and fragment glsl shaders.
     *
     * @param context Context
     * @param lightConfig SceneConfig
     * @param camera camera
     */
    protected SeaHelperShader(final Context context, final SceneConfig lightConfig, final Vector3 camera) {
        this();
        Log.i(tag3, "Creating instance of SeaHelperNoShader.");
        
        seaObject = Primitives.createGrid(80, 8.0F);
        seaObject.setRenderOrder(0);
        seaObject.setTransparency(255);
        seaObject.setTransparencyMode(0);
        seaObject.setSortFlag(true);
        seaObject.setName("SEA");
        seaObject.rotateX(1.5707964F);
        init(context, lightConfig, camera);
        seaObject.getMeshData().removeVertexController();
        seaObject.getMeshData().setVertexController(new WaveMeshDeformer(), false);
        seaObject.buildWithFlag(true);
        
        GlSurfaceHelper.applyDistance(seaObject, 60.0f);
        String seaVertex = null;
        String seaFragment = null;
        // A failed asset read is only logged, so either source may still be null when handed to q
        // below.
        try {
            seaVertex = Loader.loadTextFile(context.getAssets().open("glsl/sea.vertex.glsl"));
            seaFragment = Loader.loadTextFile(context.getAssets().open("glsl/sea.fragment.glsl"));
        } catch (IOException e) {
            Log.e(tag3, "Error loading glsl files", e);
        }
        // Errors here are logged, not thrown, so construction always finishes and the factory
        // still gets an instance. In that case shader stays null.
        try {
            shader = new RenderState(seaVertex, seaFragment);
            seaObject.setRenderParent(shader);
        } catch (RuntimeException e) {
            Log.e(tag3, "Error loading shader", e);
        }
        seaObject.build();
        seaObject.setVisible(true);
        seaObject.setLightingMode(0);
        
        Log.i(tag3, "@@@Created new sea instance");
    }
    
    /**
     * Update uniforms for sea shader. Set wave minimum elevation and current ambient light.
     */
    @Override
    public void updateUniforms() {
        // Skipped when the shader was not built in the constructor. The uniform names must match
        // those declared in the glsl sources.
        if (shader == null) {
            return;
        }
        shader.setUniform("wave", WaveField.getInstance().getMinElevation());
        shader.setUniform("ambientlight", AppPreferences.getAmbient());
    }
    
}
