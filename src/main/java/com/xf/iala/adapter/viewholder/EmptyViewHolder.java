/*
 * Spacer row holder that adds nothing beyond what SpacerViewHolder does with the view.
 */
package com.xf.iala.adapter.viewholder;

import android.view.View;

import com.xf.iala.list.SpacerViewHolder;

public class EmptyViewHolder extends SpacerViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

}
