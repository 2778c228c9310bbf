/*
 * Describes a close button's label, background colour and nested text style, mapped from JSON by
 * Gson and passable as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class CanvasCloseButton(
    @SerializedName("text") val text: String? = null,
    @SerializedName("background_color") val backgroundColor: String? = null,
    @SerializedName("style") val style: CanvasButtonStyle? = null
) : Parcelable
