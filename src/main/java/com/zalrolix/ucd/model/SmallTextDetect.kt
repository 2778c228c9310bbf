/*
 * Holds two optional numeric thresholds read from the JSON keys min_size and min_height,
 * parcelable between Android components.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class SmallTextDetect(
    @SerializedName("min_size")
    var minSize: Double? = null,
    @SerializedName("min_height")
    var minHeight: Double? = null
) : Parcelable
