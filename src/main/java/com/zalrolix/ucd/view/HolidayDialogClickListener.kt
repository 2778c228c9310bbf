/*
 * Handles the add-holiday dialog's buttons: one opens a date picker, one cancels with a tracking
 * event, and any other action validates the entered date and title and reports a new or edited
 * holiday to the dialog's listener. addDone reads the dialog's binding, events, holiday and
 * template. It stops with an alert at the first failing check and dismisses the dialog only after
 * the listener step. When the dialog holds an existing holiday, the edited copy skips the size
 * checks.
 */
package com.zalrolix.ucd.view

import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.calendar.mode.CalendarHolidayData
import com.zalrolix.calendar.workflow.pages.calendarsize.CALEventsDatePicker
import com.zalrolix.fpie.R
import com.zalrolix.tracklib.CalendarsCustomEventDialogAddTappedEvent
import com.zalrolix.tracklib.CalendarsCustomEventDialogCancelTappedEvent
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.ucd.fragment.DialogDismissListener
import com.zalrolix.ucd.model.UCDHoliday

import java.text.DateFormat
import java.util.Date

class HolidayDialogClickListener(val dialog: UCDAddHolidayDialog, val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        // Any action other than the two constants runs addDone.
        when (action) {
            ACTION_EVENT_TIME -> {
                var defaultDate: String? = null
                // A date already shown on the button becomes the picker's default; an empty button
                // leaves it null.
                if (!TextUtils.isEmpty(dialog.binding.btnDate.text)) {
                    defaultDate = dialog.binding.btnDate.text.toString()
                }
                val datePicker = CALEventsDatePicker(dialog.context, dialog.currentStartDate, dialog.position, defaultDate)
                val alert = AlertDialog.Builder(dialog.context)
                alert.setView(datePicker).setTitle(R.string.cal_TXT_DATE).setPositiveButton(R.string.cal_TXT_DONE, DatePickerDialogClickListener(dialog, datePicker)).create().show()
            }

            ACTION_CANCEL -> {
                dialog.dismiss()
                TrackEventManager.dispatch(CalendarsCustomEventDialogCancelTappedEvent())
            }

            else ->
                addDone(dialog)
        }
    }

    companion object {
        internal const val ACTION_EVENT_TIME = 0
        internal const val ACTION_CANCEL = 1


        fun addDone(dialog: UCDAddHolidayDialog) {
            // The add tap is tracked before validation, so it is recorded even when an alert
            // rejects the input.
            TrackEventManager.dispatch(CalendarsCustomEventDialogAddTappedEvent())
            val binding = dialog.binding
            val holiday = dialog.holiday
            val events = dialog.events
            // Both the date button and the trimmed title must be non-empty; otherwise the
            // empty-holiday alert in the else branch is shown and nothing is added.
            if (!(TextUtils.isEmpty(binding.btnDate.text)
                            || TextUtils.isEmpty(binding.edtEventTitle.text.trim()))
            ) {
                // When hasInput is false, the events-too-long alert is shown and the dialog stays
                // open.
                if (!dialog.hasInput) {
                    val builder = AlertDialog.Builder(dialog.context)
                    builder.setTitle(R.string.cal_TITLE_EVENTS_TOO_LONG)
                    builder.setMessage(R.string.cal_TXT_MSG_EVENTS_TOO_LONG)
                    builder.setPositiveButton(R.string.cal_TXT_OK, DialogDismissListener(6)).create().show()

                    return
                }

                var unformattedDate: Date? = null
                try {
                    unformattedDate = CalendarHolidayData.getSdfDisplayed().parse(dialog.binding.btnDate.text.toString())
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }

                // the displayed date converted to the stored format
                var date: String? = null
                val displayedDate = dialog.binding.btnDate.text.toString()
                try {
                    // If parsing fails, date stays null, so the duplicate and page checks compare
                    // only against holidays whose date is also null.
                    val parsedDate = CalendarHolidayData.getSdfDisplayed().parse(displayedDate)
                    if (parsedDate != null) {
                        date = CalendarHolidayData.getSdfStored().format(parsedDate)
                    }
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }

                val shortSdf: DateFormat = CalendarHolidayData.getShortSdf()
                if (unformattedDate != null) {
                    shortSdf.format(unformattedDate)
                }
                val description = binding.edtEventTitle.text.trim().toString()

                var existingHoliday: UCDHoliday? = null
                // A match needs equal stored date and equal trimmed description, and it blocks
                // only a new holiday, not an edit.
                for (h in events.orEmpty()) {
                    if (TextUtils.equals(h.holidayDate, date) && TextUtils.equals(h.holiday, description)) {
                        existingHoliday = h
                        break
                    }
                }
                if (existingHoliday != null && holiday == null) {
                    val builder = AlertDialog.Builder(dialog.context)
                    builder.setMessage(R.string.cal_SAME_EVENTS_ALERT)
                    builder.setPositiveButton(R.string.cal_TXT_OK, DialogDismissListener(7)).create()
                            .show()

                    return
                }


                if (holiday != null) {
                    // The copy keeps the original's other fields and is forced to non-default and
                    // selected.
                    dialog.listener?.onEventAdded(holiday.copy(holiday = description, holidayDate = date, isDefault = false, isSelected = true))
                } else {


                    var isHalfDay = false

                    if (unformattedDate != null) {
                        // A null template or an unparsable date counts as a full day.
                        isHalfDay = dialog.template?.isHalfDay(unformattedDate) == true
                    }


                    // This is the untrimmed length, so surrounding spaces count towards the
                    // limits.
                    val charsLeftInInputField = binding.edtEventTitle.text.length
                    var allowedPages = 0

                    // a half day allows fewer pages than a full day
                    if (isHalfDay) {
                        // Each page allows 30 characters: a half day allows 2 pages or 60
                        // characters, a full day 4 pages or 120.
                        allowedPages = 2
                    } else {
                        allowedPages = 4
                    }


                    var totalCountsOfPageOnSelectedDate = 0
                    // Pages of existing holidays on the same stored date are summed with those of
                    // the new title.
                    for (h in events.orEmpty().filter { it -> it.holidayDate == date }) {
                        totalCountsOfPageOnSelectedDate = totalCountsOfPageOnSelectedDate + UCDAddHolidayDialog.countPages(h.holiday)
                    }
                    totalCountsOfPageOnSelectedDate = totalCountsOfPageOnSelectedDate + UCDAddHolidayDialog.countPages(dialog.binding.edtEventTitle.text.toString())

                    var totalTextLengthOnSelectedDate = 0
                    for (h in events.orEmpty().filter { it -> it.holidayDate == date }) {
                        totalTextLengthOnSelectedDate = totalTextLengthOnSelectedDate + (h.holiday?.length ?: 0)
                    }
                    // Example on a full day: existing titles of 70 and 35 characters plus a
                    // 20-character input give 125, above 120, so the add is refused.
                    totalTextLengthOnSelectedDate = totalTextLengthOnSelectedDate + charsLeftInInputField

                    // A single title above the day's whole limit gets its own message before the
                    // combined totals are checked.
                    if (charsLeftInInputField > allowedPages * 30) {
                        val builder = AlertDialog.Builder(dialog.context)
                        builder.setMessage(R.string.UCD_EVENT_TOO_LONG)
                        builder.setPositiveButton(R.string.cal_TXT_OK, DialogDismissListener(8)).create().show()

                        return
                    }

                    if (totalCountsOfPageOnSelectedDate > allowedPages || totalTextLengthOnSelectedDate > allowedPages * 30) {
                        val builder = AlertDialog.Builder(dialog.context)
                        builder.setMessage(R.string.UCD_EVENT_CANT_ADD_MORE)
                        builder.setPositiveButton(R.string.cal_TXT_OK, DialogDismissListener(9)).create().show()

                        return
                    }

                    // The id joins description and stored date, for example "Party-" followed
                    // by the date.
                    val h = UCDHoliday(id = "$description-$date", holiday = description,
                            religion = dialog.context.resources.getString(R.string.ucd_custom_events), holidayDate = date, isDefault = false, isSelected = true)
                    dialog.listener?.onEventAdded(h)
                }
                // Every rejected case returns earlier with the dialog still open.
                dialog.dismiss()
            } else {
                val builder = AlertDialog.Builder(dialog.context)
                builder.setTitle(R.string.cal_TITLE_HOLIDAY_EMPTY)
                builder.setMessage(R.string.cal_TXT_MSG_HOLIDAY_EMPTY)
                builder.setPositiveButton(R.string.cal_TXT_OK, DialogDismissListener(5)).create().show()
            }
        }
    }
}
