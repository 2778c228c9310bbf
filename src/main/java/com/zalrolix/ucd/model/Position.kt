/*
 * Holds x, y, width and height as nullable floats; Gson fills them from matching JSON keys, and
 * the object can be parcelled between Android components.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Position(
    @SerializedName("height")
    val height: Float?,
    @SerializedName("width")
    val width: Float?,
    @SerializedName("x")
    val x: Float?,
    @SerializedName("y")
    val y: Float?
): Parcelable
