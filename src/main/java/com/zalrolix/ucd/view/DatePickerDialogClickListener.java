/*
 * Dialog button handler that closes the date picker dialog and copies the picker's current date
 * into the holiday dialog's date button.
 */
package com.zalrolix.ucd.view;

import android.content.DialogInterface;

import com.zalrolix.calendar.workflow.pages.calendarsize.CALEventsDatePicker;

public final class DatePickerDialogClickListener implements DialogInterface.OnClickListener {
    public final UCDAddHolidayDialog dialog;
    public final CALEventsDatePicker picker;

    public DatePickerDialogClickListener(UCDAddHolidayDialog dialog, CALEventsDatePicker picker) {
        this.dialog = dialog;
        this.picker = picker;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        UCDAddHolidayDialog holidayDialog = this.dialog;
        CALEventsDatePicker picker = this.picker;
        int defaultTheme = UCDAddHolidayDialog.DEFAULT_THEME;
        // The dialog is dismissed before the text is written, and getCurrentDate's result goes
        // straight to setText with no formatting here.
        dialogInterface.dismiss();
        holidayDialog.getBinding().btnDate.setText(picker.getCurrentDate());
    }
}
