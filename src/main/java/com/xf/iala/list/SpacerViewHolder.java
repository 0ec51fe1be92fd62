/*
 * Plain ViewHolder that only wraps a view, with no fields and no binding.
 */
package com.xf.iala.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacerViewHolder extends RecyclerView.ViewHolder {
    public SpacerViewHolder(View itemView) {
        super(itemView);
    }
}
