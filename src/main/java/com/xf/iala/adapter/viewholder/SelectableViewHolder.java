/*
 * Binds a region row with a selection checkbox, a name and an item count, keeping the checked
 * state in the adapter's selectedPositions by adapter position. The row and the checkbox share one
 * click handler, which toggles that entry, restyles the text bold or normal and calls
 * submitSelection. A region that is neither free nor covered by the unlocked tests feature gets a
 * lock icon and a disabled box, and clicking it shows the purchase message.
 */
package com.xf.iala.adapter.viewholder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.iala.FeatureEnum;
import com.xf.iala.PurchaseEnum;
import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.list.RegionListAdapter;
import com.xf.iala.list.item.RegionItem;
import com.xf.iala.util.CommonUtils;

public class SelectableViewHolder extends RegionListAdapter.RegionHolder implements View.OnClickListener {

    private final View rootView;

    private final RegionListAdapter adapter;
    private final TextView nameTextView;
    private final TextView countTextView;
    private final CheckBox checkBox;

    public final static String TAG = SelectableViewHolder.class.getSimpleName();

    private BaseActivity activity;

    public SelectableViewHolder(RegionListAdapter adapter, View itemView, BaseActivity activity) {
        super(itemView);
        this.activity = activity;
        this.adapter = adapter;
        this.rootView = itemView;

        // Views are looked up once in the constructor and reused across binds.
        checkBox = (CheckBox) itemView.findViewById(R.id.nameCheckBox);
        checkBox.setOnClickListener(this);
        nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
        countTextView = (TextView) itemView.findViewById(R.id.countTextView);

        itemView.setOnClickListener(this);
    }

    public void bind(int position, RegionItem item) {
        nameTextView.setText(item.getRegion().getName());

        countTextView.setText("(" + item.getCount() + ")");

        // Example: a paid region while tests are locked gives a disabled box and the lock icon;
        // the icon choice reads the enabled state set just here.
        checkBox.setEnabled(FeatureEnum.TESTS.isUnlocked() || item.getRegion().getPolicy().isFree());

        ImageView iconImageView = (ImageView) rootView.findViewById(R.id.anImageView);

        iconImageView.setImageResource(checkBox.isEnabled() ? R.drawable.map_24 : R.drawable.lock_24);

        // Checked state comes from the adapter's map, not from the checkbox, so a recycled row
        // shows the selection for its new position.
        if (!adapter.selectedPositions.get(position, false)) {
            checkBox.setChecked(false);
            nameTextView.setTypeface(null, Typeface.NORMAL);
            countTextView.setTypeface(null, Typeface.NORMAL);
        } else {
            checkBox.setChecked(true);
            nameTextView.setTypeface(null, Typeface.BOLD);
            countTextView.setTypeface(null, Typeface.BOLD);
        }
    }

    @Override
    public void onClick(View v) {
        if (!checkBox.isEnabled()) {
            CommonUtils.showPurchaseMessage(activity, PurchaseEnum.PREMIUM, FeatureEnum.CHARTS);
            return;
        }
        // The checkbox toggles itself when clicked, so its state is overwritten with the value
        // derived from the adapter map to keep the two in step.
        int position = getAdapterPosition();
        boolean checked = !adapter.selectedPositions.get(position, false);
        checkBox.setChecked(checked);

        nameTextView.setTypeface(null, checked ? Typeface.BOLD : Typeface.NORMAL);
        countTextView.setTypeface(null, checked ? Typeface.BOLD : Typeface.NORMAL);
        adapter.selectedPositions.put(position, checked);

        adapter.submitSelection();
    }

}
