/*
 * Adapter for a menu-style RecyclerView whose rows are typed by ItemType codes. getItemViewType
 * reports each item's code. onCreateViewHolder maps FOOTER to a footer card, IALA_EXTERNAL to a
 * link card, and every other code, unlisted ones included, to a cardview_iala menu card.
 * onBindViewHolder casts each holder and item to the matching pair. Link rows are bound with the
 * BaseActivity2 host, while menu rows get only their item, and setItems replaces the whole
 * contents.
 */
package com.xf.iala.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity2;
import com.xf.iala.adapter.viewholder.FooterViewHolder;
import com.xf.iala.adapter.viewholder.LinkViewHolder;
import com.xf.iala.adapter.viewholder.MenuItemViewHolder;
import com.xf.iala.list.item.ExternalItem;
import com.xf.iala.list.item.IalaItem;
import com.xf.iala.list.item.Item;
import com.xf.iala.list.item.ItemType;

import java.util.ArrayList;
import java.util.List;

public class IalaListAdapter extends RecyclerView.Adapter<IalaListAdapter.IalaHolder> {

    private final List<Item> items;
    /**
     * Passed only to link rows, and only when they are bound.
     */
    private final BaseActivity2 host;

    public IalaListAdapter(BaseActivity2 host) {
        this.host = host;
        items = new ArrayList<>();
    }

    private void addItem(Item item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * The end index is exclusive: the loop runs from itemCount - 1 down to positionStart, so
     * removals do not shift the indexes still to visit; with (0, 4) it removes 3, 2, 1, 0 and
     * notifies 4 rows.
     */
    private void removeRange(int positionStart, int itemCount) {
        for (int i = itemCount - 1; i >= positionStart; --i)
            items.remove(i);
        notifyItemRangeRemoved(positionStart, itemCount - positionStart);
    }

    /**
     * Clears everything, then appends the argument's elements in order with one insert notice
     * each; it is synchronized on the adapter, so concurrent setItems calls run one after another.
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
    public void onBindViewHolder(IalaHolder holder, int position) {
        // Switches on the holder's own view type, so the holder cast below matches the class that
        // onCreateViewHolder chose for that code.
        switch (ItemType.fromCode(holder.getItemViewType())) {
            case FOOTER:
                break;
            case IALA_EXTERNAL:
                ((LinkViewHolder) holder).bind(host, (ExternalItem) items.get(position));
                break;
            case IALA_BALISAGE:
            case IALA_LIGHT_CHARACTER:
            case IALA_LIGHT_TYPE:
            case IALA_PORT_SIGNAL:
            case IALA_QUIZ:
            case LOCATION:
            default:
                ((MenuItemViewHolder) holder).bind((IalaItem) items.get(position));
                break;
        }
    }

    @Override
    public IalaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView;
        Context context = parent.getContext();
        switch (ItemType.fromCode(viewType)) {
            case FOOTER:
                itemLayoutView = LayoutInflater.from(context).inflate(R.layout.cardview_footer, parent, false);
                return new FooterViewHolder(itemLayoutView);
            case IALA_EXTERNAL:
                itemLayoutView = LayoutInflater.from(context).inflate(R.layout.cardview_external, parent, false);
                return new LinkViewHolder(itemLayoutView);
            case IALA_BALISAGE:
            case IALA_LIGHT_CHARACTER:
            case IALA_LIGHT_TYPE:
            case IALA_PORT_SIGNAL:
            case IALA_QUIZ:
            case LOCATION:
            default:
                itemLayoutView = LayoutInflater.from(context).inflate(R.layout.cardview_iala, parent, false);
                return new MenuItemViewHolder(itemLayoutView);
        }
    }

    public static class IalaHolder extends RecyclerView.ViewHolder { public IalaHolder(View itemView) { super(itemView); } }
}
