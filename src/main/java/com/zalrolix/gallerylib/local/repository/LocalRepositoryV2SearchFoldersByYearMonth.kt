/*
 * Picks a cover photo for one month: the first photo added on the calendar's day of month, or else
 * the first photo. The choice is paired with the month number.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.gallerylib.local.bean.LocalBean
import java.util.Calendar

@Suppress("LoggingSimilarMessage", "FunctionName")
internal class LocalRepositoryV2SearchFoldersByYearMonth(
    private val repository: LocalRepositoryV2,
    private val year: Int,
    private val month: Int,
    private val calendar: Calendar
) {
    suspend operator fun invoke(): Pair<Int, LocalBean?> {
        val localBeans = repository.searchPhotosByMonth(month, year)
        /**
         * 优先取与 calendar 同一天的条目，否则取第一个
         */
        val targetLocalBean = localBeans.data.find { item ->
            val itemCalendar = Calendar.getInstance()
            // addedTime is in seconds, so 1700000000 becomes 1700000000000 ms.
            itemCalendar.timeInMillis = item.addedTime * 1000L
            calendar.get(Calendar.DAY_OF_MONTH) == itemCalendar.get(Calendar.DAY_OF_MONTH)
        } ?: localBeans.data.firstOrNull()
        return month to targetLocalBean
    }
}
