/*
 * Base for a layer of lazily loaded markers. It keeps the items in a Vector, holds handler, loader
 * and update task fields for subclasses, and keeps a geographic box around the host's projection
 * point. refreshBounds computes the box once, or on every call while the TESTS feature is
 * unlocked. releaseMarkers empties the list and releases each item. LayerHost is what the layer
 * needs from its screen: world data, projection, camera moves, marker clicks and data source
 * selection.
 */
package com.xf.iala.marker;

import android.graphics.RectF;
import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.xf.iala.FeatureEnum;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.seamark.parser.ChartData;
import com.xf.iala.util.MapItem;

import java.util.Vector;

/**
 * A layer of lazy loaded and rendered POIs.
 *
 */
public class MarkerLayer {

    protected final Handler handler = new Handler();

    /**
     * Vector is synchronized, so the list can be filled from a worker thread and read on the UI
     * thread.
     */
    protected final Vector<MarkerItem> markers = new Vector<>();

    protected BaseActivity activity;
    protected RectF bounds = null;
    protected LayerHost host;
    protected MarkerLoader loader;
    protected Runnable updateTask;

    protected MarkerLayer() {
    }

    public MarkerLayer(final BaseActivity activity, final LayerHost host) {
        this();
        this.activity = activity;
        this.host = host;
    }

    /**
     * The box spans one degree on each side of the projection point as RectF(lon-1, lat+1, lon+1,
     * lat-1), so top is greater than bottom; e.g. lat 48, lon -4 gives (-5, 49, -3, 47).
     */
    private RectF computeBounds() {
        final int distanceDegrees = 1;
        final RectF bounds = new RectF((float) host.getProjection().getLongitude() - distanceDegrees, (float) host.getProjection().getLatitude() + distanceDegrees,
                (float) host.getProjection().getLongitude() + distanceDegrees, (float) host.getProjection().getLatitude() - distanceDegrees);
        return bounds;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public Vector<MarkerItem> getMarkers() {
        return markers;
    }

    public void releaseMarkers() {
        // Removing from the end keeps the remaining indices valid while each item is released.
        for (int i = markers.size() - 1; i >= 0; i--) {
            markers.remove(i).release();
        }
    }

    public void refreshBounds() {
        if (bounds == null || FeatureEnum.TESTS.isUnlocked()) {
            bounds = computeBounds();
        }
    }

    public enum DataSource {
        LIVE_VIEW,
        GOOGLE;
    }

    public interface LayerHost {

        ChartData getWorld();

        boolean onMarkerClick(Marker marker);

        void selectSource(DataSource source);

        void deactivateSource(DataSource source);

        MapItem getProjection();

        void showSource(DataSource source);

        void moveCamera(LatLng latLong, float zoomLevel);

    }

}
