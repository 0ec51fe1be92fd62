/*
 * Marker item for the live-view layer: passes the parsed mark sequence and detail level to
 * MarkerItem and leaves release and update empty.
 */
package com.xf.iala.g.ar;

import com.xf.iala.activity.BaseActivity;
import com.xf.iala.marker.DetailLevel;
import com.xf.iala.marker.MarkerItem;
import com.xf.iala.seamark.SeamarkMark;

import java.util.List;

public class ArOverlayLayer extends MarkerItem {

	public ArOverlayLayer(BaseActivity activity, List<SeamarkMark> sequence, DetailLevel detail) {

		super(activity, sequence, detail);
	}

	@Override
	public void release() {
	}

	@Override
	public void update() {

	}
}
