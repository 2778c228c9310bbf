/*
 * Handles the three buttons of the add-holiday dialog, chosen by the action code given at
 * construction. Code 0 opens a date picker seeded with the date already typed, 1 cancels, and any
 * other value validates the inputs and hands a new or edited holiday to the dialog's listener.
 * Saving runs the empty check, the dialog's input-valid flag and a duplicate check in that order.
 * At the first failure it shows an alert and returns, and it dismisses the dialog only after a
 * successful save.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize

import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.account.DialogDismissListener
import com.zalrolix.calendar.mode.CalendarHolidayData
import com.zalrolix.fpie.R
import com.zalrolix.tracklib.CalendarsCustomEventDialogAddTappedEvent
import com.zalrolix.tracklib.CalendarsCustomEventDialogCancelTappedEvent
import com.zalrolix.tracklib.TrackEventManager
import app.dialogs.DialogClickHandler
import java.util.Date

class AddHolidayClickListener(private val dialog: CALAddHolidayDialog, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            // Passing the current text lets the picker start on the date already entered; an empty
            // field passes null instead.
            ACTION_CLICK_CALENDAR -> (if (!TextUtils.isEmpty(dialog.binding.edtEventDate.text)) {
                val content = dialog.binding.edtEventDate.text.toString()
                CALEventsDatePicker(dialog.context, dialog.startDate, dialog.index, content)
            } else {
                CALEventsDatePicker(dialog.context, dialog.startDate, dialog.index, null)
            }).let { datePicker: CALEventsDatePicker ->
                    val title = AlertDialog.Builder(dialog.context)
                        .setView(datePicker)
                        .setTitle(R.string.cal_TXT_DATE)
                        .setPositiveButton(R.string.cal_TXT_DONE,
                            DialogClickHandler(9, dialog, datePicker))
                        .create()
                    title.show()
                }

            ACTION_CANCEL -> {
                dialog.dismiss()
                TrackEventManager.dispatch(CalendarsCustomEventDialogCancelTappedEvent())
            }

            // any other action adds the event
            else -> {
                // The add tap is tracked before validation, so it is recorded even when an alert
                // stops the save.
                TrackEventManager.dispatch(CalendarsCustomEventDialogAddTappedEvent())
                val binding = dialog.binding
                val holiday = dialog.holiday
                // Only the name is trimmed before the check, so a name made only of spaces counts
                // as empty; the date text is not trimmed.
                if (TextUtils.isEmpty(binding.edtEventDate.text)
                    || TextUtils.isEmpty(binding.edtEventName.text.trim())
                ) {
                    // date or name is empty
                    AlertDialog.Builder(dialog.context)
                        .setTitle(R.string.cal_TITLE_HOLIDAY_EMPTY)
                        .setMessage(R.string.cal_TXT_MSG_HOLIDAY_EMPTY)
                        .setPositiveButton(R.string.cal_TXT_OK, DialogDismissListener(11))
                        .create().show()
                    return
                }
                if (!dialog.inputValid) {
                    AlertDialog.Builder(dialog.context)
                        .setTitle(R.string.cal_TITLE_EVENTS_TOO_LONG)
                        .setMessage(R.string.cal_TXT_MSG_EVENTS_TOO_LONG)
                        .setPositiveButton(R.string.cal_TXT_OK, DialogDismissListener(12))
                        .create().show()
                    return
                }
                // A parse failure is only logged: dateTime stays null, so shortDate is saved as
                // null while the stored date is still computed from the raw text.
                var dateTime: Date? = null
                try {
                    val dateStr = binding.edtEventDate.text.toString()
                    dateTime = CalendarHolidayData.getSdfDisplayed().parse(dateStr)
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
                val date = CALAddHolidayDialog.toStoredDateFormat(
                    binding.edtEventDate.text.toString()
                )
                val shortSdf = CalendarHolidayData.getShortSdf()
                val dateShort = if (dateTime != null) shortSdf.format(dateTime) else null
                val name = binding.edtEventName.text.trim().toString()
                // check holidays if exist
                val customEvents = dialog.holidayData.customEvents
                // The duplicate search compares the stored date and the trimmed name against every
                // existing custom event and keeps the first match.
                var foundHoliday: CalendarHolidayData.Holidays? = null
                for (curr in customEvents) {
                    if (TextUtils.equals(curr.date, date) && TextUtils.equals(curr.name, name)) {
                        foundHoliday = curr
                        break
                    }
                }
                // A match blocks only a new event; when holiday is non-null the match is ignored,
                // so an edit is saved even if it equals an existing entry, including itself.
                if (foundHoliday != null && holiday == null) {
                    // the events is same with existed events;
                    AlertDialog.Builder(dialog.context)
                        .setMessage(R.string.cal_SAME_EVENTS_ALERT)
                        .setPositiveButton(R.string.cal_TXT_OK, DialogDismissListener(13))
                        .create().show()
                    return
                }
                // Editing updates the existing object in place and passes that same instance to
                // onHolidayAdded; adding builds a new Holidays stamped with the current time.
                if (holiday != null) {
                    holiday.name = name
                    holiday.date = date
                    holiday.shortDate = dateShort
                    val listener = dialog.listener
                    listener?.onHolidayAdded(holiday)
                } else {
                    dialog.listener?.onHolidayAdded(
                            CalendarHolidayData.Holidays("Custom Events",
                                0,
                                true,
                                date,
                                dateShort,name,
                                true, false, false,
                                true,
                                System.currentTimeMillis())
                    )

                }
                dialog.dismiss()
            }
        }
    }

    companion object {
        private const val ACTION_CLICK_CALENDAR = 0
        private const val ACTION_CANCEL = 1
    }
}
