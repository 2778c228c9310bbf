/*
 * Parcelable holiday response wrapping a nullable list of holiday groups.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class UCDGetHolidaysResponse(
    val holidays: List<UCDHolidayGroup>?
): Parcelable
