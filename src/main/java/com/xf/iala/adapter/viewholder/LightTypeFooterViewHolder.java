/*
 * Holder that LightTypeListAdapter creates for FOOTER rows from cardview_footer; onBindViewHolder
 * never binds it.
 */
package com.xf.iala.adapter.viewholder;

import android.view.View;

import com.xf.iala.list.LightTypeListAdapter;

public class LightTypeFooterViewHolder extends LightTypeListAdapter.LightTypeHolder {
    public LightTypeFooterViewHolder(View itemView) {
        super(itemView);
    }
}
