/*
 * Shows one seamark as a Google Maps marker. The constructor turns the item's bitmap into a
 * BitmapDescriptor, shared through a process-wide LRU cache, and prepares marker options at the
 * record position. update then adds the marker to the map, and release removes it.
 */
package com.xf.iala.g.google;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.marker.DetailLevel;
import com.xf.iala.marker.MarkerItem;
import com.xf.iala.seamark.SeamarkMark;

import java.util.List;

public class GoogleMarkerLayer extends MarkerItem {

	public Marker marker;
	private static final LruCache<String, BitmapDescriptor> descriptorCache;
	private final MarkerOptions markerOptions;
	private final GoogleMap map;

	static {
		final int kilobyte = 1024;
		// Without an overridden sizeOf, LruCache counts each entry as one, so the limit is a
		// number of descriptors: a 256 MB heap gives 262144 kB and 32768 entries.
		final int cacheQuota = 8;
		// Max available VM memory in kilobytes.
		final long maxKb = Runtime.getRuntime().maxMemory() / kilobyte;

		// The cache capacity is one eighth of that value.
		descriptorCache = new LruCache<>((int) (maxKb / cacheQuota));
	}

	private BitmapDescriptor toCachedDescriptor(Bitmap orig) {
		// Lookup uses getCacheKey, so on a hit the bitmap passed in is ignored, and items with
		// equal keys share one descriptor.
		BitmapDescriptor ret = descriptorCache.get(getCacheKey());
		if (ret == null) {
			ret = BitmapDescriptorFactory.fromBitmap(orig);
			descriptorCache.put(getCacheKey(), ret);
		}
		return ret;
	}

	public GoogleMarkerLayer(BaseActivity activity, List<SeamarkMark> sequence, DetailLevel detail, GoogleMap map) {

		super(activity, sequence, detail);
		this.map = map;
		Bitmap bitmap = getBitmap();
		BitmapDescriptor bd = toCachedDescriptor(bitmap);
		// Uses the record's coordinates when info is set; otherwise it uses the first mark's map
		// config, which needs a non-empty sequence.
		LatLng point = info != null ?
			new LatLng(info.latitude, info.longitude) :
			new LatLng(sequence.get(0).getMapConfig().latitude, sequence.get(0).getMapConfig().longitude);
		markerOptions = new MarkerOptions()
			.position(point)
			.visible(true)
			.draggable(false)
			.anchor(0.5f, 0.5f)
			.icon(bd);
	}

	@Override
	public void release() {

		if (marker != null) {
			marker.remove();
			marker = null;
		}
	}

	@Override
	public void update() {
		// Each call adds a new marker from the prepared options and keeps only the newest one in
		// the field, which release later removes.
		marker = map.addMarker(markerOptions);
		if (info != null) {
			marker.setTag(info.serial);
		}
		marker.setVisible(true);
	}

}
