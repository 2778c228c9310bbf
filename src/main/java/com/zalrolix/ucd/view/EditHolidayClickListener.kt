/*
 * Opens the add-holiday dialog for one existing holiday, seeded from the menu view's in-memory
 * events, start date, template and month count, with a HolidayEditListener taking the result.
 */
package com.zalrolix.ucd.view

import android.view.View
import android.view.ViewGroup

import com.zalrolix.ucd.model.UCDHoliday

class EditHolidayClickListener(val parent: ViewGroup, val menuView: UCDSelectCalendarHolidaysMenuView, val holiday: UCDHoliday, val adapter: UCDSelectCalendarHolidaysMenuView.ExpandableHolidaysAdapter) : View.OnClickListener {

    override fun onClick(v: View) {
        val dialog = UCDAddHolidayDialog(parent.context, menuView.getEventsInMemory(), holiday, menuView.startDate, menuView.ucdFullData?.ucdTemplate, menuView.monthCount).apply {
            this.listener = HolidayEditListener(menuView, this@EditHolidayClickListener.holiday, adapter)
        }
        dialog.show()
    }
}
