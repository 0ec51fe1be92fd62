/*
 * Shows the about screen as a parallax list. onCreate fills the items field with a header, text
 * sections and a footer. An anonymous ParallaxAdapter inflates a card for each view type and binds
 * each card from that same list by index. A scroll listener switches the status bar between a
 * solid color and transparent, depending on where the card at adapter position 1 sits. A separate
 * header view, grayed out in night mode, is attached to the adapter and scrolls at its own speed
 * above the list.
 */
package com.xf.iala.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.AppPreferences;
import com.xf.iala.IalaApplication;
import com.xf.iala.PurchaseEnum;
import com.xf.iala.R;
import com.xf.iala.adapter.viewholder.DisclaimerViewHolder;
import com.xf.iala.adapter.viewholder.IalaFooterViewHolder;
import com.xf.iala.adapter.viewholder.SubtitleViewHolder;
import com.xf.iala.list.item.FooterItem;
import com.xf.iala.list.item.HeaderItem;
import com.xf.iala.list.item.Item;
import com.xf.iala.list.item.SectionItem;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.parallax.ParallaxAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutActivity extends BaseActivity2 {

    public static final String TAG = AboutActivity.class.getSimpleName();

    /**
     * Backing list for the adapter, which reads it directly in getDataCount and bindItem. It is
     * filled once in onCreate, before the adapter is created.
     */
    private final List<Item> items = new ArrayList<>();

    /**
     * Returns an HTML string: a bold title, then each library name and its license location,
     * separated by line breaks. Entries come out in HashMap iteration order, not in the order of
     * the put calls.
     */
    private String buildLicensesHtml() {
        Map<String, String> map = new HashMap<>();
        map.put("Jcabi-xml", "https://github.com/jcabi/jcabi-xml/blob/master/LICENSE.txt");
        map.put("CameraView", "https://raw.githubusercontent.com/natario1/CameraView/main/LICENSE");
        map.put("FlowLayout", "https://raw.githubusercontent.com/nex3z/FlowLayout/master/LICENSE.txt");
        map.put("ScreenshotDetection", "https://raw.githubusercontent.com/akexorcist/ScreenshotDetection/master/LICENSE");
        map.put("HelloCharts", "https://raw.githubusercontent.com/lecho/hellocharts-android/master/LICENSE.txt");
        map.put("AndroidSlidingUpPanel", "https://raw.githubusercontent.com/umano/AndroidSlidingUpPanel/master/LICENSE.txt");
        map.put("Glide", "https://raw.githubusercontent.com/bumptech/glide/master/LICENSE");
        map.put("CircleImageView", "https://raw.githubusercontent.com/hdodenhof/CircleImageView/master/LICENSE.txt");
        map.put("Gson", "https://github.com/google/gson/blob/master/LICENSE");
        map.put("JPCT", "https://www.jpct.net/license.html");

        StringBuilder sb = new StringBuilder();
        sb.append("<b>").append(this.getString(R.string.actionLicensesThirdParty)).append("</b>").append("<br/><br/>");
        for (String key : map.keySet()) {
            sb.append(key).append("<br/>").append(map.get(key)).append("<br/><br/>");
        }
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IalaApplication.trimMemory();
        setContentView(R.layout.activity_about);
        setupToolbar();
        setupTransitions();

        // Clears the toolbar title; the version-stamped title string goes into the HeaderItem
        // below instead.
        setTitle("");

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                // Tracks the holder at adapter position 1. findViewHolderForAdapterPosition
                // returns null when that position has no laid-out view, and the solid color is
                // used then.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(1);
                if (holder == null) {
                    CommonUtils.setStatusBarColor(AboutActivity.this, R.color.sea_madeofblue_dark);
                    return;
                }
                int top = holder.itemView.getTop();
                // Compares the card's top edge with the navigation bar height. For example, a top
                // of 40 px against a 48 px height gives the solid color, while a top of 60 px
                // leaves the bar transparent.
                if (top < CommonUtils.getNavigationBarHeight(AboutActivity.this)) {
                    CommonUtils.setStatusBarColor(AboutActivity.this, R.color.sea_madeofblue_dark);
                } else {
                    CommonUtils.makeStatusBarTransparent(AboutActivity.this);
                }
            }
        });
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(true);

        // Header text is the aProposTitle format with the version code inserted as a string.
        items.add(new HeaderItem(getResources().getString(R.string.aProposTitle, String.valueOf(IalaApplication.versionCode))));
        items.add(new SectionItem(R.string.welcome, R.string.about));
        items.add(new SectionItem(R.string.disclaimerTitle, R.string.disclaimer, true));
        items.add(new SectionItem(R.string.commentsTitle, R.string.comments));
        // Joins two string resources with HTML line breaks and passes the result as a ready
        // string, not a resource id.
        String translations = getString(R.string.translations) + "<br/><br/>" +
                getString(R.string.translationReview);
        items.add(new SectionItem(R.string.translationsTitle, translations));
        items.add(new SectionItem(R.string.licencePersoTitle, R.string.licencePerso));
        items.add(new SectionItem(R.string.personalDataTitle, R.string.personalData));

        items.add(new SectionItem(R.string.actionLicenses, this.buildLicensesHtml()));

        items.add(new FooterItem(R.string.sea_copyright));

        ParallaxAdapter<Item> adapter = new ParallaxAdapter<Item>(items) {

            @Override
            public void bindItem(RecyclerView.ViewHolder viewHolder, ParallaxAdapter<Item> adapter,
                                 int index) {
                // Chooses the binding by trial casts: a SubtitleViewHolder paired with a
                // HeaderItem is bound as a subtitle. Any exception, such as a failed cast, falls
                // through to the section attempt.
                try {
                    SubtitleViewHolder h = (SubtitleViewHolder) viewHolder;
                    HeaderItem d = (HeaderItem) AboutActivity.this.items.get(index);

                    h.bindSubtitle(d);

                } catch (Exception e) {
                    try {
                        DisclaimerViewHolder h = (DisclaimerViewHolder) viewHolder;
                        SectionItem d = (SectionItem) AboutActivity.this.items.get(index);

                        h.bind(AboutActivity.this, d);
                    } catch (Exception e2) {
                        // Holders that fit neither pairing, such as the IalaFooterViewHolder made
                        // for view type 4, only produce this log line and keep their inflated
                        // content.
                        Log.i(TAG, "Not a SectionDataObject " + AboutActivity.this.items.get(index).getType());
                    }
                }

            }

            @Override
            public RecyclerView.ViewHolder createItem(ViewGroup parent, ParallaxAdapter<Item> adapter, int viewType) {
                View v;

                // View type 3 gets the header card and 4 gets the footer card. Every other value
                // gets the section card with a DisclaimerViewHolder.
                if (3 == viewType) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_header,
                            parent, false);

                    return new SubtitleViewHolder(v);

                } else if (4 == viewType) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_footer,
                            parent, false);

                    return new IalaFooterViewHolder(v);

                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_section,
                            parent, false);

                    return new DisclaimerViewHolder(v);
                }
            }

            @Override
            public int getDataCount(ParallaxAdapter<Item> adapter) {
                return AboutActivity.this.items.size();
            }

        };

        // Add an header view that will scroll at different speeds:
        View header = LayoutInflater.from(this).inflate(R.layout.parallax_about_header, recyclerView, false);

        final ImageView headerImage = (ImageView) header.findViewById(R.id.imageView);
        // The header image is grayed out only when the night pack is purchased and the night mode
        // preference is on.
        if (PurchaseEnum.NIGHT_PACK.isPurchased() && AppPreferences.nightModeEnabled) {
            CommonUtils.grayOut(headerImage);
        }

        adapter.attachHeader(header, recyclerView);

        recyclerView.setAdapter(adapter);

        // Renders HTML in the text views of the parallax header view.
        CommonUtils.applyHtmlToTextViews(header);

        // Starts transparent; from then on the scroll listener switches the color as the list
        // moves.
        CommonUtils.makeStatusBarTransparent(this);

        setupSlidingPanel();
    }

    /**
     * Public with a single View parameter, the form an android:onClick layout attribute needs. The
     * work is done in CommonUtils.handleHeaderClick.
     */
    public void onHeaderClicked(View view) {
        CommonUtils.handleHeaderClick(this);
    }

}
