/*
 * Handles taps on the V2 size page, with the kind chosen at construction deciding the action. Two
 * kinds change the quantity through the activity's getter and setter. Two kinds record a tracking
 * event and store a SKU list as the selected size in the view model. One kind logs the CTA with
 * the current quantity and start date before asking the view model to select the size and proceed.
 * The remaining kind opens the start-date picker in a dialog.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.app.AlertDialog;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALStartDate;
import com.zalrolix.tracklib.CalendarsPDP18MonthClickEvent;
import com.zalrolix.tracklib.TrackEventManager;

import java.util.Calendar;

public final class CalendarSizeClickListener2 implements View.OnClickListener {
    // 0: quantity up, 1: quantity down, 2: 12 months, 3: 18 months, 4: CTA, otherwise: start date picker
    public final int kind;
    /**
     * Supplies the quantity accessors, the view model, the binding and the Context for the date
     * dialog.
     */
    public final CALCalendarSizeActivityV2 activity;

    public CalendarSizeClickListener2(CALCalendarSizeActivityV2 activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Quantity reported in the CTA event when the view model's quantity LiveData has no value
        // yet.
        int defaultValue = 1;
        switch (this.kind) {
            case 0: {
                CALCalendarSizeActivityV2 activity = this.activity;
                // No upper bound is checked here; the incremented value goes straight to
                // setQuantity.
                activity.setQuantity(activity.getQuantity() + 1);
                return;
            }
            case 1: {
                CALCalendarSizeActivityV2 activity = this.activity;
                // No lower bound is checked here either, so a quantity of 1 passes 0 to
                // setQuantity.
                activity.setQuantity(activity.getQuantity() - 1);
                return;
            }
            case 2: {
                CALCalendarSizeActivityV2 activity = this.activity;
                activity.getClass();
                AmplitudePlanEventHelper.pdp12MonthClicked();
                // The whole default SKU list is saved as the selection, not a single SKU.
                activity.viewModel.saveSelectedSize(CALDeveloperPreferences.getDefaultSkus());
                return;
            }
            case 3: {
                CALCalendarSizeActivityV2 activity = this.activity;
                TrackEventManager.INSTANCE.dispatch(new CalendarsPDP18MonthClickEvent());
                // The 18-month choice saves the second SKU list after its tracking event is
                // dispatched.
                activity.viewModel.saveSelectedSize(CALDeveloperPreferences.getSecondSkus());
                return;
            }
            case 4: {
                CALCalendarSizeActivityV2 activity = this.activity;
                // A missing quantity is reported as 1 and a missing start date as an empty string,
                // so the event is still sent before either LiveData is set.
                AmplitudeEventHelper.pdpCtaClicked(activity.viewModel.getQuantity().getValue() != null ? activity.viewModel.getQuantity().getValue().intValue() : defaultValue, activity.viewModel.startDate.getValue() != null ? activity.viewModel.startDate.getValue().toString() : "");
                // selectionUpdated is cleared before selectSizeAndProceed runs.
                activity.selectionUpdated = false;
                activity.viewModel.selectSizeAndProceed(activity, activity.getThemeListItem());
                return;
            }
            default: {
                CALCalendarSizeActivityV2 activity = this.activity;
                MonthSizeStartDatePicker monthSizeStartDatePicker = new MonthSizeStartDatePicker(activity);
                // Today is the starting selection unless the start-date view's title tag holds a
                // Calendar, which then preselects that date.
                Calendar instance = Calendar.getInstance();
                if (activity.binding.monthSizeStartDate.getTitleTag() instanceof Calendar) {
                    instance = (Calendar) activity.binding.monthSizeStartDate.getTitleTag();
                }
                monthSizeStartDatePicker.setSelectedStartDate(instance);
                AlertDialog create = new AlertDialog.Builder(activity).setView(monthSizeStartDatePicker).create();
                // The dialog is stored on the activity before it is shown, so the activity can
                // reach it later.
                activity.datePickerDialog = create;
                create.show();
                // The done listener is attached after show(); it is a shared callback class built
                // with kind 4, the activity and the picker.
                monthSizeStartDatePicker.setOnDoneClickListener(new com.google.mediapipe.tasks.core.DatePickerAndImageCallback(4, activity, monthSizeStartDatePicker));
                return;
            }
        }
    }
}
