package com.zalrolix.gallerylib.smartalbum

import java.time.LocalDate

/**
 * Spans are checked by durationHours rather than by date difference, so 72 means three days.
 */
interface TimePeriodProvider {
    /**
     * Checks the properties of a series of days to see if there is some kind of short name or
     * phrase that can be used to identify them, or returns null if there is none.
     */
    fun describePeriod(
        startDate: LocalDate,
        endDate: LocalDate,
        durationHours: Long,
        isBatchJob: Boolean?,
        holidays: List<Holiday>
    ): String?

    /**
     * Determines if a given name for a time period is known to this provider.
     */
    fun isKnownPeriodName(name: String?): Boolean
}
