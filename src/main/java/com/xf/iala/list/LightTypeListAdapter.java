/*
 * Supplies light type cards to a RecyclerView, plus a footer row. Each item's ItemType code
 * doubles as its view type. onCreateViewHolder inflates cardview_light_type for IALA_LIGHT_TYPE
 * and gives the holder the Activity, or inflates cardview_footer for FOOTER. onBindViewHolder
 * binds only light type rows, using that same Activity. setItems replaces the contents wholesale.
 */
package com.xf.iala.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.R;
import com.xf.iala.adapter.viewholder.LightTypeFooterViewHolder;
import com.xf.iala.adapter.viewholder.LightTypeViewHolder;
import com.xf.iala.list.item.Item;
import com.xf.iala.list.item.ItemType;
import com.xf.iala.list.item.LightTypeItem;

import java.util.ArrayList;
import java.util.List;

public class LightTypeListAdapter extends RecyclerView.Adapter<LightTypeListAdapter.LightTypeHolder> {

    private final List<Item> items;
    /**
     * Shared by every light type holder, both when it is created and when it is bound.
     */
    private final Activity activity;

    public LightTypeListAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
    }

    private void addItem(Item item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Removes back to front from itemCount - 1 to positionStart, treating itemCount as an end
     * index; with (0, 5) it deletes indexes 4 through 0 and reports 5 removed rows.
     */
    private void removeRange(int positionStart, int itemCount) {
        for (int i = itemCount - 1; i >= positionStart; --i)
            items.remove(i);
        notifyItemRangeRemoved(positionStart, itemCount - positionStart);
    }

    /**
     * Empties the list, then appends each new item with its own insert notice, so a list of n
     * items yields n notices; an empty argument leaves nothing shown.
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
    public void onBindViewHolder(LightTypeHolder holder, int position) {
        // The holder's view type, not the item at position, decides whether to bind; footers are
        // skipped.
        switch (ItemType.fromCode(holder.getItemViewType())) {
            case IALA_LIGHT_TYPE:
                ((LightTypeViewHolder) holder).bind(activity, (LightTypeItem) items.get(position));
                break;
        }
    }

    @Override
    public LightTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView;
        LightTypeViewHolder lightTypeViewHolder;
        Context context = parent.getContext();
        switch (ItemType.fromCode(viewType)) {
            case IALA_LIGHT_TYPE:
                itemLayoutView = LayoutInflater.from(context).inflate(R.layout.cardview_light_type, parent, false);
                lightTypeViewHolder = new LightTypeViewHolder(itemLayoutView, activity);
                break;
            case FOOTER:
                itemLayoutView = LayoutInflater.from(context).inflate(R.layout.cardview_footer, parent, false);
                return new LightTypeFooterViewHolder(itemLayoutView);
            case IALA_BALISAGE:
            case IALA_LIGHT_CHARACTER:
            case IALA_PORT_SIGNAL:
            case IALA_QUIZ:
            case LOCATION:
            case IALA_EXTERNAL:
            default:
                lightTypeViewHolder = null;
                break;
        }
        return lightTypeViewHolder;
    }

    public static class LightTypeHolder extends RecyclerView.ViewHolder { public LightTypeHolder(View itemView) { super(itemView); } }
}
