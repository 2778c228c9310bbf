/*
 * Holds the dimensions and bounds of a visible area as read from JSON by Gson, and can be passed
 * between Android components as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field is nullable, so a key missing from the JSON leaves that property null.
 */
@Parcelize
data class VisibleArea(
    @SerializedName("is_transparent")
    val isTransparent: Int?,
    @SerializedName("width")
    val width: Int?,
    @SerializedName("height")
    val height: Int?,
    @SerializedName("min_x")
    val minX: Int?,
    @SerializedName("min_y")
    val minY: Int?,
    @SerializedName("max_x")
    val maxX: Int?,
    @SerializedName("max_y")
    val maxY: Int?,
    @SerializedName("visible_width")
    val visibleWidth: Int?,
    @SerializedName("visible_height")
    val visibleHeight: Int?
) : Parcelable
