package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** The server's words for the warning about a photo of too low resolution. */
@Parcelize
data class LowResolutionInfo(
    @SerializedName("title") val title: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("primary_button_title") val primaryButtonTitle: String? = null,
    @SerializedName("secondary_button_title") val secondaryButtonTitle: String? = null,
) : Parcelable
