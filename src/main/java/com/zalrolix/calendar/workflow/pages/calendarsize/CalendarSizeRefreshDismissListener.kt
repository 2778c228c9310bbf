/*
 * Dialog button handler that dismisses the dialog and then reloads the layout templates for the
 * activity's theme list item, passing false.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize

import android.content.DialogInterface

class CalendarSizeRefreshDismissListener(private val activity: CALCalendarSizeActivityV2) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
        activity.viewModel.refreshLayoutTemplates(activity, activity.getThemeListItem()!!, false)
    }
}
