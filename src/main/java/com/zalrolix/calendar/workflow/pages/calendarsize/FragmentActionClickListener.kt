package com.zalrolix.calendar.workflow.pages.calendarsize

import android.content.DialogInterface

/** Yes to removing the custom events: the holiday group takes the state the switch was given. */
internal class FragmentActionClickListener(
    private val activity: CALMyCalendarActivity,
    private val position: Int,
    private val enabled: Boolean
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.setGroupChecked(position, enabled)
    }
}
