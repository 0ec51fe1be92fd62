/*
 * Presents location map cards in a RecyclerView, with a footer row. Item ItemType codes serve as
 * view types. onCreateViewHolder builds a MapViewHolder on cardview_map for LOCATION, giving it
 * the BaseActivity2 host, and a plain footer holder on cardview_footer for FOOTER.
 * onBindViewHolder passes the LocationItem to map rows only. setItems replaces the list with a
 * notice for each row.
 */
package com.xf.iala.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity2;
import com.xf.iala.adapter.viewholder.LocationFooterViewHolder;
import com.xf.iala.adapter.viewholder.MapViewHolder;
import com.xf.iala.list.item.Item;
import com.xf.iala.list.item.ItemType;
import com.xf.iala.list.item.LocationItem;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.LocationHolder> {

    private final List<Item> items;
    /**
     * Given to every map holder when it is created, not when it is bound.
     */
    private final BaseActivity2 host;

    public LocationListAdapter(BaseActivity2 host) {
        this.host = host;
        items = new ArrayList<>();
    }

    private void addItem(Item item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Takes itemCount as an exclusive end index and deletes from the back, so lower indexes stay
     * in place; (0, 2) removes index 1 then 0 and notifies 2 rows.
     */
    private void removeRange(int positionStart, int itemCount) {
        for (int i = itemCount - 1; i >= positionStart; --i)
            items.remove(i);
        notifyItemRangeRemoved(positionStart, itemCount - positionStart);
    }

    /**
     * Copies the argument's items into the adapter's list in order; it is synchronized so that
     * replacements do not interleave.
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
    public void onBindViewHolder(LocationHolder holder, int position) {
        // Map rows bind their item, while footers and other codes do nothing.
        switch (ItemType.fromCode(holder.getItemViewType())) {
            case LOCATION:
                ((MapViewHolder) holder).bind((LocationItem) items.get(position));
                break;
            default:
                break;
        }
    }

    @Override
    public LocationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView;
        Context context = parent.getContext();
        switch (ItemType.fromCode(viewType)) {
            case FOOTER:
                itemLayoutView = LayoutInflater.from(context).inflate(R.layout.cardview_footer, parent, false);
                return new LocationFooterViewHolder(itemLayoutView);
            case LOCATION:
                itemLayoutView = LayoutInflater.from(context).inflate(R.layout.cardview_map, parent, false);
                return new MapViewHolder(itemLayoutView, host);
            default:
                return null;
        }
    }

    public static class LocationHolder extends RecyclerView.ViewHolder { public LocationHolder(View itemView) { super(itemView); } }
}
