/*
 * Builds the default year list newest first: the current calendar year and the eight before it,
 * nine entries in all.
 */
@file:JvmName("YearSelectAdapterKt")

package com.zalrolix.gallerylib.local.adapter

import java.util.Calendar

fun generateDefaultYears(): List<Int> {
    val currentYear = Calendar.getInstance().get(Calendar.YEAR)
    val endYear = currentYear - 8
    return (currentYear downTo endYear).toList()
}
