/*
 * Four mutable, nullable floats x, y, w and h are read by Gson from JSON keys of the same names
 * and are Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PhotoSlotsInfo(
    @SerializedName("x")
    var x : Float?,
    @SerializedName("y")
    var y : Float?,
    @SerializedName("w")
    var w : Float?,
    @SerializedName("h")
    var h : Float?
) : Parcelable
