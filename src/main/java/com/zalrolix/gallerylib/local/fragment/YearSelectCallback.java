/*
 * Callback run when a year is picked in a date-filter bottom sheet. It stores the year on the
 * sheet, shows it in yearText, refreshes the year list, then rebuilds the selected-date label from
 * the new year. The two actions differ only in the list refresh. Action 0 tells a
 * YearSelectAdapter which year to highlight, while any other action rebinds every item of whatever
 * adapter is attached.
 */
package com.zalrolix.gallerylib.local.fragment;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.gallerylib.local.adapter.YearSelectAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class YearSelectCallback implements Function1 {
    public final int action;
    public final ViewGroup container;
    public final TextView captionText;
    public final DateFilterBottomSheet sheet;
    public final TextView yearText;
    public final RecyclerView yearList;
    public final TextView summaryText;
    public final TextView hintText;

    public YearSelectCallback(DateFilterBottomSheet sheet,
                              TextView yearText, RecyclerView yearList, TextView summaryText,
                              ViewGroup container, TextView captionText,
                              TextView hintText, int action) {
        this.action = action;
        this.sheet = sheet;
        this.yearText = yearText;
        this.yearList = yearList;
        this.summaryText = summaryText;
        this.container = container;
        this.captionText = captionText;
        this.hintText = hintText;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object yearArg) {
        // The argument must be a non-null Integer: unboxing null throws NullPointerException, and
        // any other type throws ClassCastException.
        int year = ((Integer) yearArg).intValue();
        switch (this.action) {
            case 0:
                DateFilterBottomSheet dateFilterBottomSheet = this.sheet;
                // selectedYear is set before updateSelectedLabel runs, so the helper, which
                // receives the sheet, sees the new year; picking 2021 shows 2021 in yearText.
                dateFilterBottomSheet.selectedYear = year;
                this.yearText.setText(String.valueOf(year));
                RecyclerView.Adapter adapter = this.yearList.getAdapter();
                // A missing or differently typed adapter skips only the highlight step; the text
                // and the label still update.
                YearSelectAdapter yearSelectAdapter = adapter instanceof YearSelectAdapter ? (YearSelectAdapter) adapter : null;
                if (yearSelectAdapter != null) {
                    yearSelectAdapter.setSelectedYear(year);
                }
                DateFilterBottomSheet.updateSelectedLabel(dateFilterBottomSheet, this.summaryText, this.container, this.captionText, this.hintText);
                return Unit.INSTANCE;
            default:
                DateFilterBottomSheet dateFilterBottomSheet2 = this.sheet;
                dateFilterBottomSheet2.selectedYear = year;
                this.yearText.setText(String.valueOf(year));
                RecyclerView.Adapter adapter2 = this.yearList.getAdapter();
                // A null adapter skips the rebind. Otherwise notifyDataSetChanged redraws every
                // row, not just the old and new years.
                if (adapter2 != null) {
                    adapter2.notifyDataSetChanged();
                }
                DateFilterBottomSheet.updateSelectedLabel(dateFilterBottomSheet2, this.summaryText, this.container, this.captionText, this.hintText);
                return Unit.INSTANCE;
        }
    }
}
