/*
 * Parcelable rectangle mapped by Gson: overlay_width and overlay_height size the overlay, while
 * left, top, width and height place a box.
 */
package com.zalrolix.calendar.info

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Slot(
    @SerializedName("overlay_width") val overlayWidth: Float,
    @SerializedName("overlay_height") val overlayHeight: Float,
    @SerializedName("left") val left: Float,
    @SerializedName("top") val top: Float,
    @SerializedName("width") val width: Float,
    @SerializedName("height") val height: Float
) : Parcelable
