/*
 * Carries six nullable string lists that Gson fills from snake_case JSON keys, giving font size,
 * line height and spacing each a matching limit list, and is Parcelable so it can be passed
 * between Android components.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * No parameter has a default, so Kotlin callers must pass all six, even when a value is null.
 */
@Parcelize
data class FontAttr(
    @SerializedName("font_size")
    val fontSize: List<String>?,
    @SerializedName("font_size_limit")
    val fontSizeLimit: List<String>?,
    @SerializedName("line_height")
    val lineHeight: List<String>?,
    @SerializedName("line_height_limit")
    val lineHeightLimit: List<String>?,
    @SerializedName("spacing")
    val spacing: List<String>?,
    @SerializedName("spacing_limit")
    val spacingLimit: List<String>?
) : Parcelable
