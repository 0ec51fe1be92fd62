/*
 * Background task that loads seamark markers for one data source inside a bounding box and reports
 * them through LoadCallback. onPreExecute calls onLoadStart on the UI thread. doInBackground
 * queries the POI store for the box passed as the first execute argument, keeps the nearest
 * records, builds each marker with loadMarker and hands it to onMarkerLoaded on the worker thread.
 * onPostExecute then calls onLoadEnd. A cancelled AsyncTask skips onPostExecute, so onLoadEnd does
 * not run after a cancel.
 */
package com.xf.iala.marker;

import android.graphics.RectF;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.xf.iala.db.PoiStore;
import com.xf.iala.db.SqlitePoiStore;
import com.xf.iala.exception.ConfigException;
import com.xf.iala.exception.IalaException;
import com.xf.iala.exception.IoException;
import com.xf.iala.exception.LookupException;
import com.xf.iala.exception.ProcessingException;
import com.xf.iala.exception.SectorException;
import com.xf.iala.exception.SeamarkException;
import com.xf.iala.exception.ValidationException;
import com.xf.iala.characteristic.SeamarkRecord;
import com.xf.iala.marker.MarkerLayer.DataSource;
import com.xf.iala.seamark.parser.ChartData;
import com.xf.iala.util.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MarkerLoader extends AsyncTask<RectF, Void, Void> {

    private static final String TAG = MarkerLoader.class.getSimpleName();
    private final DataSource source;
    private final LoadCallback callback;

    /**
     * attach runs here at construction, before execute and onLoadStart.
     */
    public MarkerLoader(final DataSource source, final LoadCallback callback) {
        this.source = source;
        this.callback = callback;
        callback.attach(source);
    }

    /**
     * Keeps the records nearest to the observer, grouped by distance, once there are many of them.
     */
    private List<SeamarkRecord> limitByDistance(final List<SeamarkRecord> poi, final ChartData world) {
        // Below 80 records the list is returned as is. From 80 up, records beyond 40 nautical
        // miles from the observer are dropped and the rest are bucketed by whole miles.
        if (poi.size() < 80) {
            return poi;
        }
        final Location src = new Location("poi");
        final Location ref = new Location("observer");
        ref.setLatitude(world.getObserver().getLatitude());
        ref.setLongitude(world.getObserver().getLongitude());
        final Map<Integer, List<SeamarkRecord>> dists = new LinkedHashMap<>();
        // There is one bucket per whole mile from 0 to 39, and LinkedHashMap keeps insertion
        // order, so later iteration goes nearest first.
        for (int i = 0; i < 40; i++) {
            dists.put(i, new ArrayList<SeamarkRecord>());
        }
        int mog = 0;
        final double maxRadius = CommonUtils.nauticalMilesToMeters(40.0);
        for (final SeamarkRecord r : poi) {
            src.setLatitude(r.latitude);
            src.setLongitude(r.longitude);
            final double dist = src.distanceTo(ref);
            final double distm = CommonUtils.metersToNauticalMiles(dist);
            if (dist > maxRadius) {
                continue;
            }
            // The cast truncates, so 3.7 NM goes into bucket 3.
            dists.get((int) distm).add(r);
        }
        final List<SeamarkRecord> lights = new ArrayList<>();
        // Whole buckets are added until the running count exceeds 80 before a bucket. E.g. buckets
        // of 50, 31 and 20 give 81 records: the check sees 0, then 50, then 81 and stops, so the
        // result can pass 80.
        for (final int d : dists.keySet()) {
            if (mog > 80) {
                break;
            }
            final List<SeamarkRecord> nd = dists.get(d);
            mog += nd.size();
            lights.addAll(nd);
        }
        return lights;
    }

    @Override
    protected Void doInBackground(final RectF... params) {
        if (callback == null) {
            Log.e(TAG, "doInBackground callback@" + source + " was null !");
            return null;
        }
        // The store singleton is cast to SqlitePoiStore to reach queryInBounds.
        final SqlitePoiStore db = (SqlitePoiStore) PoiStore.getInstance();
        final List<SeamarkRecord> poi = db.queryInBounds(params[0]);
        // getWorld supplies the observer position used as the distance reference.
        final List<SeamarkRecord> lights = limitByDistance(poi, callback.getWorld());
        int mog = 0;
        int cog = 0;
        final long t0 = CommonUtils.getNanoTimeMillis();
        for (final SeamarkRecord nli : lights) {
            // Cancellation is checked once per record, so a cancel stops the loop between markers,
            // not inside loadMarker.
            if (isCancelled()) {
                break;
            }
            try {
                // A record that throws is logged and skipped and counts in neither mog nor cog;
                // the loop goes on with the next record.
                final MarkerItem mark = callback.loadMarker(nli);
                callback.onMarkerLoaded(source, mark);
                mog++;
                if (mark.isDrawn()) {
                    cog++;
                }
            } catch (final IalaException e) {
                Log.e(TAG, "Oups : " + e.getMessage(), e);
            }
        }
        // This is the percentage of markers whose bitmap came from the cache, e.g. 30 of 120 gives
        // 25. With no markers, 0/0 in float is NaN and the int cast yields 0.
        final int hits = (int) (((float) cog / (float) mog) * 100);
        Log.i(TAG, "SeaMarker@" + source + " cache hit ratio " + hits + "%");
        Log.i(TAG, "Took@" + source + " " + (CommonUtils.getNanoTimeMillis() - t0) + "ms to create " + mog + " seaMarkers");
        return null;
    }

    @Override
    protected void onPostExecute(final Void result) {
        if (callback == null) {
            Log.e(TAG, "onPostExecute callback@" + source + " was null !");
            return;
        }
        callback.onLoadEnd(source);
    }

    @Override
    protected void onPreExecute() {
        if (callback == null) {
            Log.e(TAG, "onPreExecute callback@" + source + " was null !");
            return;
        }
        callback.onLoadStart(source);
    }

    /**
     * attach runs at construction, onLoadStart and onLoadEnd on the UI thread, and getWorld,
     * loadMarker and onMarkerLoaded on the worker thread.
     */
    public interface LoadCallback {

        void attach(DataSource source);

        void onMarkerLoaded(DataSource source, MarkerItem layer);

        void onLoadStart(DataSource source);

        void onLoadEnd(DataSource source);

        ChartData getWorld();

        MarkerItem loadMarker(SeamarkRecord sm) throws SeamarkException, SectorException, LookupException, ValidationException, ConfigException, IoException, ProcessingException;

    }
}
