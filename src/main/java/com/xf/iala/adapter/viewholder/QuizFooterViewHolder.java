/*
 * Holder that QuizListAdapter returns for FOOTER rows from cardview_footer; it holds no data and
 * is not bound.
 */
package com.xf.iala.adapter.viewholder;

import android.view.View;

import com.xf.iala.list.QuizListAdapter;

public class QuizFooterViewHolder extends QuizListAdapter.QuizHolder {
    public QuizFooterViewHolder(View itemView) {
        super(itemView);
    }
}
