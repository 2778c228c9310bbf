/*
 * Parcelable holiday record that Gson fills from snake_case JSON keys. It carries a mutable
 * selection flag and a helper that turns its yyyy-MM-dd date into a short display form.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.text.SimpleDateFormat
import java.util.Locale

@Parcelize
data class UCDHoliday(
    val id: String?,
    val holiday: String?,
    val religion: String?,
    @SerializedName("holiday_date")
    val holidayDate: String?,
    @SerializedName("is_default")
    val isDefault: Boolean?,
    var isSelected: Boolean
) : Parcelable {
    companion object {
        val SHORT_SDF = SimpleDateFormat("MMM dd", Locale.US)

        val NORMAL_SDF = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    }

    fun getShortDate(): String {
        try {
            val sdf = SHORT_SDF
            val normalSdf = NORMAL_SDF
            // A null date skips parsing. A valid yyyy-MM-dd string is reformatted as a US month
            // abbreviation plus a two-digit day.
            val format = holidayDate?.let { normalSdf.parse(it) }?.let { sdf.format(it) }
            return format ?: holidayDate ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when parsing throws; returns the raw date string, or empty when it is null.
        return if (holidayDate == null) "" else holidayDate
    }
}
