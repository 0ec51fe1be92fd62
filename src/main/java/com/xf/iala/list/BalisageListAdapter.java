/*
 * Feeds a RecyclerView with a flat list of items, turning each item's ItemType into an integer
 * view type and back again. RecyclerView first asks getItemViewType for a code. onCreateViewHolder
 * then inflates cardview_balisage for IALA_BALISAGE or cardview_footer for FOOTER.
 * onBindViewHolder fills only balisage rows, using the Activity passed at construction. setItems
 * replaces the whole list, sending one removal notice and then one insert notice for each new
 * item.
 */
package com.xf.iala.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.R;
import com.xf.iala.adapter.viewholder.BalisageViewHolder;
import com.xf.iala.adapter.viewholder.HeaderViewHolder;
import com.xf.iala.list.item.BalisageItem;
import com.xf.iala.list.item.Item;
import com.xf.iala.list.item.ItemType;

import java.util.ArrayList;
import java.util.List;

public class BalisageListAdapter extends RecyclerView.Adapter<BalisageListAdapter.BalisageHolder> {

    private final List<Item> items;
    private final Activity activity;

    public BalisageListAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
    }

    private void addItem(Item item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Uses itemCount as an exclusive end index and removes from the back, so the indexes still to
     * visit do not shift; on three items setItems calls (0, 3), which removes indexes 2, 1, 0 and
     * reports 3 removed rows.
     */
    private void removeRange(int positionStart, int itemCount) {
        for (int i = itemCount - 1; i >= positionStart; --i)
            items.remove(i);
        notifyItemRangeRemoved(positionStart, itemCount - positionStart);
    }

    /**
     * Copies the given items one by one into the adapter's own list, so later changes to the
     * argument list are not seen; an empty argument leaves the list empty.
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
    public void onBindViewHolder(BalisageHolder holder, int position) {
        // getItemViewType on the holder returns the code it was created for, so footer holders
        // fall through without being bound.
        switch (ItemType.fromCode(holder.getItemViewType())) {
            case IALA_BALISAGE:
                ((BalisageViewHolder) holder).bind(activity, (BalisageItem) items.get(position));
                break;
        }
    }

    @Override
    public BalisageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView;
        Context context = parent.getContext();
        switch (ItemType.fromCode(viewType)) {
            case IALA_BALISAGE:
                itemLayoutView = LayoutInflater.from(context).inflate(R.layout.cardview_balisage, parent, false);
                return new BalisageViewHolder(itemLayoutView, activity);
            case FOOTER:
                itemLayoutView = LayoutInflater.from(context).inflate(R.layout.cardview_footer, parent, false);
                return new HeaderViewHolder(itemLayoutView);
            case IALA_LIGHT_TYPE:
            case IALA_LIGHT_CHARACTER:
            case IALA_PORT_SIGNAL:
            case IALA_QUIZ:
            case LOCATION:
            case IALA_EXTERNAL:
            default:
                return null;
        }
    }

    public static class BalisageHolder extends RecyclerView.ViewHolder { public BalisageHolder(View itemView) { super(itemView); } }
}
