/*
 * Shows light cards in a RecyclerView, split only into footer and non-footer rows. getItemViewType
 * hands out each item's ItemType code. onCreateViewHolder inflates cardview_footer for FOOTER and
 * cardview_lights for any other code. onBindViewHolder binds every non-footer row as a LightsItem
 * together with the Activity. setItems resets the contents.
 */
package com.xf.iala.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.R;
import com.xf.iala.adapter.viewholder.LightViewHolder;
import com.xf.iala.adapter.viewholder.LightsFooterViewHolder;
import com.xf.iala.list.item.Item;
import com.xf.iala.list.item.ItemType;
import com.xf.iala.list.item.LightsItem;

import java.util.ArrayList;
import java.util.List;

public class LightsListAdapter extends RecyclerView.Adapter<LightsListAdapter.LightsHolder> {

    private final List<Item> items;
    /**
     * Passed to each light row when it is bound.
     */
    private final Activity activity;

    public LightsListAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
    }

    private void addItem(Item item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * itemCount serves as the exclusive end and removal runs from the back, so (0, 3) deletes
     * indexes 2, 1, 0 and reports 3 rows.
     */
    private void removeRange(int positionStart, int itemCount) {
        for (int i = itemCount - 1; i >= positionStart; --i)
            items.remove(i);
        notifyItemRangeRemoved(positionStart, itemCount - positionStart);
    }

    /**
     * Rebuilds the list from the argument, with one insert notice per item; it is synchronized on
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
    public void onBindViewHolder(LightsHolder holder, int position) {
        // onCreateViewHolder gave every code except FOOTER a LightViewHolder, so the default
        // branch casts to it.
        switch (ItemType.fromCode(holder.getItemViewType())) {
            case FOOTER:
                break;
            default:
                ((LightViewHolder) holder).bind(activity, (LightsItem) items.get(position));
                break;
        }
    }

    @Override
    public LightsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView;
        Context context = parent.getContext();
        switch (ItemType.fromCode(viewType)) {
            case FOOTER:
                itemLayoutView = LayoutInflater.from(context).inflate(R.layout.cardview_footer, parent, false);
                return new LightsFooterViewHolder(itemLayoutView);
            default:
                itemLayoutView = LayoutInflater.from(context).inflate(R.layout.cardview_lights, parent, false);
                return new LightViewHolder(itemLayoutView);
        }
    }

    public static class LightsHolder extends RecyclerView.ViewHolder { public LightsHolder(View itemView) { super(itemView); } }
}
