/*
 * Holder that PortSignalListAdapter returns for FOOTER rows from cardview_footer; it keeps no
 * state and stays unbound.
 */
package com.xf.iala.adapter.viewholder;

import android.view.View;

import com.xf.iala.list.PortSignalListAdapter;

public class PortSignalFooterViewHolder extends PortSignalListAdapter.PortSignalHolder {

    public PortSignalFooterViewHolder(View itemView) {
        super(itemView);
    }
}
