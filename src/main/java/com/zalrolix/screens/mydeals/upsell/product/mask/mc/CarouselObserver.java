/*
 * Handles a tap on one size row. It stores the row's position as the adapter's selected position
 * and redraws every row, so that bind paints only that row with the highlighted background.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.mc;

import android.view.View;

import com.zalrolix.views.dialog.entity.DreamyEntity;

public final class CarouselObserver implements View.OnClickListener {
    public final int position;
    public final MaskSelectSizeDialog.BlanketSizeItemViewHolder holder;

    public CarouselObserver(MaskSelectSizeDialog.BlanketSizeItemViewHolder blanketSizeViewHolder, int position, DreamyEntity entity) {
        this.position = position;
        this.holder = blanketSizeViewHolder;
    }

    @Override
    public void onClick(View v) {
        // The adapter is reached through the holder's enclosing dialog, so the listener uses
        // whatever adapter that dialog holds when the tap happens.
        MaskSelectSizeDialog.BlanketSizeAdapter adapter = holder.getOuter().adapter;
        adapter.selectedPosition = position;
        // 重新加载显示
        adapter.notifyDataSetChanged();

    }
}
