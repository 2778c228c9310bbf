package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.app.AlertDialog;

import com.zalrolix.calendar.mode.CALPage;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.util.List;
import java.util.Locale;

/**
 * One class serves two roles. value must be a List of events for apply and an AlertDialog for
 * onDone, otherwise the cast throws.
 */
public final class DialogDoneListener implements Function, MonthSizeStartDatePicker.OnDoneClickListener {
    // A list of holiday events when used as a Function, the dialog when used as a done listener
    public final Object value;

    public DialogDoneListener(Object value) {
        this.value = value;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public Object apply(Object item) {
        List list = (List) this.value;
        CALPage page = (CALPage) item;
        Locale locale = CALMyCalendarActivity.locale;
        // Each call builds a fresh Observable for one page, sharing the same events list.
        return Observable.create(new com.google.mediapipe.tasks.core.DatePickerAndImageCallback(5, list, page));
    }

    @Override // MonthSizeStartDatePicker.OnDoneClickListener
    public void onDone() {
        AlertDialog alertDialog = (AlertDialog) this.value;
        Locale locale = CALMyCalendarActivity.locale;
        // Done only dismisses the dialog. Any handling of the chosen date is left to the dialog's
        // dismiss listener.
        alertDialog.dismiss();
    }
}
