package com.xf.iala.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of a list whose content the row's binder shows expanded or collapsed.
 */
public class ExpandableViewHolder extends RecyclerView.ViewHolder {
    public ExpandableViewHolder(View itemView) {
        super(itemView);
    }
}
