/*
 * Holds one slot's shape link, position, size, margins, repeat counts and rotation, read by Gson
 * from snake_case JSON keys and passable as Parcelable or Serializable.
 */
package com.zalrolix.ucd.model.categorys

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.parcelize.Parcelize

/**
 * Only shapeUrl lacks a default, so code that builds this directly must supply it; coordinates
 * otherwise start at 0.0 and margins at an empty list.
 */
@Parcelize
data class OverlaySlotInfo(
    @SerializedName("shape_url")
    var shapeUrl: String?,
    @SerializedName("x")
    var x: Double = 0.0,
    @SerializedName("y")
    var y: Double = 0.0,
    @SerializedName("w")
    var w: Double = 0.0,
    @SerializedName("h")
    var h: Double = 0.0,
    @SerializedName("margins")
    var margins: List<Double>? = listOf(),
    @SerializedName("upsell_url")
    var upsellUrl: String? = null,
    @SerializedName("repeat_times_x")
    val repeatTimesX: Double? = null,
    @SerializedName("repeat_times_y")
    val repeatTimesY: Double? = null,
    @SerializedName("rotate")
    var rotate: Int? = null,
): Parcelable, Serializable
