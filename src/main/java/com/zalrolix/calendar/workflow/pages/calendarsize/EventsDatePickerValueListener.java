/*
 * Whenever an attached NumberPicker changes, asks the events date picker to recompute its day
 * picker, ignoring the old and new values passed in.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.widget.NumberPicker;

public final class EventsDatePickerValueListener implements NumberPicker.OnValueChangeListener {
    public final CALEventsDatePicker picker;

    public EventsDatePickerValueListener(CALEventsDatePicker picker) {
        this.picker = picker;
    }

    @Override // android.widget.NumberPicker.OnValueChangeListener
    public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        this.picker.updateDayPicker();
    }
}
