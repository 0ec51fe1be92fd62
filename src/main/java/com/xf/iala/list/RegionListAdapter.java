/*
 * Lists regions as selectable rows in a RecyclerView and reports the chosen set. setItems rebuilds
 * the list and pre-selects each enabled region by marking its position in selectedPositions. Each
 * SelectableViewHolder is given this adapter, and its row position when it is bound.
 * submitSelection then walks the list, collects the regions whose positions are marked, and sums
 * their counts for the ItemSelectionCallback. Footer rows use cardview_footer and are never bound.
 */
package com.xf.iala.list;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.activity.ItemSelectionCallback;
import com.xf.iala.adapter.viewholder.RegionFooterViewHolder;
import com.xf.iala.adapter.viewholder.SelectableViewHolder;
import com.xf.iala.list.item.Item;
import com.xf.iala.list.item.ItemType;
import com.xf.iala.list.item.RegionItem;
import com.xf.iala.util.PolicyItem;

import java.util.ArrayList;
import java.util.List;

public class RegionListAdapter extends RecyclerView.Adapter<RegionListAdapter.RegionHolder> {
    private final List<Item> items;
    private final ItemSelectionCallback selectionListener;
    private final BaseActivity host;
    /**
     * Keyed by list position, so the marks only match items while the list stays as setItems built
     * it; the field is public and can be changed from outside the adapter.
     */
    public final SparseBooleanArray selectedPositions = new SparseBooleanArray();

    public RegionListAdapter(BaseActivity host, ItemSelectionCallback selectionProvider) {
        selectionListener = selectionProvider;
        this.host = host;
        items = new ArrayList<>();
    }

    /**
     * itemCount is used as an exclusive end index and items are removed from the back; (0, 3)
     * deletes 2, 1, 0 and reports 3 removed rows.
     */
    private void removeRange(int positionStart, int itemCount) {
        for (int i = itemCount - 1; i >= positionStart; --i)
            items.remove(i);
        notifyItemRangeRemoved(positionStart, itemCount - positionStart);
    }

    private void addItem(Item item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Clears the marks before the list so that no old position survives; position counts every
     * item, footers included, so the marks line up with adapter positions.
     */
    public synchronized void setItems(List<Item> items) {
        int position = 0;
        selectedPositions.clear();
        removeRange(0, this.items.size());
        for (Item item : items) {
            // enabled regions start out selected
            if (item instanceof RegionItem && ((RegionItem) item).getRegion().isEnabled())
                selectedPositions.put(position, true);
            addItem(item);
            position++;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType().getCode();
    }

    /**
     * For example, with region A enabled and count 5 at position 0, region B disabled and count 3
     * at position 1, and a footer at 2, only position 0 is marked, so the callback gets [A] and 5;
     * marked items that are not regions are skipped.
     */
    public void submitSelection() {
        List<PolicyItem> list = new ArrayList<>();
        int totalCount = 0;
        for (int i = 0; i < items.size(); i++) {
            if (selectedPositions.get(i, false)) {
                Item item = items.get(i);
                if (item instanceof RegionItem) {
                    RegionItem regionItem = (RegionItem) item;
                    list.add(regionItem.getRegion());
                    totalCount += regionItem.getCount();
                }
            }
        }
        selectionListener.onSelectionChanged(list, totalCount);
    }

    @Override
    public void onBindViewHolder(RegionHolder holder, int position) {
        switch (ItemType.fromCode(holder.getItemViewType())) {
            case FOOTER:
                break;
            default:
                ((SelectableViewHolder) holder).bind(position, (RegionItem) items.get(position));
                break;
        }
    }

    @Override
    public RegionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView;
        Context context = parent.getContext();
        switch (ItemType.fromCode(viewType)) {
            case FOOTER:
                itemLayoutView = LayoutInflater.from(context).inflate(R.layout.cardview_footer, parent, false);
                return new RegionFooterViewHolder(itemLayoutView);
            default:
                itemLayoutView = LayoutInflater.from(context).inflate(R.layout.cardview_region, parent, false);
                return new SelectableViewHolder(this, itemLayoutView, host);
        }
    }

    public static class RegionHolder extends RecyclerView.ViewHolder { public RegionHolder(View itemView) { super(itemView); } }
}
