/*
 * Keeps a live-view marker layer filled with the seamarks inside the current bounds. Each position
 * change or scheduleUpdate refreshes the bounds and posts one delayed ArUpdateRunnable on the
 * layer's handler. That runnable cancels any running MarkerLoader and starts a new one. The new
 * loader's callback releases the old markers, appends each loaded ArOverlayLayer to the shared
 * markers list and, at the end, selects the live-view source on the host.
 */
package com.xf.iala.g.ar;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.marker.DetailLevel;
import com.xf.iala.marker.MarkerItem;
import com.xf.iala.marker.MarkerLayer;
import com.xf.iala.marker.MarkerLoader;
import com.xf.iala.characteristic.LightCharacteristicParser;
import com.xf.iala.characteristic.SeamarkRecord;
import com.xf.iala.exception.ConfigException;
import com.xf.iala.exception.IoException;
import com.xf.iala.exception.LookupException;
import com.xf.iala.exception.ProcessingException;
import com.xf.iala.exception.SeamarkException;
import com.xf.iala.exception.SectorException;
import com.xf.iala.exception.ValidationException;
import com.xf.iala.seamark.parser.ChartData;

import java.lang.ref.WeakReference;

public class ArMap extends MarkerLayer {

	private static final String logTag = "b";

	@Override
	public void releaseMarkers() {

		// Walks from the end, so each remove(i) takes the last element and no index shifts; every
		// removed item is released before it is dropped.
		for (int i = markers.size() - 1; i >= 0; i--) {
			markers.remove(i).release();
		}
	}

	public ArMap(BaseActivity activity, LayerHost host) {
		super(activity, host);
		// The runnable is built once and reused, so removeCallbacks in scheduleUpdate can find it
		// by identity.
		updateTask = new ArUpdateRunnable(this);
	}

	public void setPosition(final LatLng position) {
		// The position is only logged; the reload works from the bounds that refreshBounds
		// computes.
		Log.i(logTag, "AR Map setPosition:" + position);
		scheduleUpdate();
	}

	public void scheduleUpdate() {
		refreshBounds();
		host.showSource(DataSource.LIVE_VIEW);
		// Clearing every pending post before the 20 ms postDelayed debounces bursts: calls at 0,
		// 10 and 25 ms leave a single run at about 45 ms.
		handler.removeCallbacks(updateTask);
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(updateTask, 20);
	}

	private static final class ArUpdateRunnable implements Runnable {

		private final WeakReference<ArMap> arMapRef;

		protected ArUpdateRunnable(ArMap radarView) {

			arMapRef = new WeakReference<>(radarView);
		}

		@Override
		public void run() {

			ArMap arMap = arMapRef.get();
			if (arMap == null) {
				return;
			}
			if (arMap.loader != null) {
				Log.i(logTag, "Cancel already running AR map.updateTask.");
				// Polls every 20 ms, on the handler's thread, until the old loader reports
				// cancelled, and only then replaces the loader field.
				arMap.loader.cancel(true);

				while (!arMap.loader.isCancelled()) {
					try {
						Thread.sleep(20);
						Log.i(logTag, "Trying to cancel AR map.updateTask.");
					} catch (InterruptedException e) {
						Log.i(logTag, "Unexpected", e);
					}
				}
			}
			// View is marked WeakReference to avoid memory leaks.
			arMap.loader = new MarkerLoader(DataSource.LIVE_VIEW, new MarkerLoader.LoadCallback() {

				@Override
				public ChartData getWorld() {
					return arMap.host.getWorld();
				}

				@Override
				public void attach(DataSource source) {
					// Not used here...
				}

				@Override
				public void onMarkerLoaded(DataSource source, MarkerItem marker) {
					arMap.markers.add(marker);
				}

				@Override
				public void onLoadStart(DataSource source) {
					// Markers from the previous bounds are released as a load starts, before new
					// ones are appended.
					arMap.releaseMarkers();
				}

				@Override
				public void onLoadEnd(DataSource source) {
					arMap.host.selectSource(DataSource.LIVE_VIEW);
				}

				@Override
				public MarkerItem loadMarker(SeamarkRecord info)
					throws SeamarkException, SectorException, LookupException, ValidationException,
						ConfigException, IoException, ProcessingException {

					// Markers here always get DetailLevel.LOW from getDetail below, whatever the
					// zoom.
					return new ArOverlayLayer(getActivity(),
						LightCharacteristicParser.parse(info),
						getDetail());
				}

				public BaseActivity getActivity() {

					return arMap.activity;
				}

				public DetailLevel getDetail() {

					return DetailLevel.LOW;
				}

			});
			arMap.loader.execute(arMap.bounds);
		}
	}
}
