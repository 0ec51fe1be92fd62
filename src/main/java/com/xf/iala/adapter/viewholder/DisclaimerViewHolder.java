/*
 * Binds a collapsible section row that, when expanded, shows the disclaimer text with an
 * acceptance checkbox under the label. Each bind first removes any disclaimer view added by an
 * earlier bind, because a recycled row would otherwise stack copies. It then either inflates a
 * fresh disclaimer or fills the label from the item's level or title.
 */
package com.xf.iala.adapter.viewholder;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.xf.iala.AppPreferences;
import com.xf.iala.R;
import com.xf.iala.list.ExpandableViewHolder;
import com.xf.iala.list.item.SectionItem;
import com.xf.iala.util.CommonUtils;

public class DisclaimerViewHolder extends ExpandableViewHolder {

    private final View rootView;
    /**
     * The inflated disclaimer view now attached to this row, or null when collapsed; kept so the
     * next bind can detach it.
     */
    private View disclaimerContent;

    public DisclaimerViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }

    public void bind(Activity activity, SectionItem item) {

        TextView titleView = (TextView) rootView.findViewById(R.id.titleTextview);
        titleView.setText(item.getNumber());

        TextView labelTextView = (TextView) rootView.findViewById(R.id.labelTextView);

        // Holders are reused, so content added for a previous item must come off the label's
        // parent before this item is drawn.
        if (disclaimerContent != null) {
            ((ViewGroup) labelTextView.getParent()).removeView(disclaimerContent);
            disclaimerContent = null;
        }

        // Si expanded, afficher le disclaimer
        if (item.isExpanded()) {

            Spanned span = Html.fromHtml(activity.getResources().getString(R.string.disclaimer));
            View content = activity.getLayoutInflater().inflate(R.layout.dialog_disclaimer, null);
            TextView disclaimerTextView = (TextView) content.findViewById(R.id.disclaimerTextView);
            CheckBox acceptedCheckBox = (CheckBox) content.findViewById(R.id.acceptCheckBox);

            // Once the terms are accepted, the box shows checked and is disabled, so acceptance
            // cannot be withdrawn from this row.
            acceptedCheckBox.setEnabled(!AppPreferences.termsAccepted);
            acceptedCheckBox.setChecked(AppPreferences.termsAccepted);
            acceptedCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Only the checked state is acted on: unchecking changes nothing, while checking
                // sets the flag and saves the settings at once.
                if (acceptedCheckBox.isChecked()) {
                    AppPreferences.termsAccepted = true;
                    AppPreferences.saveSettings();
                }
            });

            disclaimerTextView.setText(span);
            Linkify.addLinks(disclaimerTextView, Linkify.ALL);

            ((ViewGroup) labelTextView.getParent()).addView(content);
            disclaimerContent = content;

        } else {

            // Second field is always level ressource id
            if (item.getLevel() != -1) {
                // A level of -1 means there is none, and the title is shown instead.
                labelTextView.setText(item.getLevel());
            } else {
                labelTextView.setText(item.getTitle());
            }

            labelTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Runs after either branch, so HTML formatting is applied to the text views found under
        // the row root.
        CommonUtils.applyHtmlToTextViews(rootView);
    }
}
