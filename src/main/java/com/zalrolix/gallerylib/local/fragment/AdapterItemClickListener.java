/*
 * Click listener shared by two adapters and chosen by action. Action 0 moves the single selection
 * of a month grid and reports the clicked position. Any other action passes a quick-pick item to
 * its adapter's onClick callback. Item and adapter are cast per action, so the constructor
 * arguments must match the action or a ClassCastException follows.
 */
package com.zalrolix.gallerylib.local.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class AdapterItemClickListener implements View.OnClickListener {
    public final int action;

    public final RecyclerView.Adapter adapter;
    public final Object item;

    public AdapterItemClickListener(RecyclerView.Adapter adapter, Object item, int action) {
        this.action = action;
        this.adapter = adapter;
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        Object item = this.item;
        RecyclerView.Adapter adapter = this.adapter;
        switch (action) {
            case 0:
                MonthGridAdapter.ViewHolder viewHolder = (MonthGridAdapter.ViewHolder) item;
                MonthGridAdapter monthGridAdapter = (MonthGridAdapter) adapter;
                // Both the old and the new position are redrawn, so one cell loses its highlight
                // and the other gains it; moving from 2 to 5 refreshes items 2 and 5.
                int previousPosition = monthGridAdapter.selectedPosition;
                monthGridAdapter.selectedPosition = viewHolder.getAdapterPosition();
                monthGridAdapter.notifyItemChanged(previousPosition);
                monthGridAdapter.notifyItemChanged(monthGridAdapter.selectedPosition);
                // The position is read again here; for a holder no longer bound it is
                // RecyclerView.NO_POSITION, which is -1.
                monthGridAdapter.onMonthClick.invoke(Integer.valueOf(viewHolder.getAdapterPosition()));
                return;
            default:
                QuickPickItem quickPickItem = (QuickPickItem) item;
                QuickPickAdapter quickPickAdapter = (QuickPickAdapter) adapter;
                quickPickAdapter.onClick.invoke(quickPickItem);
                return;
        }
    }
}
