package com.zalrolix.gallerylib.local.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.gallerylib.local.adapter.YearSelectAdapter;

/**
 * The constructor fixes the action. Action 0 sets selectedTab to 0, and action 1 sets it to 1.
 * Each action then switches panels, recolours the tabs and updates the label.
 */
public final class DateFilterTabClickListener implements View.OnClickListener {
    public final int action;
    public final View dayGroup;
    public final View dayTab;
    public final TextView dayText;
    public final TextView endText;
    public final View listView;
    public final View monthGroup;
    public final View monthTab;
    public final TextView monthText;
    public final View monthView;
    public final View dayView;
    public final View rangeView;
    public final TextView rangeText;
    public final ViewGroup rangeContainer;
    public final TextView startText;
    public final DateFilterBottomSheet sheet;
    public final View yearTab;
    public final ViewGroup yearContainer;
    public final TextView yearText;
    public final RecyclerView yearList;

    /**
     * This constructor sets action 1. listView must be a RecyclerView here, because onClick casts
     * it to one.
     */
    public DateFilterTabClickListener(DateFilterBottomSheet dateFilterBottomSheet,
                                      RecyclerView recyclerView, View view, ViewGroup viewGroup,
                                      RecyclerView recyclerView2, View view2, View view3, View view4,
                                      View view5, TextView textView, TextView textView2, TextView textView3, View view6,
                                      View view7, View view8, TextView textView4, ViewGroup viewGroup2,
                                      TextView textView5, TextView textView6) {
        this.action = 1;
        this.sheet = dateFilterBottomSheet;
        this.yearList = recyclerView;
        this.yearTab = view;
        this.yearContainer = viewGroup;
        this.listView = recyclerView2;
        this.monthTab = view2;
        this.monthGroup = view3;
        this.dayTab = view4;
        this.dayGroup = view5;
        this.yearText = textView;
        this.monthText = textView2;
        this.dayText = textView3;
        this.monthView = view6;
        this.dayView = view7;
        this.rangeView = view8;
        this.rangeText = textView4;
        this.rangeContainer = viewGroup2;
        this.startText = textView5;
        this.endText = textView6;
    }

    /**
     * This constructor sets action 0. listView holds a TextView here, and onClick casts it back to
     * TextView.
     */
    public DateFilterTabClickListener(DateFilterBottomSheet dateFilterBottomSheet,
                                      TextView textView, View view, ViewGroup viewGroup, RecyclerView recyclerView,
                                      View view2, View view3, View view4, View view5, TextView textView2, TextView textView3,
                                      TextView textView4, View view6, View view7, View view8, TextView textView5,
                                      ViewGroup viewGroup2, TextView textView6, TextView textView7) {
        this.action = 0;
        this.sheet = dateFilterBottomSheet;
        this.yearText = textView;
        this.yearTab = view;
        this.yearContainer = viewGroup;
        this.yearList = recyclerView;
        this.monthTab = view2;
        this.monthGroup = view3;
        this.dayTab = view4;
        this.dayGroup = view5;
        this.monthText = textView2;
        this.dayText = textView3;
        this.rangeText = textView4;
        this.monthView = view6;
        this.dayView = view7;
        this.rangeView = view8;
        this.startText = textView5;
        this.rangeContainer = viewGroup2;
        this.endText = textView6;
        this.listView = textView7;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        DateFilterBottomSheet dateFilterBottomSheet = this.sheet;
        switch (i) {
            case 0:
                // The tab index is stored on the sheet before the helpers below receive the sheet.
                dateFilterBottomSheet.selectedTab = 0;
                DateFilterBottomSheet.switchToPanel(this.yearTab, this.yearContainer, this.yearList, this.monthTab, this.monthGroup, this.dayTab, this.dayGroup);
                // Shows the year already stored on the sheet; changing tabs does not change it.
                this.yearText.setText(String.valueOf(dateFilterBottomSheet.selectedYear));
                // The same fields hold different views in each action, as set by its constructor.
                // Check the constructor before reordering these arguments.
                DateFilterBottomSheet.updateTabColors(dateFilterBottomSheet, this.monthText, this.dayText, this.rangeText, this.monthView, this.dayView, this.rangeView);
                DateFilterBottomSheet.updateSelectedLabel(dateFilterBottomSheet, this.startText, this.rangeContainer, this.endText, (TextView) this.listView);
                return;
            default:
                dateFilterBottomSheet.selectedTab = 1;
                // Action 1 switches panels with listView. yearList is used only for its adapter.
                DateFilterBottomSheet.switchToPanel(this.yearTab, this.yearContainer, (RecyclerView) this.listView, this.monthTab, this.monthGroup, this.dayTab, this.dayGroup);
                RecyclerView.Adapter adapter = this.yearList.getAdapter();
                // Marks the stored year again, but only when the list uses a YearSelectAdapter.
                YearSelectAdapter yearSelectAdapter = adapter instanceof YearSelectAdapter ? (YearSelectAdapter) adapter : null;
                if (yearSelectAdapter != null) {
                    yearSelectAdapter.setSelectedYear(dateFilterBottomSheet.selectedYear);
                }
                DateFilterBottomSheet.updateTabColors(dateFilterBottomSheet, this.yearText, this.monthText, this.dayText, this.monthView, this.dayView, this.rangeView);
                DateFilterBottomSheet.updateSelectedLabel(dateFilterBottomSheet, this.rangeText, this.rangeContainer, this.startText, this.endText);
                return;
        }
    }
}
