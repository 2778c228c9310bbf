/*
 * Holds one banner element that Gson parses from hyphenated JSON keys such as font-name and
 * text-align. It is Parcelable, so it can be passed between Android components. Most style fields
 * stay null when absent, but fontSize defaults to 1.0 and width to 0.8.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, which lets
 * Gson keep these defaults for keys missing from the JSON.
 */
@Parcelize
data class BannerItem(
    @SerializedName("type") val type: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("font-name") val fontName: String? = null,
    @SerializedName("font-color") val fontColor: String? = null,
    @SerializedName("font-size") val fontSize: Double = 1.0,
    @SerializedName("font-weight") val fontWeight: Int? = null,
    @SerializedName("letter-spacing") val letterSpacing: Double? = null,
    @SerializedName("line-height") val lineHeight: Double? = null,
    @SerializedName("text-align") val textAlign: String? = null,
    @SerializedName("margin-top") val marginTop: Double? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("width") val width: Float = 0.8F,
    @SerializedName("height") val height: Int? = null
) : Parcelable
