/*
 * Footer row holder with no fields or binding; it only hands its view to IalaHolder.
 */
package com.xf.iala.adapter.viewholder;

import android.view.View;

import com.xf.iala.list.IalaListAdapter;

public class FooterViewHolder extends IalaListAdapter.IalaHolder {

    public FooterViewHolder(View itemView) {
        super(itemView);
    }

}
