/*
 * Holds four optional edge values, each mapped by Gson to a same-named JSON key and passable as a
 * Parcelable; omitted constructor arguments default to null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class SafeZone(
    @SerializedName("left")
    val left: Double? = null,
    @SerializedName("right")
    val right: Double? = null,
    @SerializedName("top")
    val top: Double? = null,
    @SerializedName("bottom")
    val bottom: Double? = null
): Parcelable{
    override fun describeContents(): Int {
        // Zero flags no file descriptors, since every field is a plain number.
        return 0
    }
}
