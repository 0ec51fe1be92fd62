/*
 * Holder that LightsListAdapter uses for FOOTER rows; its onBindViewHolder skips them, so nothing
 * is bound.
 */
package com.xf.iala.adapter.viewholder;

import android.view.View;

import com.xf.iala.list.LightsListAdapter;

public class LightsFooterViewHolder extends LightsListAdapter.LightsHolder {
    public LightsFooterViewHolder(View itemView) {
        super(itemView);
    }
}
