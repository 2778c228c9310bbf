/*
 * Records which page the pager settled on. When scrolling stops, it asks the fragment's snap
 * helper for its snap view, stores that view's absolute adapter position in currentPosition and
 * passes the position, wrapped into the template list, to setCurrentIndex.
 */
package com.zalrolix.screens.mydeals.upsell.stationery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class MDStationeryFragment$4 extends RecyclerView.OnScrollListener {
    public final MDStationeryFragment fragment;

    public MDStationeryFragment$4(MDStationeryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (this.fragment.snapHelper != null) {
            // 0 is the idle state, so nothing is recorded while a drag or fling is still moving.
            if (newState == 0) {
                View centerView = this.fragment.snapHelper.findSnapView(this.fragment.layoutManager);
                if (centerView != null) {
                    int pos = this.fragment.pager.getChildAdapterPosition(centerView);
                    this.fragment.currentPosition = pos;
                    List<String> ids = this.fragment.adapter.templateIds;
                    // The adapter's list is the fragment's own templateIds; for example, 3
                    // templates and position 15001 give index 1.
                    this.fragment.setCurrentIndex(pos >= ids.size() ? pos % ids.size() : pos);
                }
            }
        }
    }
}
