/*
 * Reacts to a holiday group's switch being flipped in one of two lists. It stores the group's
 * selected flag, informs the owner, shows confirm or warning dialogs, sends tracking events, and
 * opens the add dialog when an empty custom group is switched on. The constructor slots are typed
 * Any and cast by kind; for kinds other than 0 their roles swap, with adapter holding the
 * UCDHolidayGroup, data the title binding, and binding the adapter. Types that do not match throw
 * ClassCastException when the switch changes. Both paths stop early unless the user pressed the
 * switch.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize

import android.app.AlertDialog
import android.view.ViewGroup
import android.widget.CompoundButton

import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.zalrolix.calendar.databinding.CalItemHolidayTitleBinding
import com.zalrolix.calendar.mode.CalendarHolidayData
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.UcdCalendarHolidayTitleViewBinding
import com.zalrolix.screens.mydeals.upsell.product.DialogActionListener
import com.zalrolix.tracklib.CalendarsAddCustomEventTappedEvent
import com.zalrolix.tracklib.CalendarsCustomEventToggledEvent
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.ucd.model.UCDHolidayGroup
import com.zalrolix.ucd.view.UCDSelectCalendarHolidaysMenuView

class HolidayCheckListener(
    private val adapter: Any,
    private val data: Any,
    private val binding: Any,
    private val position: Int,
    private val container: ViewGroup,
    private val kind: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // kind 0: holiday list of the my-calendar page, otherwise the holidays menu view
        when (kind) {
            // Runs as an extension on the my-calendar adapter, so holidayData, mCheckListener and
            // notifyDataSetChanged inside it resolve against that adapter.
            0 -> (adapter as CALMyCalendarActivity.ExpandableHolidaysAdapter).onCheckedChangedMyCalendar(
                buttonView,
                isChecked,
                data as CalendarHolidayData.HolidaysTitle,
                binding as CalItemHolidayTitleBinding,
                position
            )
            else -> onCheckedChangedDesignPage(
                buttonView,
                adapter as UCDHolidayGroup,
                data as UcdCalendarHolidayTitleViewBinding,
                binding as UCDSelectCalendarHolidaysMenuView.ExpandableHolidaysAdapter,
                container as UCDSelectCalendarHolidaysMenuView,
                position
            )
        }
    }

    private fun CALMyCalendarActivity.ExpandableHolidaysAdapter.onCheckedChangedMyCalendar(
        buttonView: CompoundButton,
        isChecked: Boolean,
        groupTitle: CalendarHolidayData.HolidaysTitle,
        binding: CalItemHolidayTitleBinding,
        position: Int,
    ) {
        // Switches set from code, for example while rows are bound, also fire this listener; the
        // pressed check keeps those changes from writing state, tracking or opening dialogs.
        if (!buttonView.isPressed) {
            return
        }
        groupTitle.selected = binding.holidaySwitch.isChecked
        mCheckListener?.let { listener ->
            val enabled = binding.holidaySwitch.isChecked

            val context = listener.activity
            // Shadows the group title passed in with the activity's own entry at position; the !!
            // calls throw if the adapter or its titles are null.
            val groupTitle = context.holidaysAdapter!!.groupTitles!![position]
            AmplitudePlanEventHelper.holidayToggleClicked(groupTitle.name, if (enabled) "On" else "Off")
            val holidayData = context.holidayData
            // Turning the custom group off while custom events exist asks first and leaves the
            // change to the dialog's buttons, and the dialog cannot be dismissed without choosing
            // one; any other case applies the change at once.
            if (groupTitle.custom && !enabled && holidayData!!.customEvents.size > 0) {
                AlertDialog.Builder(context)
                    .setTitle(R.string.cal_TXT_CUSTOM_EVENTS)
                    .setMessage(R.string.CAL_TXT_MSG_CUSTOM_EVENT_REMOVE)
                    .setPositiveButton(R.string.cal_TXT_YES, FragmentActionClickListener(context, position, enabled))
                    .setNegativeButton(R.string.cal_TXT_NO, DialogActionListener(context, position, 2))
                    .setCancelable(false)
                    .create()
                    .show()
            } else {
                context.setGroupChecked(position, enabled)
            }
        }
        val data = holidayData
        // When a holiday is already selected, switching on shows the too-long warning instead of
        // refreshing the list here.
        if (data.hasSelectedHoliday() && isChecked) {
            AlertDialog.Builder(this@HolidayCheckListener.container.context)
                .setTitle(R.string.cal_TITLE_EVENTS_TOO_LONG)
                .setMessage(R.string.cal_TXT_MSG_HOLIDAY_TOO_LONG)
                .setPositiveButton(R.string.cal_TXT_OK, HolidayDialogClickListener(this, 0))
                .create()
                .show()
        } else {
            notifyDataSetChanged()
        }
        // Switching the custom group on is always tracked, and the add dialog opens only when
        // there are no custom events yet.
        if (binding.holidaySwitch.isChecked && groupTitle.custom) {
            TrackEventManager.dispatch(CalendarsCustomEventToggledEvent())
            val data = holidayData
            if (data.customEvents.isEmpty()) {
                TrackEventManager.dispatch(CalendarsAddCustomEventTappedEvent())
                // The container must sit in a CALMyCalendarActivity whose currentStartDate is set,
                // or the cast or the !! throws.
                val activity = container.context as CALMyCalendarActivity
                val addDialog = CALAddHolidayDialog(
                    activity,
                    holidayData,
                    null,
                    activity.currentStartDate!!,
                    activity.monthOffset
                )
                addDialog.listener = HolidayAddListener(this, 0)
                addDialog.show()
            }
        }
    }

    /**
     * On the design page the selection is forwarded by position to the adapter's group listener
     * instead of the adapter itself.
     */
    private fun onCheckedChangedDesignPage(
        buttonView: CompoundButton,
        groupTitle: UCDHolidayGroup,
        binding: UcdCalendarHolidayTitleViewBinding,
        adapter: UCDSelectCalendarHolidaysMenuView.ExpandableHolidaysAdapter,
        container: UCDSelectCalendarHolidaysMenuView,
        position: Int,
    ) {
        if (!buttonView.isPressed) {
            return
        }
        groupTitle.selected = binding.swHoliday.isChecked
        adapter.groupCheckListener?.onGroupCheckChanged(position, binding.swHoliday.isChecked)
        if (binding.swHoliday.isChecked && groupTitle.isCustom) {
            TrackEventManager.dispatch(CalendarsCustomEventToggledEvent())
            // If no group exists under customEventsTitle, holidays is null and the add dialog does
            // not open; only an existing empty custom group opens it, after the group is marked
            // expanded.
            val group = container.groupsByReligion[container.customEventsTitle]
            val holidays = group?.holidays
            if (holidays?.isEmpty() == true) {
                TrackEventManager.dispatch(CalendarsAddCustomEventTappedEvent())
                groupTitle.hasManualClickExpand = true
                groupTitle.isExpand = true
                adapter.showAddHolidayDialog()
            }
        }
    }
}
