/*
 * Wraps a row view as an IalaHolder; it keeps no state and binds nothing.
 */
package com.xf.iala.adapter.viewholder;

import android.view.View;

import com.xf.iala.list.IalaListAdapter;

public class IalaFooterViewHolder extends IalaListAdapter.IalaHolder {
    public IalaFooterViewHolder(View view) {
        super(view);
    }
}
