/*
 * Forwards a click on a date-range row to its view holder's onDateRangeClick callback, fetched at
 * click time so a replaced callback is picked up.
 */
package com.zalrolix.gallerylib.local.adapter;

import android.view.View;

public final class DateRangeClickListener implements View.OnClickListener {
    public final DateRangeViewHolder viewHolder;

    public DateRangeClickListener(DateRangeViewHolder dateRangeViewHolder) {
        this.viewHolder = dateRangeViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.viewHolder.getOnDateRangeClick().invoke();
    }
}
