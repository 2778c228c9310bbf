/*
 * Holds a start and end Date as one value.
 */
package com.zalrolix.gallerylib.googlephoto.bean

data class DateRange(
    val startDate: Date,
    val endDate: Date
)
