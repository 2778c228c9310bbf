/*
 * Handles clicks on the calendar size screen, with the action picked by an integer type fixed at
 * construction. Types 0 and 2 log an analytics event and save a SKU choice on the activity's view
 * model, and type 1 goes back. Type 3 logs the call-to-action with quantity and start date, then
 * proceeds. Any other type opens a month picker in a dialog, which is stored on the activity as
 * startDateDialog. The listener keeps no state beyond the type and the activity it acts on.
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

public final class CalendarSizeClickListener implements View.OnClickListener {
  public final int type;
  public final CALCalendarSizeActivity activity;

  public CalendarSizeClickListener(CALCalendarSizeActivity activity, int type) {
    this.type = type;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    switch (type) {
      case 0:
        AmplitudePlanEventHelper.pdp12MonthClicked();
        // 0 selects the default SKU and 2 the second one.
        activity.viewModel.saveSelectedSize(CALDeveloperPreferences.getDefaultSkus());
        break;
      case 1:
        activity.onBackPressedV2();
        break;
      case 2:
        TrackEventManager.INSTANCE.dispatch(new CalendarsPDP18MonthClickEvent());
        activity.viewModel.saveSelectedSize(CALDeveloperPreferences.getSecondSkus());
        break;
      case 3:
        // A null quantity is reported as 1 and a null start date as an empty string, so the event
        // always gets values.
        AmplitudeEventHelper.pdpCtaClicked(
          activity.viewModel.getQuantity().getValue() != null
            ? activity.viewModel.getQuantity().getValue().intValue()
            : 1,
          activity.viewModel.startDate.getValue() != null
            ? activity.viewModel.startDate.getValue().toString()
            : ""
        );
        // Proceeds as the screen's next menu item does.
        activity.viewModel.selectSizeAndProceed(activity, activity.getThemeListItem());
        break;
      default:
        MonthSizeStartDatePicker picker = new MonthSizeStartDatePicker(activity);
        Calendar today = Calendar.getInstance();
        // The picker reopens at the month stored as the start-date view's title tag; when no
        // Calendar is tagged there, it starts from the current month.
        picker.setSelectedStartDate(
          activity.binding.monthSizeStartDate.getTitleTag() instanceof Calendar
            ? (Calendar) activity.binding.monthSizeStartDate.getTitleTag()
            : today
        );
        (activity.startDateDialog = new AlertDialog.Builder(activity).setView(picker).create()).show();
        // The picker only reads its done listener when the done button is tapped, so setting it
        // after show() still takes effect before any tap.
        picker.setOnDoneClickListener(new com.google.mediapipe.tasks.core.DatePickerAndImageCallback(3, activity, picker));
        break;
    }
  }
}
