/*
 * Bare ViewHolder that only wraps the given view; it has no fields and no binding.
 */
package com.xf.iala.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }
}
