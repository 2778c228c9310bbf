/*
 * Converts epoch-millisecond tags or timestamps into a year, a zero-based month or a LocalDate in
 * the device's default time zone; a tag that is not a Long yields null.
 */
package com.zalrolix.gallerylib.util

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Calendar

/**
 * Locked because it and getMonthFromTag reuse and mutate the shared calendar; the timestamp
 * variants create their own Calendar instead.
 */
@Synchronized
fun getYearFromTag(tag: Any?): Int? {
    if(tag is Long) {
        calendar.timeInMillis = tag
        return calendar.get(Calendar.YEAR)
    }
    return null
}

fun getYearFromTimestamp(timestamp: Long): Int = Calendar.getInstance().apply {
    timeInMillis = timestamp
}.get(Calendar.YEAR)

@Synchronized
fun getMonthFromTag(tag: Any?): Int? {
    if(tag is Long) {
        calendar.timeInMillis = tag
        return calendar.get(Calendar.MONTH)
    }
    return null
}

fun getMonthFromTimestamp(timestamp: Long): Int = Calendar.getInstance().apply {
    timeInMillis = timestamp
}.get(Calendar.MONTH)

fun getLocalDateFromTag(tag: Any?): LocalDate? {
    if(tag is Long) {
        return Instant.ofEpochMilli(tag).atZone(ZoneId.systemDefault()).toLocalDate()
    }
    return null
}

private val calendar: Calendar = Calendar.getInstance()
