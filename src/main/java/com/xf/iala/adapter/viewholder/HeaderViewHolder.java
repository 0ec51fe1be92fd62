/*
 * Header row holder for the buoyage list; it only hands its view to BalisageHolder.
 */
package com.xf.iala.adapter.viewholder;

import android.view.View;

import com.xf.iala.list.BalisageListAdapter;

public class HeaderViewHolder extends BalisageListAdapter.BalisageHolder {

    public HeaderViewHolder(View itemView) {
        super(itemView);
    }

}
