/*
 * Parcelable calendar details mapped by Gson; designName has no SerializedName, so Gson matches
 * its field name.
 */
package com.zalrolix.calendar.info

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PDPCalendarData(
    @SerializedName("is_precurated_calendar")
    val isPreCuratedCalendar: Boolean,
    val designName: String,
) : Parcelable
