/*
 * Carries the same four nullable edges as a Parcelable with JSON names, but with no defaults, so
 * each Kotlin construction passes all four.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class SafeZoneBuffer(
    @SerializedName("left")
    val left: Double?,
    @SerializedName("right")
    val right: Double?,
    @SerializedName("top")
    val top: Double?,
    @SerializedName("bottom")
    val bottom: Double?
) : Parcelable {
    override fun describeContents(): Int {
        // Zero: no field holds a file descriptor.
        return 0
    }
}
