/*
 * Renders quiz cards in a RecyclerView, plus a footer row. Each item's ItemType code is its view
 * type. onCreateViewHolder inflates cardview_quiz into a StatisticsViewHolder for IALA_QUIZ and
 * cardview_footer for FOOTER. onBindViewHolder gives quiz rows their QuizItem together with the
 * BaseActivity host. setItems replaces the list wholesale.
 */
package com.xf.iala.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.adapter.viewholder.QuizFooterViewHolder;
import com.xf.iala.adapter.viewholder.StatisticsViewHolder;
import com.xf.iala.list.item.Item;
import com.xf.iala.list.item.ItemType;
import com.xf.iala.list.item.QuizItem;

import java.util.ArrayList;
import java.util.List;

public class QuizListAdapter extends RecyclerView.Adapter<QuizListAdapter.QuizHolder> {

    private final List<Item> items;
    /**
     * Used only when binding quiz rows; unlike the host in the other adapters here, it is not
     * given to the holder when it is created.
     */
    private final BaseActivity host;

    public QuizListAdapter(BaseActivity host) {
        this.host = host;
        items = new ArrayList<>();
    }

    private void addItem(Item item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Removes from the back with itemCount as the exclusive end; for (0, 3), indexes 2, 1, 0 are
     * removed and 3 rows are reported removed.
     */
    private void removeRange(int positionStart, int itemCount) {
        for (int i = itemCount - 1; i >= positionStart; --i)
            items.remove(i);
        notifyItemRangeRemoved(positionStart, itemCount - positionStart);
    }

    /**
     * Clears the list, then adds each new item with its own insert notice; it is synchronized on
     * the adapter.
     */
    public synchronized void setItems(List<Item> items) {
        removeRange(0, this.items.size());
        for (Item item : items)
            addItem(item);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType().getCode();
    }

    @Override
    public void onBindViewHolder(QuizHolder holder, int position) {
        // The holder's view type picks the branch, so footers fall through unbound.
        switch (ItemType.fromCode(holder.getItemViewType())) {
            case IALA_QUIZ:
                ((StatisticsViewHolder) holder).bind(host, (QuizItem) items.get(position));
                break;
        }
    }

    @Override
    public QuizHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView;
        StatisticsViewHolder statisticsViewHolder;
        Context context = parent.getContext();
        // Quiz rows go through the shared return, while footers return right away.
        switch (ItemType.fromCode(viewType)) {
            case IALA_QUIZ:
                itemLayoutView = LayoutInflater.from(context).inflate(R.layout.cardview_quiz, parent, false);
                statisticsViewHolder = new StatisticsViewHolder(itemLayoutView);
                break;
            case FOOTER:
                itemLayoutView = LayoutInflater.from(context).inflate(R.layout.cardview_footer, parent, false);
                return new QuizFooterViewHolder(itemLayoutView);
            case IALA_BALISAGE:
            case IALA_LIGHT_TYPE:
            case IALA_LIGHT_CHARACTER:
            case IALA_PORT_SIGNAL:
            case LOCATION:
            case IALA_EXTERNAL:
            default:
                statisticsViewHolder = null;
                break;
        }
        return statisticsViewHolder;
    }

    public static class QuizHolder extends RecyclerView.ViewHolder { public QuizHolder(View itemView) { super(itemView); } }
}
