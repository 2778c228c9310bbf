package com.zalrolix.gallerylib.local.adapter;

import android.view.View;

public final class YearClickListener implements View.OnClickListener {
    public final DateRangeFilterSelection selection;

    public final YearViewHolder viewHolder;

    public final Integer year;

    public YearClickListener(
            DateRangeFilterSelection dateRangeFilterSelection,
            YearViewHolder yearViewHolder, Integer num) {
        this.selection = dateRangeFilterSelection;
        this.viewHolder = yearViewHolder;
        this.year = num;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only a YearOnly selection passes the year on. Any other selection, including null, calls
        // onYearClick with null.
        if (this.selection instanceof DateRangeFilterSelection.YearOnly) {
            this.viewHolder.onYearClick.invoke(this.year);
        } else {
            this.viewHolder.onYearClick.invoke(null);
        }
    }
}
