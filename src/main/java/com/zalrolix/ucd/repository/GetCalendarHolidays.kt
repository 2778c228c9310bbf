/*
 * Fetches holidays for the year the current template's calendar starts in, or the current year if
 * none is set. Success needs a response with a holiday list, and anything else is Failed.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.ucd.model.UCDGetHolidaysApiState
import com.zalrolix.ucd.network.UCDApiStores
import java.util.Calendar

suspend fun getCalendarHolidays(): UCDGetHolidaysApiState {
    return try {
        val currentYear = Calendar.getInstance()[Calendar.YEAR].toString()
        val apis = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
        val startDate = UCDTemplateRepository.fullDataState.value?.ucdTemplate?.calendarStartingDate?.split("-")
        // A start date in yyyy-MM-dd form yields its year part. A missing template or start date
        // falls back to currentYear.
        val year = startDate?.getOrNull(0) ?: currentYear
        val response = apis.getCalendarHolidays(year)
        if (response != null && response.holidays != null) {
            UCDGetHolidaysApiState.Success(response)
        } else UCDGetHolidaysApiState.Failed
    } catch (e: Exception) {
        UCDGetHolidaysApiState.Failed
    }
}
