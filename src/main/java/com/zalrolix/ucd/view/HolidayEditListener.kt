package com.zalrolix.ucd.view

import com.zalrolix.ucd.model.UCDHoliday

/**
 * Listener for editing a custom holiday in the calendar holidays menu.
 *
 * Replaces the edited holiday in the custom events group of the view with the updated one
 * and refreshes the adapter.
 *
 * @property view Reference to the [UCDSelectCalendarHolidaysMenuView] that contains the holiday groups
 * @property holiday The original [UCDHoliday] object being edited
 * @property adapter Reference to the [UCDSelectCalendarHolidaysMenuView.ExpandableHolidaysAdapter] for UI updates
 */
class HolidayEditListener(private val view: UCDSelectCalendarHolidaysMenuView, private val holiday: UCDHoliday, private val adapter: UCDSelectCalendarHolidaysMenuView.ExpandableHolidaysAdapter) :
    UCDAddHolidayDialog.OnAddEventListener {
    /**
     * Replaces the edited holiday at its position, so order is kept. indexOf finds it by equals.
     * If it is absent or the custom group is missing, the list is unchanged but the adapter still
     * refreshes.
     */
    override fun onEventAdded(updatedHoliday: UCDHoliday) {
        val group = view.groupsByReligion[view.customEventsTitle]
        val index = group?.holidays?.indexOf(holiday)
        if (index != null) {
            if (index >= 0) {
                group?.holidays?.set(index, updatedHoliday)
            }
        }
        adapter.notifyDataSetChanged()

    }

}
