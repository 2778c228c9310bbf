/*
 * Describes a call-to-action button, mapped from JSON keys by Gson and passed between Android
 * components as a Parcelable.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The position and size fields x, y, w and h default to 0f, and text defaults to an empty string
 * when built with defaults.
 */
@Parcelize
data class CtaButton(
    @SerializedName("text")
    val text: String = "",

    @SerializedName("text_color")
    val textColor: String?,

    @SerializedName("background")
    val background: String?,

    @SerializedName("invisible")
    val invisible: Boolean?,

    @SerializedName("x")
    val x: Float = 0f,

    @SerializedName("y")
    val y: Float = 0f,

    @SerializedName("w")
    val w: Float = 0f,

    @SerializedName("h")
    val h: Float = 0f
) : Parcelable
