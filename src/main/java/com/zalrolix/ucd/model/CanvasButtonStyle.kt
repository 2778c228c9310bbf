/*
 * Carries a button's text style and size values, read from JSON by Gson under snake_case keys and
 * passed between Android components as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every value is a nullable string that defaults to null, and no unit or format is parsed here.
 */
@Parcelize
data class CanvasButtonStyle(
    @SerializedName("font_size") val fontSize: String? = null,
    @SerializedName("font_weight") val fontWeight: String? = null,
    @SerializedName("width") val width: String? = null,
    @SerializedName("text_transform") val textTransform: String? = null,
    @SerializedName("text_align") val textAlign: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("height") val height: String? = null,
    @SerializedName("line_height") val lineHeight: String? = null
) : Parcelable
