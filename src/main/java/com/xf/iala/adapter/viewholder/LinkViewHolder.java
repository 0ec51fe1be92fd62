/*
 * Binds a row for an external app: an HTML title and subtitle, an icon, and a click that launches
 * the app when its package is installed or otherwise opens the Google store listing for it.
 */
package com.xf.iala.adapter.viewholder;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.store.model.StoreType;

import com.xf.iala.IalaApplication;
import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity2;
import com.xf.iala.list.IalaListAdapter;
import com.xf.iala.list.item.ExternalItem;
import com.xf.iala.util.CommonUtils;

public class LinkViewHolder extends IalaListAdapter.IalaHolder {

    private final View rootView;

    public LinkViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }


    public void bind(BaseActivity2 activity, ExternalItem item) {

        // The listener is replaced on every bind, because the installed check and the package
        // differ per item and holders are reused.
        if (CommonUtils.isPackageInstalled(activity, item.getApp().getPackageName())) {
            rootView.setOnClickListener(view -> CommonUtils.launchApp(activity, item.getApp().getPackageName()));
        } else {
            rootView.setOnClickListener(view -> CommonUtils.openStoreOrUrl(activity, IalaApplication.getStoreUri(StoreType.GOOGLE), item.getApp().getPackageName()));
        }

        TextView textView = (TextView) rootView.findViewById(R.id.titleTextView);
        // Title and subtitle strings are parsed as HTML, so markup in the resources renders as
        // styled text.
        Spanned span = Html.fromHtml(activity.getResources().getString(item.getApp().getTitleRes()));
        textView.setText(span);

        textView = (TextView) rootView.findViewById(R.id.subTitleTextView);
        textView.setText(Html.fromHtml(activity.getResources().getString(item.getApp().getSubTitleRes())));

        // Second field is always icon ressource id
        ImageView imageView = (ImageView) rootView.findViewById(R.id.iconImageView);
        imageView.setImageResource(item.getApp().getIconRes());

    }

}
