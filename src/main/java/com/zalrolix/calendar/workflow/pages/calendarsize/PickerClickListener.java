/*
 * Click handler whose action depends on its type. Types 0 and 1 are the start-date picker's left
 * and right arrows and smooth-scroll its month grid by a year. Any other type opens the
 * add-holiday dialog for a holidays adapter. The target is cast to the class that each type
 * expects, so a target of another class throws ClassCastException on click.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.view.View;

import com.zalrolix.tracklib.CalendarsAddCustomEventTappedEvent;
import com.zalrolix.tracklib.TrackEventManager;

import java.util.Calendar;

public final class PickerClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public PickerClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                MonthSizeStartDatePicker picker = (MonthSizeStartDatePicker) target;

                // Back arrow: goes to the first cell of the year before the selected one, e.g.
                // selected offset 2 scrolls to (2 - 1) * 12 = 12.
                picker.binding.monthsRecyclerView.smoothScrollToPosition((picker.adapter.selectedYear - 1 - picker.calendar.get(Calendar.YEAR)) * 12);
                break;
            case 1:
                MonthSizeStartDatePicker picker2 = (MonthSizeStartDatePicker) target;

                // Forward arrow: targets the last row of the next year, e.g. selected offset 0
                // gives (0 + 2) * 12 - 2 = 22, so scrolling carries that whole year into view and
                // the scroll listener picks it up.
                picker2.binding.monthsRecyclerView.smoothScrollToPosition((picker2.adapter.selectedYear + 2 -  picker2.calendar.get(Calendar.YEAR)) * 12-2);
                break;
            default:
                CALMyCalendarActivity.ExpandableHolidaysAdapter adapter = (CALMyCalendarActivity.ExpandableHolidaysAdapter) target;

                TrackEventManager.INSTANCE.dispatch(new CalendarsAddCustomEventTappedEvent());

                // The dialog gets the host activity's current start date and month offset along
                // with the adapter's holiday data.
                CALAddHolidayDialog dialog = new CALAddHolidayDialog(adapter.getHostActivity(), adapter.holidayData, null, adapter.getHostActivity().currentStartDate, adapter.getHostActivity().monthOffset);
                dialog.listener = new HolidayAddListener(adapter, 0);
                dialog.show();
                break;
        }
    }
}
