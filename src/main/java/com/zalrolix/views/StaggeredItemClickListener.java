/*
 * Click listener for one item of a StaggeredAdapter. It records the clicked position as the
 * adapter's selectedPosition and redraws the list. When the adapter has an item click listener,
 * clicking the already selected position does nothing, and a new selection is first reported to
 * that listener.
 */
package com.zalrolix.views;

import android.view.View;

import com.zalrolix.views.dialog.DeluxeItem;

public final class StaggeredItemClickListener implements View.OnClickListener {
    public final StaggeredAdapter.ViewHolder holder;
    public final DeluxeItem item;
    public final int position;

    public StaggeredItemClickListener(StaggeredAdapter.ViewHolder viewHolder, int i, DeluxeItem deluxeItem) {
        this.holder = viewHolder;
        this.position = i;
        this.item = deluxeItem;
    }

    @Override
    public final void onClick(View view) {
        StaggeredAdapter staggeredAdapter = this.holder.adapter;
        StaggeredAdapter.OnItemClickListener onItemClickListener = staggeredAdapter.itemClickListener;
        int i = this.position;
        if (onItemClickListener != null) {
            if (i == staggeredAdapter.selectedPosition) {
                return;
            }
            onItemClickListener.onItemClick(this.item);
        }
        // Without a listener the selection still moves, even onto the same position.
        // notifyDataSetChanged rebinds every row, so both the old and the new selection redraw.
        staggeredAdapter.selectedPosition = i;
        staggeredAdapter.notifyDataSetChanged();
    }
}
