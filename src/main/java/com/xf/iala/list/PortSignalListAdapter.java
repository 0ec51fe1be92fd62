/*
 * Drives a RecyclerView of port signal cards, with a footer row. An item's ItemType code is its
 * view type. onCreateViewHolder inflates cardview_port_signal for IALA_PORT_SIGNAL and builds a
 * PortSignalViewHolder with the BaseActivity host, or inflates cardview_footer for FOOTER.
 * onBindViewHolder binds only port signal rows, again with the host. setItems swaps the whole list
 * and sends a notice for each change.
 */
package com.xf.iala.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.adapter.viewholder.PortSignalFooterViewHolder;
import com.xf.iala.adapter.viewholder.PortSignalViewHolder;
import com.xf.iala.list.item.Item;
import com.xf.iala.list.item.ItemType;
import com.xf.iala.list.item.PortSignalItem;

import java.util.ArrayList;
import java.util.List;

public class PortSignalListAdapter extends RecyclerView.Adapter<PortSignalListAdapter.PortSignalHolder> {

    private final List<Item> items;
    /**
     * Used twice for each row: when its holder is built and on each bind.
     */
    private final BaseActivity host;

    public PortSignalListAdapter(BaseActivity host) {
        this.host = host;
        items = new ArrayList<>();
    }

    private void addItem(Item item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Counts down from itemCount - 1 to positionStart, so itemCount is the exclusive end; (0, 4)
     * removes 3, 2, 1, 0 and reports 4 rows removed.
     */
    private void removeRange(int positionStart, int itemCount) {
        for (int i = itemCount - 1; i >= positionStart; --i)
            items.remove(i);
        notifyItemRangeRemoved(positionStart, itemCount - positionStart);
    }

    /**
     * Empties the list, then appends each item with an insert notice; it holds the adapter's lock
     * for the whole swap.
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
    public void onBindViewHolder(PortSignalHolder holder, int position) {
        // Footer holders reach no case and keep their inflated layout unchanged.
        switch (ItemType.fromCode(holder.getItemViewType())) {
            case IALA_PORT_SIGNAL:
                ((PortSignalViewHolder) holder).bind(host, (PortSignalItem) items.get(position));
                break;
        }
    }

    @Override
    public PortSignalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView;
        PortSignalViewHolder portSignalViewHolder;
        Context context = parent.getContext();
        // Port signal rows break to the shared return, while footers return straight away.
        switch (ItemType.fromCode(viewType)) {
            case IALA_PORT_SIGNAL:
                itemLayoutView = LayoutInflater.from(context).inflate(R.layout.cardview_port_signal, parent, false);
                portSignalViewHolder = new PortSignalViewHolder(itemLayoutView, host);
                break;
            case FOOTER:
                itemLayoutView = LayoutInflater.from(context).inflate(R.layout.cardview_footer, parent, false);
                return new PortSignalFooterViewHolder(itemLayoutView);
            case IALA_BALISAGE:
            case IALA_LIGHT_TYPE:
            case IALA_LIGHT_CHARACTER:
            case IALA_QUIZ:
            case LOCATION:
            case IALA_EXTERNAL:
            default:
                portSignalViewHolder = null;
                break;
        }
        return portSignalViewHolder;
    }

    public static class PortSignalHolder extends RecyclerView.ViewHolder { public PortSignalHolder(View itemView) { super(itemView); } }
}
