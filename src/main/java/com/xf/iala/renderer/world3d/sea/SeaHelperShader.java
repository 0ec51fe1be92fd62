package com.xf.iala.renderer.world3d.sea;

import android.content.Context;
import android.util.Log;

import app.render.c0;
import app.render.o0;
import app.render.q;
import app.render.r0;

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
    
    private q shader;
    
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
    protected SeaHelperShader(final Context context, final SceneConfig lightConfig, final r0 camera) {
        this();
        Log.i(tag3, "Creating instance of SeaHelperNoShader.");
        
        seaObject = o0.d(80, 8.0F);
        seaObject.E0(0);
        seaObject.D0(255);
        seaObject.u0(0);
        seaObject.A0(true);
        seaObject.v0("SEA");
        seaObject.k0(1.5707964F);
        init(context, lightConfig, camera);
        seaObject.H().l();
        seaObject.H().n(new WaveMeshDeformer(), false);
        seaObject.w(true);
        
        GlSurfaceHelper.applyDistance(seaObject, 60.0f);
        String seaVertex = null;
        String seaFragment = null;
        // A failed asset read is only logged, so either source may still be null when handed to q
        // below.
        try {
            seaVertex = c0.o(context.getAssets().open("glsl/sea.vertex.glsl"));
            seaFragment = c0.o(context.getAssets().open("glsl/sea.fragment.glsl"));
        } catch (IOException e) {
            Log.e(tag3, "Error loading glsl files", e);
        }
        // Errors here are logged, not thrown, so construction always finishes and the factory
        // still gets an instance. In that case shader stays null.
        try {
            shader = new q(seaVertex, seaFragment);
            seaObject.z0(shader);
        } catch (RuntimeException e) {
            Log.e(tag3, "Error loading shader", e);
        }
        seaObject.m();
        seaObject.G0(true);
        seaObject.s0(0);
        
        Log.i(tag3, "@@@Created new sea instance");
    }
    
    /**
     * Update uniforms for sea shader. Set wave minimum elevation and current ambient light.
     */
    @Override
    public void updateUniforms() {
        // Requires shader to have been built in the constructor. The uniform names must match
        // those declared in the glsl sources.
        shader.v("wave", WaveField.getInstance().getMinElevation());
        shader.v("ambientlight", AppPreferences.getAmbientLight());
    }
    
}
