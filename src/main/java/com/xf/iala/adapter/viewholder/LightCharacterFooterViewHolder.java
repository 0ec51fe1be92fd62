/*
 * Holder that LightCharacterListAdapter builds for FOOTER rows from cardview_footer; it keeps no
 * state and is never bound.
 */
package com.xf.iala.adapter.viewholder;

import android.view.View;

import com.xf.iala.list.LightCharacterListAdapter;

public class LightCharacterFooterViewHolder extends LightCharacterListAdapter.LightCharacterHolder {
    public LightCharacterFooterViewHolder(View itemView) {
        super(itemView);
    }
}
