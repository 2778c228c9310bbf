/*
 * Gson-mapped, parcelable response holding custom event strings and a result flag. toHolidays
 * turns each well-formed "date|name" string into a holiday entry and drops the rest.
 */
package com.zalrolix.calendar.mode

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.text.SimpleDateFormat
import java.util.Locale

@Parcelize
data class CustomEventsResponse(
    @SerializedName("custom_events")
    val customEvents: MutableList<String>? = null,

    @SerializedName("result")
    val isSuccess: Boolean = false
) : Parcelable {
    
    /**
     * 自定义事件转换为 Holidays 列表
     */
    fun toHolidays(): ArrayList<CalendarHolidayData.Holidays> {
        val result = arrayListOf<CalendarHolidayData.Holidays>()
        customEvents?.forEach { eventStr ->
            try {
                // Only strings with exactly one "|" are used; zero or several separators skip the
                // entry. Both parts are trimmed.
                val parts = eventStr.split("|")
                if (parts.size == 2) {
                    val dateStr = parts[0].trim()
                    val eventName = parts[1].trim()
                    
                    // 验证日期格式
                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    // Text that cannot be parsed throws ParseException, which the catch below
                    // absorbs, so one bad entry never stops the others.
                    val date = sdf.parse(dateStr) ?: return@forEach
                    
                    // The entry keeps the trimmed input date text and also this reformatted short
                    // form.
                    val holidayDate = CalendarHolidayData.getShortSdf().format(date)
                    val holiday = CalendarHolidayData.Holidays(
                        "Custom Events",
                        0,
                        true,
                        dateStr,
                        holidayDate,
                        eventName,
                        true,
                        false,
                        false,
                        true,
                        System.currentTimeMillis()
                    )
                    result.add(holiday)
                }
            } catch (e: Throwable) {
                // 忽略无效的事件字符串
            }
        }
        return result
    }
}
