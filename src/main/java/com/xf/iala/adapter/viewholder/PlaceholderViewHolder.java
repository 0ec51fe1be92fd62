/*
 * Placeholder row holder that keeps its root view but has no binding or click handling of its own.
 */
package com.xf.iala.adapter.viewholder;

import android.view.View;

import com.xf.iala.list.IalaListAdapter;

public class PlaceholderViewHolder extends IalaListAdapter.IalaHolder {

    private final View rootView;

    public PlaceholderViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }

}
