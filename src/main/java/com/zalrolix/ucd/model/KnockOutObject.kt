/*
 * Maps a JSON object with an image URL, x/y offsets and width/height via Gson; every field is
 * nullable, so missing keys yield null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class KnockOutObject(
    @SerializedName("url") val url: String?,
    @SerializedName("offset_x") val offsetX: Double?,
    @SerializedName("offset_y") val offsetY: Double?,
    @SerializedName("w") val w: Double?,
    @SerializedName("h") val h: Double?
) : Parcelable
