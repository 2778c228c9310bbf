/*
 * Handles clicks on the year picker bottom sheet: modes 0 and 1 just close it, and any other mode
 * first passes the chosen year to the sheet's listener and then closes it.
 */
package com.zalrolix.gallerylib.local.fragment;

import android.view.View;

public final class YearPickerSheetClickListener implements View.OnClickListener {
    public final YearPickerBottomSheet sheet;
    public final int mode;

    public YearPickerSheetClickListener(YearPickerBottomSheet yearPickerBottomSheet, int mode) {
        this.mode = mode;
        this.sheet = yearPickerBottomSheet;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.sheet.dismiss();
                return;
            case 1:
                this.sheet.dismiss();
                return;
            default:
                {
                    YearPickerBottomSheet sheet = this.sheet;
                    int selectedYear = sheet.selectedYear;
                    // Only report a year once one has been picked.
                    if (selectedYear > 0) {
                        YearSelectCallback onYearSelected = sheet.getSelectionListener();
                        // With no listener registered, the year is discarded, but the sheet still
                        // closes.
                        if (onYearSelected != null) {
                            onYearSelected.invoke(selectedYear);
                        }
                    }
                    // The sheet is dismissed on every path of this branch, whether or not a year
                    // was reported.
                    sheet.dismiss();
                    return;
                }
        }
    }
}
