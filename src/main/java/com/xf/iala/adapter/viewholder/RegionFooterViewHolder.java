/*
 * Holder that RegionListAdapter uses for FOOTER rows; the adapter skips binding it, so it holds no
 * state.
 */
package com.xf.iala.adapter.viewholder;

import android.view.View;

import com.xf.iala.list.RegionListAdapter;

public class RegionFooterViewHolder extends RegionListAdapter.RegionHolder {

    public RegionFooterViewHolder(View itemView) {
        super(itemView);
    }
}
