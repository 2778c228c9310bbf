/*
 * Pairs a font sample's name with its URL; both are nullable, read by Gson and passed around as a
 * Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class FontSample(
    @SerializedName("name") val name: String?,
    @SerializedName("url") val url: String?,
) : Parcelable
