/*
 * Optional width and height, filled by Gson from JSON and passed between components as a
 * Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class OverlayStyle(
    @SerializedName("width")
    val width: Double?,
    @SerializedName("height")
    val height: Double?
) : Parcelable
