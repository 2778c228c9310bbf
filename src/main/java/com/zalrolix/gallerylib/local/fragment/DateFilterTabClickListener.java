/*
 * Click listener for the year and month tabs of a date-filter bottom sheet. The constructor used
 * fixes the action: the second constructor sets 0 and the first sets 1. Each click records the tab
 * index on the sheet, shows that tab's panel through switchToPanel, and updates either the year
 * text or the year list selection. It then recolors the tabs and refreshes the selected-date label
 * through the sheet's static helpers. The two constructors fill the fields in different orders, so
 * a field's role depends on the action.
 */
package com.zalrolix.gallerylib.local.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.gallerylib.local.adapter.YearSelectAdapter;

public final class DateFilterTabClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Declared as View because the action 0 constructor stores a TextView here and the action 1
     * constructor a RecyclerView. onClick casts it to match, so each cast holds for the
     * constructor that set the action.
     */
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

    public DateFilterTabClickListener(DateFilterBottomSheet sheet,
                                      RecyclerView yearList, View yearTab, ViewGroup yearContainer,
                                      RecyclerView listView, View monthTab, View monthGroup, View dayTab,
                                      View dayGroup, TextView yearText, TextView monthText, TextView dayText, View monthView,
                                      View dayView, View rangeView, TextView rangeText, ViewGroup rangeContainer,
                                      TextView startText, TextView endText) {
        this.action = 1;
        this.sheet = sheet;
        this.yearList = yearList;
        this.yearTab = yearTab;
        this.yearContainer = yearContainer;
        this.listView = listView;
        this.monthTab = monthTab;
        this.monthGroup = monthGroup;
        this.dayTab = dayTab;
        this.dayGroup = dayGroup;
        this.yearText = yearText;
        this.monthText = monthText;
        this.dayText = dayText;
        this.monthView = monthView;
        this.dayView = dayView;
        this.rangeView = rangeView;
        this.rangeText = rangeText;
        this.rangeContainer = rangeContainer;
        this.startText = startText;
        this.endText = endText;
    }

    public DateFilterTabClickListener(DateFilterBottomSheet sheet,
                                      TextView yearText, View yearTab, ViewGroup yearContainer, RecyclerView yearList,
                                      View monthTab, View monthGroup, View dayTab, View dayGroup, TextView monthText, TextView dayText,
                                      TextView rangeText, View monthView, View dayView, View rangeView, TextView startText,
                                      ViewGroup rangeContainer, TextView endText, TextView listView) {
        this.action = 0;
        this.sheet = sheet;
        this.yearText = yearText;
        this.yearTab = yearTab;
        this.yearContainer = yearContainer;
        this.yearList = yearList;
        this.monthTab = monthTab;
        this.monthGroup = monthGroup;
        this.dayTab = dayTab;
        this.dayGroup = dayGroup;
        this.monthText = monthText;
        this.dayText = dayText;
        this.rangeText = rangeText;
        this.monthView = monthView;
        this.dayView = dayView;
        this.rangeView = rangeView;
        this.startText = startText;
        this.rangeContainer = rangeContainer;
        this.endText = endText;
        this.listView = listView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DateFilterBottomSheet sheet = this.sheet;
        switch (this.action) {
            case 0:
                // Action 0 passes yearList to switchToPanel as the RecyclerView and shows the
                // current selectedYear as text.
                sheet.selectedTab = 0;
                DateFilterBottomSheet.switchToPanel(this.yearTab, this.yearContainer, this.yearList, this.monthTab, this.monthGroup, this.dayTab, this.dayGroup);
                this.yearText.setText(String.valueOf(sheet.selectedYear));
                DateFilterBottomSheet.updateTabColors(sheet, this.monthText, this.dayText, this.rangeText, this.monthView, this.dayView, this.rangeView);
                // listView is the TextView from the action 0 constructor and goes last to
                // updateSelectedLabel, after startText, rangeContainer and endText.
                DateFilterBottomSheet.updateSelectedLabel(sheet, this.startText, this.rangeContainer, this.endText, (TextView) this.listView);
                return;
            default:
                // Action 1 passes listView to switchToPanel as the RecyclerView instead of
                // yearList, and syncs the year adapter's highlight to selectedYear instead of
                // setting text.
                sheet.selectedTab = 1;
                DateFilterBottomSheet.switchToPanel(this.yearTab, this.yearContainer, (RecyclerView) this.listView, this.monthTab, this.monthGroup, this.dayTab, this.dayGroup);
                RecyclerView.Adapter adapter = this.yearList.getAdapter();
                // If yearList has no adapter, or an adapter of another type, the highlight sync is
                // skipped and the rest still runs.
                YearSelectAdapter yearSelectAdapter = adapter instanceof YearSelectAdapter ? (YearSelectAdapter) adapter : null;
                if (yearSelectAdapter != null) {
                    yearSelectAdapter.setSelectedYear(sheet.selectedYear);
                }
                // The argument order differs from action 0: yearText leads updateTabColors and
                // rangeText leads updateSelectedLabel, which matches the slots this constructor
                // filled.
                DateFilterBottomSheet.updateTabColors(sheet, this.yearText, this.monthText, this.dayText, this.monthView, this.dayView, this.rangeView);
                DateFilterBottomSheet.updateSelectedLabel(sheet, this.rangeText, this.rangeContainer, this.startText, this.endText);
                return;
        }
    }
}
