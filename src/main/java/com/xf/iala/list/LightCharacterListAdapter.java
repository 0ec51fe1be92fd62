/*
 * Lists light character cards in a RecyclerView, with an optional footer row. Each item carries an
 * ItemType whose code serves as the view type. onCreateViewHolder inflates
 * cardview_light_character for IALA_LIGHT_CHARACTER and cardview_footer for FOOTER.
 * onBindViewHolder fills only character rows, passing the BaseActivity host along with the item.
 * setItems swaps in a whole new list and sends a notice for each row.
 */
package com.xf.iala.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.adapter.viewholder.LightCharacterFooterViewHolder;
import com.xf.iala.adapter.viewholder.LightCharacterViewHolder;
import com.xf.iala.list.item.Item;
import com.xf.iala.list.item.ItemType;
import com.xf.iala.list.item.LightCharacterItem;

import java.util.ArrayList;
import java.util.List;

public class LightCharacterListAdapter extends RecyclerView.Adapter<LightCharacterListAdapter.LightCharacterHolder> {

    private final List<Item> items;
    /**
     * Handed to each character holder when it is created and again on every bind.
     */
    private final BaseActivity host;

    public LightCharacterListAdapter(BaseActivity host) {
        this.host = host;
        items = new ArrayList<>();
    }

    private void addItem(Item item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Loops from itemCount - 1 down to positionStart, so itemCount acts as an exclusive end;
     * setItems passes (0, size), which empties the list, so (0, 2) removes index 1 then 0 and
     * reports 2 rows.
     */
    private void removeRange(int positionStart, int itemCount) {
        for (int i = itemCount - 1; i >= positionStart; --i)
            items.remove(i);
        notifyItemRangeRemoved(positionStart, itemCount - positionStart);
    }

    /**
     * Copies the elements into the adapter's own list; it is synchronized so that two callers
     * cannot interleave the clear and the appends.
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
    public void onBindViewHolder(LightCharacterHolder holder, int position) {
        // Footer holders match no case here and stay unbound.
        switch (ItemType.fromCode(holder.getItemViewType())) {
            case IALA_LIGHT_CHARACTER:
                ((LightCharacterViewHolder) holder).bind(host, (LightCharacterItem) items.get(position));
                break;
        }
    }

    @Override
    public LightCharacterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView;
        LightCharacterViewHolder lightCharacterViewHolder;
        Context context = parent.getContext();
        // Character rows fall through to the shared return below, while footers return at once.
        switch (ItemType.fromCode(viewType)) {
            case IALA_LIGHT_CHARACTER:
                itemLayoutView = LayoutInflater.from(context).inflate(R.layout.cardview_light_character, parent, false);
                lightCharacterViewHolder = new LightCharacterViewHolder(itemLayoutView, host);
                break;
            case FOOTER:
                itemLayoutView = LayoutInflater.from(context).inflate(R.layout.cardview_footer, parent, false);
                return new LightCharacterFooterViewHolder(itemLayoutView);
            case IALA_BALISAGE:
            case IALA_LIGHT_TYPE:
            case IALA_PORT_SIGNAL:
            case IALA_QUIZ:
            case LOCATION:
            case IALA_EXTERNAL:
            default:
                lightCharacterViewHolder = null;
                break;
        }
        return lightCharacterViewHolder;
    }

    public static class LightCharacterHolder extends RecyclerView.ViewHolder { public LightCharacterHolder(View itemView) { super(itemView); } }
}
