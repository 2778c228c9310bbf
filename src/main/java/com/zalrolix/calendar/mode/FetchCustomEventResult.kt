/*
 * Models the result of fetching custom holidays. Success carries the holiday list. Every Failure
 * instance equals every other and hashes to zero, so all failures compare as one value.
 */
package com.zalrolix.calendar.mode

import java.util.ArrayList

interface FetchCustomEventResult {
    data class Success(val customHolidays: ArrayList<CalendarHolidayData.Holidays>): FetchCustomEventResult {
        override fun toString(): String {
            return "Success(customHolidays=$customHolidays)"
        }
    }
    class Failure(): FetchCustomEventResult {
        override fun equals(other: Any?): Boolean {
            return this === other || other is Failure
        }

        override fun hashCode(): Int {
            return 0
        }

        override fun toString(): String {
            return "Failure(message=null)"
        }
    }
}
