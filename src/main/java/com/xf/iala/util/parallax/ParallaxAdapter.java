/*
 * Adapts a list to a RecyclerView with an optional header drawn in parallax: the header moves at a
 * fraction of the scroll distance and is clipped as it goes. attachHeader wraps the header in a
 * ClipLayout and installs a scroll listener that feeds setHeaderOffset. Until attachHeader is
 * called, the adapter shows only the data rows. Once a header is attached it takes adapter
 * position 0, so bind and click positions are shifted down by one before they reach bindItem and
 * the click listener.
 */
package com.xf.iala.util.parallax;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class ParallaxAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Share of the scroll distance applied to the header; with 0.7 a 100 px scroll moves the
     * header 70 px.
     */
    private float parallaxFactor = 0.7f;
    private boolean clipEnabled = true;

    private ClipLayout headerContainer;

    private OnItemClickListener itemClickListener;

    private OnHeaderScrollListener scrollListener;

    private RecyclerView recyclerView;
    private List<T> items;


    public ParallaxAdapter(List<T> items) {
        this.items = items;
    }

    /**
     * Must run before setHeaderOffset can be reached, since that method reads headerContainer and
     * recyclerView directly; clipEnabled is read only here, when the container is built.
     */
    public void attachHeader(View header, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        // wrap our header in container apply layout params to the container
        headerContainer = new ClipLayout(header.getContext(), clipEnabled);
        headerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerContainer.addView(header, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // setOnScrollListener replaces any single listener set earlier on this RecyclerView.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (headerContainer != null) {
                    // While the header is still the first laid-out child, the offset is the list's
                    // scroll offset; once it has scrolled away, the header height is passed, which
                    // skips the translation branch.
                    setHeaderOffset(ParallaxAdapter.this.recyclerView.getLayoutManager().getChildAt(0) == headerContainer ? ParallaxAdapter.this.recyclerView.computeVerticalScrollOffset() : headerContainer.getHeight());
                }
            }
        });
    }

    public abstract RecyclerView.ViewHolder createItem(ViewGroup container, ParallaxAdapter<T> adapter, int position);

    public abstract void bindItem(RecyclerView.ViewHolder holder, ParallaxAdapter<T> adapter, int position);

    public abstract int getDataCount(ParallaxAdapter<T> adapter);

    public void setHeaderOffset(float offset) {
        // For example, an offset of 100 with a factor of 0.7 gives 70.
        float parallaxOffset = offset * parallaxFactor;
        // Translation is only updated while the offset is inside the header's height, so the
        // header keeps its last position after scrolling past it.
        if (Build.VERSION.SDK_INT >= 11 && offset < headerContainer.getHeight()) {
            headerContainer.setTranslationY(parallaxOffset);
        } else if (offset < headerContainer.getHeight()) {
            // A zero-length animation that fills after holds the header at the same offset when
            // setTranslationY is not available.
            TranslateAnimation anim = new TranslateAnimation(0, 0, parallaxOffset, parallaxOffset);
            anim.setFillAfter(true);
            anim.setDuration(0);
            headerContainer.startAnimation(anim);
        }
        headerContainer.setClipOffset(Math.round(parallaxOffset));
        if (scrollListener != null) {
            // Works out to offset / height capped at 1: height 400 and offset 100 give 70 / 280 =
            // 0.25; it is 1 when row 0 has no view holder.
            float ratio = recyclerView.findViewHolderForAdapterPosition(0) != null ? Math.min(1.0f, parallaxOffset / (headerContainer.getHeight() * parallaxFactor)) : 1.0f;
            scrollListener.onHeaderScrolled(ratio, offset, headerContainer);
        }
    }

    @Override
    public int getItemCount() {
        // The attached header adds one row in front of the data rows.
        return getDataCount(this) + (headerContainer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 1 is checked first, so it is type 3 even when it is also the last row; without
        // a header it is the second data row.
        if (position == 1) {
            return 3;
        }

        if (position == 0 && headerContainer != null) {
            return 2;
        } else if (position == getItemCount() - 1) {
            return 4;
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (headerContainer != null) {
            if (position == 0)
                return;

            position--;
        }

        bindItem(holder, this, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        if (viewType == 2 && headerContainer != null) {
            // Every header row reuses the single container built in attachHeader.
            return new HeaderViewHolder(headerContainer);
        } else if (viewType == 3 && headerContainer != null && recyclerView != null) {
            RecyclerView.ViewHolder v = recyclerView.findViewHolderForAdapterPosition(0);
            if (v != null) {
                // Creating the row below the header resyncs the header with its current top: a top
                // of -50 gives an offset of 50.
                setHeaderOffset(-v.itemView.getTop());
            }
        }

        // The view type is passed on as createItem's third argument.
        final RecyclerView.ViewHolder holder = createItem(container, this, viewType);

        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subtracts the header row so the listener gets a data index.
                    itemClickListener.onItemClick(v, holder.getAdapterPosition() - (headerContainer == null ? 0 : 1));
                }
            });
        }

        return holder;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnHeaderScrollListener {
        void onHeaderScrolled(float parallaxPercentage, float scrollOffset, View header);
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ClipLayout extends RelativeLayout {
        private int clipOffset;
        private boolean clipping;

        public ClipLayout(Context context, boolean clipping) {
            super(context);
            this.clipping = clipping;
        }

        public void setClipOffset(int offset) {
            clipOffset = offset;
            // invalidate forces a redraw so dispatchDraw applies the new clip.
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Clips to the layout's bounds with the bottom edge moved by clipOffset.
            if (clipping)
                canvas.clipRect(new Rect(getLeft(), getTop(), getRight(), getBottom() + clipOffset));
            super.dispatchDraw(canvas);
        }
    }
}
