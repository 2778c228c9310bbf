/*
 * Deferred scrolling and title work for CustomizeProductFragment, chosen by mode. Mode 0 shows the
 * title for the fragment's current selected configuration in the holder's RecyclerView. Mode 1
 * scrolls to a position worked out from the selector count. Other modes smooth-scroll according to
 * the expanded flag.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.view.View;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The type of target depends on mode. Modes 0 and 1 expect a ProductSelectionAdapter.ViewHolder;
 * any other mode expects a VisibilityAnimationListener.
 */
public final class ScrollTask implements Runnable {
    public final int mode;
    public final Object target;

    public ScrollTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // The holder's item view must be attached, because its parent is cast to
                // RecyclerView and used as the list.
                CustomizeProductFragment.ProductSelectionAdapter.ViewHolder viewHolder = (CustomizeProductFragment.ProductSelectionAdapter.ViewHolder) target;
                CustomizeProductFragment.ProductSelectionAdapter adapter = viewHolder.adapter;
                CustomizeProductFragment.showSelectedTitle(
                        adapter.fragment,
                        (RecyclerView) viewHolder.itemView.getParent(),
                        adapter.fragment.selectedConfiguration
                );
                break;
            }
            case 1: {
                CustomizeProductFragment.ProductSelectionAdapter.ViewHolder viewHolder = (CustomizeProductFragment.ProductSelectionAdapter.ViewHolder) target;
                View parent = (RecyclerView) viewHolder.itemView.getParent();
                CustomizeProductFragment fragment = viewHolder.adapter.fragment;
                ScrollView scrollView = fragment.scrollView;
                // Example: list top 100 plus info parent height 400 gives an offset of 500. A
                // height of 300 with 4 selectors gives (4-2)*300+500 = 1100. ScrollView.scrollTo
                // clamps the value to its scroll range, so a negative result with fewer than 2
                // selectors ends at the top.
                int top = parent.getTop();
                int offset = ((View) fragment.productInfoContainer.getParent()).getHeight() + top;
                int height = parent.getHeight();
                scrollView.scrollTo(0, (fragment.selectorViews.size() - 2) * height + offset);
                break;
            }
            default: {
                CustomizeProductFragment fragment = ((VisibilityAnimationListener) target).fragment;
                // An expanded fragment scrolls to a fixed 600-pixel offset; a collapsed one
                // returns to the top.
                fragment.scrollView.smoothScrollTo(0, fragment.expanded ? 600 : 0);
                break;
            }
        }
    }
}
