/*
 * Writes holiday names into the holiday text slots of each calendar theme page and saves the
 * template when a slot changed. It takes the year from calendarStartingDate and uses each page's
 * position as its month. For each day slot with status "0", it looks up that date with
 * findHolidayBy and fills the paired holiday slot, or gives the slot status "1" when nothing falls
 * on that date. Edited pages collect in templatesChanged, keeping one entry per page. They are
 * then merged into a copy of the template, which is saved with autoSave; the result is Success or
 * NoChange.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDHoliday
import com.zalrolix.ucd.model.UCDSaveXmlApiState
import com.zalrolix.ucd.model.UCDSubTemplate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Writes the wanted holidays into the holiday text slots of the calendar theme pages
 * and saves the template when any slot changed.
 */
internal suspend fun UCDTemplateRepository.saveHolidays(
    holidays: List<UCDHoliday>?
): UCDSaveXmlApiState {
    // When ucdFullData or its template is null, subTemplates is null too, so nothing changes and
    // NoChange is returned.
    val ucdTemplate = ucdFullData.value?.ucdTemplate

    val templatesChanged = mutableListOf<UCDSubTemplate>()

    // Locale.US keeps the digits fixed whatever the device locale is; the yyyy-MM-dd form below is
    // the date key passed to findHolidayBy.
    val inputYearBaseMonthFormatter = SimpleDateFormat("yyyy-MM", Locale.US)
    val inputDateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    val calendarStartingDate = ucdTemplate?.calendarStartingDate
    val startDate = calendarStartingDate?.let {
        inputYearBaseMonthFormatter.parse(it)
    }
    // Without a start date the calendar keeps the current time, so initialYear is the current
    // year; with one, only its year is used.
    val calendar = Calendar.getInstance()
    if (startDate != null) {
        calendar.time = startDate
    }
    val initialYear: Int = calendar[Calendar.YEAR]
    val showHolidayAtBottom = ucdTemplate?.showHolidayAtBottom() ?: false

    val subTemplates = ucdTemplate?.subTemplates?.filter {
        // Elvis binds tighter than >, so a null calendarThemeId counts as 0 and that page is left
        // out.
        it.calendarThemeId ?: 0 > 0
    }

    // Look up the holidays for each day slot of every calendar theme page
    subTemplates?.forEachIndexed { monthIndex, t ->
        val textObjects = t.textObjects ?: emptyList()
        // Day and holiday slots are paired by their position in these two filtered lists;
        // getOrNull gives null when there are fewer holiday slots, and then nothing is written for
        // that day.
        val textSlotDates = textObjects.filter { it.isDay() }
        val holidayObjects = textObjects.filter { it.isHoliday() }
        textSlotDates.forEachIndexed { slotIndex, textSlotDate ->
            var newHolidayObject: TextObject? = null
            var actualHolidayTextSlot = holidayObjects.getOrNull(slotIndex)
            // While holidays are given, day slots whose status is not "0" are left alone; a null
            // or empty list instead sends every slot to the reset branch below.
            if (textSlotDate.status == "0" && !holidays.isNullOrEmpty()) {
                // In the second row, use the holiday slot seven places earlier when its day slot has status "1"
                if (slotIndex >= 7 && slotIndex < 14 && showHolidayAtBottom) {
                    // For slot 9 the index is 2: if day slot 2 has status "1", the text goes into
                    // holiday slot 2 instead of 9.
                    val index = slotIndex - 7
                    val upperDaySlot = textSlotDates.getOrNull(index)
                    val upperHolidaySlot = holidayObjects.getOrNull(index)
                    if (upperDaySlot != null && upperHolidaySlot != null && upperDaySlot.status == "1") {
                        actualHolidayTextSlot = upperHolidaySlot
                    }
                }

                // Non-numeric day text gives null, and the slot is skipped, as is any day over 31.
                val day = textSlotDate.txt?.toIntOrNull()
                if (day != null && day <= 31) {
                    // The year is set again for every slot because an earlier lenient rollover may
                    // have moved the shared calendar into another year.
                    calendar[Calendar.YEAR] = initialYear
                    // monthIndex is the position among the filtered pages and Calendar months
                    // start at 0, so the first page is January; the calendar is lenient, so index
                    // 12 rolls into the next January and day 31 on index 3 becomes the first of
                    // the following month.
                    calendar[Calendar.MONTH] = monthIndex
                    calendar[Calendar.DAY_OF_MONTH] = day
                    // Shadows the day slot with the formatted yyyy-MM-dd key until the end of this
                    // block.
                    val textSlotDate =
                        inputDateFormatter.format(
                            calendar.time
                        )

                    val holidaysWanted =
                        findHolidayBy(
                            holidays,
                            textSlotDate,
                            null
                        )

                    Log.d(
                        "UCDTemplateRepository",
                        "saveHoliday  textSlotDate = $textSlotDate holidaysWanted = $holidaysWanted"
                    )
                    //init this slot
                    if (holidaysWanted.isNotEmpty()) {
                        var finalHolidays: MutableList<UCDHoliday>

                        // Holidays go above custom events, or below them when showHolidayAtBottom is set
                        val customEventStr =
                            AppInfo.application.resources.getString(R.string.ucd_custom_events)
                        val ucdHolidays = mutableListOf<UCDHoliday>()
                        val customEvents = mutableListOf<UCDHoliday>()
                        // Entries are split by whether religion equals the localized custom-events
                        // string.
                        holidaysWanted.forEach {
                            if (it.religion == customEventStr) {
                                customEvents.add(it)
                            } else {
                                ucdHolidays.add(it)
                            }
                        }
                        // Example: wanted [A (custom), B, C] gives [A, B, C] when
                        // showHolidayAtBottom is set and [B, C, A] otherwise.
                        if (showHolidayAtBottom) {
                            finalHolidays = customEvents.apply {
                                addAll(ucdHolidays)
                            }
                        } else {
                            finalHolidays = ucdHolidays.apply {
                                addAll(customEvents)
                            }
                        }

                        /**
                         * Make sure that data does not contain duplicate data
                         * Do't change the order, block the second and following event which have the same data
                         */
                        finalHolidays.apply {
                            // Keeps the first occurrence of each holiday name and drops null
                            // names, so [X, Y, X] becomes X, Y.
                            val noRepeatOfHoliday = mutableListOf<String>()
                            forEach { h ->
                                h.holiday?.let {
                                    if (!noRepeatOfHoliday.contains(it)) {
                                        noRepeatOfHoliday.add(it)
                                    }
                                }
                            }

                            // "\\n" is a backslash followed by n, not a line break, so the example
                            // gives the text X\nY.
                            val finalHolidayStr =
                                noRepeatOfHoliday.joinToString("\\n")

                            Log.d(
                                "UCDTemplateRepository",
                                "saveHoliday  textSlotDate = $textSlotDate holidaysWanted = $holidaysWanted " +
                                        "finalHolidays = $finalHolidays holidayStr = $finalHolidayStr"
                            )

                            // When there is no holiday slot this stays null and nothing is saved
                            // for the day.
                            newHolidayObject = actualHolidayTextSlot?.copy(
                                status = "0",
                                txt = finalHolidayStr
                            )
                        }

                    } else {
                        if (actualHolidayTextSlot != null) {
                            // No holiday falls on this date, so the slot keeps its text and only
                            // gets status "1".
                            newHolidayObject = actualHolidayTextSlot
                                ?.copy(
                                    status = "1",
                                )
                        }
                    }
                }
            } else if (holidays.isNullOrEmpty()) {
                // With no holidays at all, every paired holiday slot gets status "1" whatever its
                // day slot's status is.
                newHolidayObject =
                    actualHolidayTextSlot
                        ?.copy(
                            status = "1"
                        )
            }

            //Only save those has been change
            if (actualHolidayTextSlot != null
                && newHolidayObject != null
                && (newHolidayObject!!.status != actualHolidayTextSlot?.status || newHolidayObject!!.txt != actualHolidayTextSlot?.txt)
            ) {
                // Reached only when the copy differs from the slot in status or txt; a copy equal
                // in both is dropped.
                Log.d(
                    "UCDTemplateRepository",
                    "themeTemplateId = ${t.id} " +
                            "newHolidayObject id = ${newHolidayObject?.id} txt = ${newHolidayObject?.txt}  status = ${newHolidayObject?.status} " +
                            "actualHolidayTextSlot = ${actualHolidayTextSlot?.id} text = ${actualHolidayTextSlot?.txt} " +
                            "status = ${actualHolidayTextSlot?.status}"
                )
                val templateId = t.id
                if (templateId != null) {
                    // if templatesChanged has the same template which has been updated in current round, we replace the new update one
                    // if not, we start from the current template
                    val oldTemplate = templatesChanged.find { it.id == templateId }
                    if (oldTemplate != null) templatesChanged.remove(oldTemplate)
                    // Starting from the earlier edited copy keeps the slots already changed on
                    // this page; starting from t again would lose them, since t is the unedited
                    // page.
                    val ucdTemplateToSave = oldTemplate ?: t

                    val newT = ucdTemplateToSave.run {
                        val objectsEdited =
                            this.textObjects?.map {
                                // Objects are matched by id, so any object sharing the new slot's
                                // id is replaced too.
                                if (it.id == newHolidayObject?.id) {
                                    newHolidayObject!!
                                } else {
                                    it
                                }
                            }

                        this.copy(
                            textObjects = objectsEdited
                        )
                    }
                    // Each page appears at most once in templatesChanged, holding every edit made
                    // to it so far.
                    templatesChanged.add(newT)
                }
            }
        }
    }
    Log.d("UCDTemplateRepository", "saveHolidays templatesChanged = $templatesChanged")

    // Pages are merged back by id into the full subTemplates list, so unchanged pages and pages
    // without a theme id stay as they were.
    if (templatesChanged.size > 0) {
        /**
         * Put the changed sub templates into a copy of the template
         */
        val newUcdTemplate = ucdTemplate?.copy(
            subTemplates = ucdTemplate?.subTemplates?.map { tt ->
                templatesChanged.find { tc ->
                    tc.id == tt.id
                } ?: tt
            }
        )

        //save the updated template
        saveUcdTemplate(
            newUcdTemplate,
            autoSave = true
        )

        // Returned once saveUcdTemplate has completed; NoChange below means no holiday slot
        // differed, so nothing was saved.
        return UCDSaveXmlApiState.Success(null)
    } else {
        return UCDSaveXmlApiState.NoChange
    }
}
