/*
 * Holds one layout choice read from JSON through the Gson key names and passed between Android
 * components as a Parcelable; every field is nullable, so callers must handle missing keys.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize builds the parcel code from the constructor properties, so the nested hotspot list and
 * back logo position must also be parcelable.
 */
@Parcelize
data class UCDLayoutOption(
        @SerializedName("id") val id: String?,
        @SerializedName("caption") val caption: String?,
        @SerializedName("die_cut_file") val dieCutFile: String?,
        @SerializedName("logo_tag") val logoTag: Boolean?,
        @SerializedName("mask_image") val maskImage: String?,
        @SerializedName("hotspots") val hotsSpots: List<UCDHotSpots>?,
        @SerializedName("back_logo_position") val backLogoPosition: UCDLayoutOptionBackLogoPosition?
) : Parcelable
