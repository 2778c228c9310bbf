/*
 * Parcelable group of holidays for one religion in a selectable, expandable list. Gson fills the
 * holidays from holidays_group, and the expand flags default to false.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class UCDHolidayGroup(
    val religion: String?,
    var selected: Boolean,
    val isCustom: Boolean,
    @SerializedName("holidays_group")
    val holidays: MutableList<UCDHoliday>?,
    var hasManualClickExpand: Boolean = false,
    var isExpand: Boolean = false
) : Parcelable
