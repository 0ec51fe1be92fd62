/*
 * ChartData implementation centered on a map projection point. The observer is built lazily from
 * the projection's latitude, longitude and elevation. The scene is a preset set at construction,
 * the obstacle list stays empty, and the seamarks are whatever setSeamarks last stored.
 * scheduleUpdate debounces refresh requests on a Handler of the creating thread: after 20 ms,
 * UpdateRunner cancels any running UpdateTask and starts a new one. That task calls
 * listener.updateWorld in the background and listener.onWorldUpdated back on the UI thread. Runner
 * and task hold the controller only weakly, so a queued update does nothing once the controller is
 * gone.
 */
package com.xf.iala.marker;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.mirazo.heading.BasicPositionHeading;
import com.mirazo.heading.PositionHeading;
import com.xf.iala.renderer.scene.BeaufortEnum;
import com.xf.iala.renderer.scene.CielEnum;
import com.xf.iala.renderer.scene.GeoBounds;
import com.xf.iala.renderer.scene.MerEnum;
import com.xf.iala.renderer.scene.SceneConfig;
import com.xf.iala.renderer.scene.Visibility;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.parser.ChartData;
import com.xf.iala.util.MapItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WorldController implements ChartData {

    private static final String TAG = "c";
    private final List<GeoBounds> sceneItems = new ArrayList<GeoBounds>();
    private final List<SeamarkMark> pending = new ArrayList<SeamarkMark>();
    private final Handler handler = new Handler();
    private Runnable updateRunnable;
    private MapItem projection;
    private SceneConfig scene;
    private PositionHeading model;
    private UpdateTask updateTask;
    private WorldListener listener;
    private List<SeamarkMark> seamarks = new ArrayList<SeamarkMark>();

    private WorldController() {
    }

    /**
     * Creates a fake world whose observation is centered by map projection.
     */
    public WorldController(final MapItem projection, final WorldListener listener) {
        this();
        this.projection = projection;
        this.listener = listener;
        // This preset is only the starting scene; setScene replaces it.
        final SceneConfig sc = SceneConfig.create(false, MerEnum.AGITEE, BeaufortEnum.VENT_FRAIS, Visibility.MEDIOCRE,
                CielEnum.NUIT_CLAIR);
        setScene(sc);
        // A single instance is kept so scheduleUpdate can remove it from the handler by identity.
        updateRunnable = new UpdateRunner(this);
    }

    @Override
    public PositionHeading getObserver() {
        // The observer is built once from the projection on first call, with elevation as the
        // first heading value and zeros for the others. Later projection moves don't update it;
        // only setObserver replaces it.
        if (model == null) {
            model = new BasicPositionHeading();
            model.setLatitude(projection.getLatitude());
            model.setLongitude(projection.getLongitude());
            model.setHeadings(projection.getElevation(), 0, 0);
        }
        return model;
    }

    @Override
    public SeamarkMark findSeamarkById(int lightId) {
        // There is no lookup by id here; every id yields null.
        return null;
    }

    @Override
    public SceneConfig getScene() {
        return scene;
    }

    @Override
    public List<GeoBounds> getObstacles() {
        return sceneItems;
    }

    @Override
    public void setScene(final SceneConfig scene) {
        this.scene = scene;
    }

    @Override
    public List<SeamarkMark> getSeamarks() {
        return seamarks;
    }

    @Override
    public void setObserver(PositionHeading observer) {
        this.model = observer;
    }

    /**
     * Each call drops every callback and message queued on this handler and reposts, so a burst of
     * calls within 20 ms runs one update, after the last call.
     */
    public void scheduleUpdate() {
        handler.removeCallbacks(updateRunnable);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(updateRunnable, 20);
    }

    public void setSeamarks(List<SeamarkMark> seamarks) {
        this.seamarks = seamarks;
    }

    public interface WorldListener {

        void onWorldUpdated();

        void updateWorld();
    }

    /**
     * Cancels a running update task, waits for it and starts a new one.
     */
    private static final class UpdateRunner implements Runnable {
        private final WeakReference<WorldController> ref;

        protected UpdateRunner(final WorldController world) {
            ref = new WeakReference<WorldController>(world);
        }

        @Override
        public void run() {
            // The runner returns quietly if the controller has been collected.
            final WorldController t = ref.get();
            if (t == null) {
                return;
            }
            if (t.updateTask != null) {
                // cancel(true) marks the task cancelled and interrupts its thread if it is
                // running. The loop then polls isCancelled every 20 ms on the handler's thread.
                t.updateTask.cancel(true);
                while (!t.updateTask.isCancelled()) {
                    try {
                        Thread.sleep(20);
                    } catch (final InterruptedException e) {
                        Log.i(TAG, "Unexpected", e);
                    }
                }
            }
            // A new task is created each time, since an AsyncTask instance can execute only once.
            t.updateTask = new UpdateTask(t);
            t.updateTask.execute();
        }
    }

    private final static class UpdateTask extends AsyncTask<Void, Void, Void> {

        private final WeakReference<WorldController> ref;

        protected UpdateTask(final WorldController world) {
            ref = new WeakReference<WorldController>(world);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(final Void... params) {
            final WorldController t = ref.get();
            if (t == null) {
                return null;
            }
            Log.i(TAG, "Updating world task");
            // updateWorld runs on the AsyncTask worker thread, so it must not touch views;
            // onWorldUpdated later runs on the UI thread.
            t.listener.updateWorld();
            return null;
        }

        @Override
        protected void onPostExecute(final Void lights) {
            // A cancelled task skips onPostExecute, so onWorldUpdated fires only for updates that
            // ran to completion.
            final WorldController t = ref.get();
            if (t == null) {
                return;
            }
            t.listener.onWorldUpdated();
        }
    }
}
