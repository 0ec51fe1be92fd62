/*
 * Binds a menu row from an item: its click listener and up to three resource ids, for the title,
 * icon and background.
 */
package com.xf.iala.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.iala.R;
import com.xf.iala.list.IalaListAdapter;
import com.xf.iala.list.item.IalaItem;

public class MenuItemViewHolder extends IalaListAdapter.IalaHolder {

    private final View rootView;

    public MenuItemViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }

    public void bind(IalaItem item) {

        // The item's listener replaces whatever a previous bind set.
        rootView.setOnClickListener(item.getListener());

        // First field is always title ressource id
        if (item.getFirst() != -1) {
            // An id of -1 means the field is unused; the view then keeps its previous content, and
            // the same holds for the icon and background below.
            TextView textView = (TextView) rootView.findViewById(R.id.titleTextView);
            textView.setText(item.getFirst());
        }
        // Second field is always icon ressource id
        if (item.getSecond() != -1) {
            ImageView imageView = (ImageView) rootView.findViewById(R.id.iconImageView);
            imageView.setImageResource(item.getSecond());
        }
        // Third field is always background ressource id
        if (item.getThird() != -1) {

            ImageView imageView = (ImageView) rootView.findViewById(R.id.backgroundImageView);

            imageView.setImageResource(item.getThird());


        }

    }

}
