/*
 * Rebuilds a LightWorldRenderer around one seamark on a background thread: it resets the renderer,
 * adds a BaliseListLayer holding that single mark, and calls createWorld. Weak references keep the
 * task from holding the context or renderer alive, and if the renderer is already collected
 * nothing is done.
 */
package com.xf.iala.renderer.world3d;

import android.content.Context;
import android.os.AsyncTask;

import com.xf.iala.balise.BaliseListLayer;
import com.xf.iala.seamark.SeamarkMark;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WorldLoadTask extends AsyncTask<SeamarkMark, Void, Void> {

    private final WeakReference<Context> contextRef;
    private final WeakReference<LightWorldRenderer> rendererRef;

    public WorldLoadTask(Context context, LightWorldRenderer renderer) {
        this.contextRef = new WeakReference<>(context);
        this.rendererRef = new WeakReference<>(renderer);
    }

    @Override
    protected Void doInBackground(SeamarkMark... maps) {
        // Only the first argument is used. An empty argument array makes this throw.
        SeamarkMark seamark = maps[0];
        LightWorldRenderer renderer = rendererRef.get();
        if (renderer != null) {
            renderer.reset();
            List<SeamarkMark> b = new ArrayList<SeamarkMark>();
            b.add(seamark);
            // The context may already have been collected, and is then passed as null.
            renderer.addBalisage(new BaliseListLayer(contextRef.get(), b));
            renderer.createWorld();
        }
        return null;
    }
}
