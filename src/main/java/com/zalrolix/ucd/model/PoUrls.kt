/*
 * Carries five nullable strings that Gson reads under the JSON keys shown, and can be parcelled to
 * pass between Android components.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code from these constructor properties.
 */
@Parcelize
data class PoUrls(
    @SerializedName("hearts")
    var hearts: String?,
    @SerializedName("goldGlitter")
    var goldGlitter: String?,
    @SerializedName("confettiSprinkles")
    var confettiSprinkles: String?,
    @SerializedName("woodTexture")
    var woodTexture: String?,
    @SerializedName("colorPicker")
    var colorPicker: String?
) : Parcelable
