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
        // A YearOnly selection calls onYearClick with null, which clears it. Any other selection,
        // including null, passes the year on.
        if (this.selection instanceof DateRangeFilterSelection.YearOnly) {
            this.viewHolder.onYearClick.invoke(null);
        } else {
            this.viewHolder.onYearClick.invoke(this.year);
        }
    }
}
