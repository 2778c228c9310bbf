/*
 * Parcelable hotspot region that Gson fills from scaled_x, scaled_y, scaled_w and scaled_h, plus
 * the is_logo and type keys. Every field is nullable when a key is absent.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class UCDHotSpots(
    @SerializedName("scaled_x")
    val x: Double?,
    @SerializedName("scaled_y")
    val y: Double?,
    @SerializedName("scaled_w")
    val w: Double?,
    @SerializedName("scaled_h")
    val h: Double?,
    @SerializedName("is_logo")
    val isLogo: Boolean?,
    @SerializedName("type")
    val type: String?
) : Parcelable
