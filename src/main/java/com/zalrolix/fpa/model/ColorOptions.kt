/*
 * Groups a title with a list of color values, decoded from JSON by Gson and parcelable for Android
 * bundles.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor.
 */
@Parcelize
data class ColorOptions (
    @SerializedName("title")
    val title: String = "",
    @SerializedName("value")
    val value: List<ColorValue>? = null
): Parcelable
