package com.xf.iala.renderer.world3d.sea;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.render.Vector3;

import com.xf.iala.renderer.scene.SceneConfig;
import com.xf.iala.renderer.world3d.WorldRenderer;

/**
 * Returns instance of appropriate SeaHelper subclass based on fragment shader support detection.
 */
public class SeaHelperFactory {
    
    private static final String tag = "b";
    
    /**
     * Static for the whole process, so once set, every later instance is the texture variant.
     */
    private static boolean hasShaderError = false;
    private static SeaHelper instance;
    /**
     * Cleared after the first relaunch, so repeated shader errors never restart the activity
     * again.
     */
    private static boolean restart = true;
    
    /**
     * Returns instance of appropriate SeaHelper subclass based on fragment shader support detection.
     *
     * @param app world renderer whose world receives the sea object
     * @param camera camera
     * @return SeaHelper subclass object
     */
    public static SeaHelper getInstance(
            final WorldRenderer app, final Context context,
            final SceneConfig lightConfig, final Vector3 camera) {
        
        // The variant is fixed at creation. Later calls re-run init with the new config and camera
        // instead of building a new object.
        if (instance == null) {
            instance = hasShaderError ? //
                       new SeaHelperTexture(context, lightConfig, camera) : //
                       new SeaHelperShader(context, lightConfig, camera);
        } else {
            instance.init(context, lightConfig, camera);
        }
        
        // Runs on every call, so the shared object follows whichever renderer asked last.
        instance.attachToWorld(app.getRootScene());
        return instance;
    }
    
    /**
     * Gets instance, but does not trigger creation. Instantly returns null if not yet set.
     *
     * @return active SeaHelper instance
     */
    public static SeaHelper peekInstance() {
        return instance;
    }
    
    /**
     * Static error handler for fragment shader failures. Sets the error flag, drops the instance
     * and restarts the activity once.
     *
     * @param activity activity to restart
     */
    public static synchronized void onShaderError(Activity activity) {
        // Set shader error flag and drop the instance so the next getInstance() creates a new one.
        hasShaderError = true;
        instance = null;
        
        Log.w(tag, "WARNING : onFragmentShaderErrorDetected ! nulling SeaHelper instance and restarting activity");
        
        // Restart activity once. The next getInstance() will not try the shader sea.
        if (restart && activity != null) {
            // Relaunches with the activity's own intent. A null activity skips this and leaves
            // restart set.
            activity.startActivity(activity.getIntent());
            restart = false;
        }
    }
}
