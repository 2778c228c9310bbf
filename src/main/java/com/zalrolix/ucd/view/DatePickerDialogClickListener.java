package com.zalrolix.ucd.view;

import android.content.DialogInterface;

import com.zalrolix.calendar.workflow.pages.calendarsize.CALEventsDatePicker;

public final class DatePickerDialogClickListener implements DialogInterface.OnClickListener {
    public final UCDAddHolidayDialog dialog;
    public final CALEventsDatePicker picker;

    public DatePickerDialogClickListener(UCDAddHolidayDialog uCDAddHolidayDialog, CALEventsDatePicker cALEventsDatePicker) {
        this.dialog = uCDAddHolidayDialog;
        this.picker = cALEventsDatePicker;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        UCDAddHolidayDialog uCDAddHolidayDialog = this.dialog;
        CALEventsDatePicker cALEventsDatePicker = this.picker;
        int i2 = UCDAddHolidayDialog.DEFAULT_THEME;
        // The picker dialog is dismissed first, then the add-holiday dialog's date text is set
        // from the picker. The button argument is ignored, so any button does this.
        dialogInterface.dismiss();
        uCDAddHolidayDialog.getBinding().btnDate.setText(cALEventsDatePicker.getCurrentDate());
    }
}
