/*
 * Click listener for one calendar date cell. It forwards the item's date to the adapter's
 * onDateClick callback only when the selected flag captured at construction is true.
 */
package com.zalrolix.gallerylib.local.adapter;

import android.view.View;

public final class CalendarDateClickListener implements View.OnClickListener {
    public final boolean selected;

    public final CalendarDateAdapter dateAdapter;

    public final CalendarDateItem dateItem;

    public CalendarDateClickListener(boolean selected,
                                     CalendarDateAdapter dateAdapter, CalendarDateItem dateItem) {
        this.selected = selected;
        this.dateAdapter = dateAdapter;
        this.dateItem = dateItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        boolean selected = this.selected;
        CalendarDateAdapter calendarDateAdapter = this.dateAdapter;
        CalendarDateItem calendarDateItem = this.dateItem;
        int defaultCount = CalendarDateAdapter.DateViewHolder.DEFAULT_COUNT;
        // With selected false the click is ignored. The flag is fixed when the listener is built,
        // so changing it needs a new listener.
        if (selected) {
            calendarDateAdapter.onDateClick.invoke(calendarDateItem.getDate());
        }
    }
}
