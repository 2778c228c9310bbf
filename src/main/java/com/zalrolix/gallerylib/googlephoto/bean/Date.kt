package com.zalrolix.gallerylib.googlephoto.bean

/**
 * A calendar date as the Google Photos search filter takes it (DateFilter, DateRange).
 * A zero year, month or day matches any value of that field.
 */
data class Date(
    val year: Int = 0,
    val month: Int = 0,
    val day: Int = 0
)
