/*
 * Reports a click on a month row by passing the captured Month item's year and month to the
 * holder's onMonthClick callback.
 */
package com.zalrolix.gallerylib.local.adapter;

import android.view.View;

public final class MonthClickListener implements View.OnClickListener {
    public final DateRangeFilterItem.Month month;

    public final MonthViewHolder viewHolder;

    public MonthClickListener(MonthViewHolder monthViewHolder,
                              DateRangeFilterItem.Month month) {
        this.viewHolder = monthViewHolder;
        this.month = month;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The callback is fetched at click time, while the month item was fixed when the listener
        // was built.
        this.viewHolder.getOnMonthClick().invoke(this.month.getYear(), this.month.getMonth());
    }
}
