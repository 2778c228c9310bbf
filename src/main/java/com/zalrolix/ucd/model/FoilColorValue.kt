/*
 * Holds a foil colour choice with its preview and colour image URLs, read from JSON by Gson and
 * passable as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field is nullable, so any key may be absent, and optionId is a String while id is an Int.
 */
@Parcelize
data class FoilColorValue(
    @SerializedName("caption")
    val caption: String?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("main_url_preview")
    val mainUrlPreview: String?,
    @SerializedName("color_url")
    val colorUrl: String?,
    @SerializedName("option_id") val optionId: String?
) : Parcelable
