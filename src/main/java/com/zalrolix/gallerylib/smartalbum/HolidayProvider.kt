/*
 * Lookup contract returning Holiday lists, either all of them or filtered by region, date range or
 * type.
 */
package com.zalrolix.gallerylib.smartalbum

import java.time.LocalDate

/**
 * Boundary for holiday lookups.
 */
interface HolidayProvider {
    fun getAllHolidays(): List<Holiday>

    fun getHolidaysByRegion(region: String): List<Holiday>

    fun getHolidaysInRange(startDate: LocalDate, endDate: LocalDate): List<Holiday>

    fun getHolidaysByType(holidayType: String): List<Holiday>
}
