/*
 * Dialog button handler that reloads the layout templates for the activity's theme list item,
 * passing true to the view model.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize

import android.content.DialogInterface

class CalendarSizeRefreshClickListener(private val activity: CALCalendarSizeActivityV2) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        activity.viewModel.refreshLayoutTemplates(activity, activity.getThemeListItem()!!, true)
    }
}
