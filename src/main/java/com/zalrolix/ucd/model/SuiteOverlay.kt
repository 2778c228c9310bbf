/*
 * Pairs float width and height with a nullable Data list that is read from the JSON key data into
 * _data.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class SuiteOverlay(
    @SerializedName("data")
    val _data: List<Data?>?,
    @SerializedName("height")
    val height: Float?,
    @SerializedName("width")
    val width: Float?
) : Parcelable
