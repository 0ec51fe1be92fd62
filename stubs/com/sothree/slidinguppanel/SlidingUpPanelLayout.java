package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stands in for the AndroidSlidingUpPanel library's SlidingUpPanelLayout (its AAR needs the old,
 * unserved support library). The first child is the main content, the second the panel: the panel
 * shows when EXPANDED and is hidden when COLLAPSED. No drag gesture or animation.
 */
public class SlidingUpPanelLayout extends FrameLayout {

    public enum PanelState {
        EXPANDED,
        COLLAPSED
    }

    private PanelState panelState = PanelState.COLLAPSED;

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setPanelState(panelState);
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        panelState = state;
        if (getChildCount() > 1) {
            getChildAt(1).setVisibility(state == PanelState.EXPANDED ? View.VISIBLE : View.GONE);
        }
    }
}
