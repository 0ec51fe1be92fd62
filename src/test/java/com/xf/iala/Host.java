package com.xf.iala;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part that Robolectric doesn't play: a device hands each GLSurfaceView a surface, and the
 * view's GL thread then calls its renderer. Here the test does it on the calling thread.
 */
public final class Host {

    private Host() {
    }

    /** Hands a surface of the view's size to the renderer of every GLSurfaceView of the activity. */
    public static void giveSurfaces(Activity activity) {
        giveSurfaces(activity.getWindow().getDecorView());
    }

    private static void giveSurfaces(View view) {
        if (view instanceof GLSurfaceView) {
            GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
            if (renderer != null) {
                renderer.onSurfaceCreated(null, null);
                renderer.onSurfaceChanged(null, Math.max(view.getWidth(), 320), Math.max(view.getHeight(), 180));
                renderer.onDrawFrame(null);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                giveSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
