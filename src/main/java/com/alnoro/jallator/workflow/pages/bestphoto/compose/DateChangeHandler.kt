/*
 * Adapts a one-date callback to a two-date one: kind 0 passes the new date second, and any other
 * kind passes it first.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose

import java.time.LocalDate

class DateChangeHandler(
    val onDateChange: (LocalDate, LocalDate) -> Unit,
    val date: LocalDate,
    val kind: Int
) : Function1<LocalDate, Unit> {
    override fun invoke(newDate: LocalDate) {
        if (kind != 0) {
            onDateChange(newDate, date)
        } else {
            onDateChange(date, newDate)
        }
    }
}
