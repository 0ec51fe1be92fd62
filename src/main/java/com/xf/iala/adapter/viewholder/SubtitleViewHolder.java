/*
 * Shows a HeaderItem's text as HTML with links in the subTitleTextView of its row view. It holds
 * no data between binds, so bindSubtitle must be called with each item to fill the row.
 */
package com.xf.iala.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.xf.iala.R;
import com.xf.iala.list.IalaListAdapter;
import com.xf.iala.list.item.HeaderItem;
import com.xf.iala.util.CommonUtils;

public class SubtitleViewHolder extends IalaListAdapter.IalaHolder {
    private final View itemView;

    public SubtitleViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    /**
     * @param headerItem {@link HeaderItem} - источник данных
     */

    public void bindSubtitle(HeaderItem headerItem) {
        // The view is looked up on every bind rather than cached, so the holder keeps only the
        // root view.
        TextView tv = itemView.findViewById(R.id.subTitleTextView);
        CommonUtils.setHtmlWithLinks(tv, headerItem.getText());
    }
}
