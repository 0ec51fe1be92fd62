/*
 * Holder that LocationListAdapter creates for FOOTER rows from cardview_footer; it carries no data
 * and is never bound.
 */
package com.xf.iala.adapter.viewholder;

import android.view.View;

import com.xf.iala.list.LocationListAdapter;

public class LocationFooterViewHolder extends LocationListAdapter.LocationHolder {
    public LocationFooterViewHolder(View itemView) {
        super(itemView);
    }
}
