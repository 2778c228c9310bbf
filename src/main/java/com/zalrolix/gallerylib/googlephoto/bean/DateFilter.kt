/*
 * Limits a media search to given dates or date ranges; both default to null.
 */
package com.zalrolix.gallerylib.googlephoto.bean

data class DateFilter(
    val dates: List<Date>? = null,
    val ranges: List<DateRange>? = null,
)
