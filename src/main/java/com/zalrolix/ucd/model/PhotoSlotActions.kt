/*
 * Three integer slot settings are read by Gson from JSON keys of the same names, and each is 1
 * unless the constructor is given another value.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PhotoSlotActions(
    @SerializedName("rotate")
    val rotate : Int = 1,
    @SerializedName("flop")
    val flop : Int = 1,
    @SerializedName("zoom")
    val zoom : Int = 1,
) : Parcelable
