package com.zalrolix.gallerylib.local.adapter;

import android.view.View;

/**
 * Passes the clicked item's date to the adapter's onDateClick, but only for listeners built with
 * selected true.
 */
public final class CalendarDateClickListener implements View.OnClickListener {
    public final boolean selected;

    public final CalendarDateAdapter dateAdapter;

    public final CalendarDateItem dateItem;

    public CalendarDateClickListener(boolean z,
                                     CalendarDateAdapter calendarDateAdapter, CalendarDateItem calendarDateItem) {
        this.selected = z;
        this.dateAdapter = calendarDateAdapter;
        this.dateItem = calendarDateItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        boolean z = this.selected;
        CalendarDateAdapter calendarDateAdapter = this.dateAdapter;
        CalendarDateItem calendarDateItem = this.dateItem;
        int i = CalendarDateAdapter.DateViewHolder.DEFAULT_COUNT;
        // Clicks on listeners built with selected false are ignored.
        if (z) {
            calendarDateAdapter.onDateClick.invoke(calendarDateItem.getDate());
        }
    }
}
