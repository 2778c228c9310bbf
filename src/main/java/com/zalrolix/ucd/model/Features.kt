package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** Designer features the server turns on or off for a design; null leaves the default. */
@Parcelize
data class Features(
    @SerializedName("undo") val undo: Boolean? = null,
    @SerializedName("custom_color") val customColor: Boolean? = null,
    @SerializedName("color_wheel") val colorWheel: Boolean? = null,
    @SerializedName("mini_color") val miniColor: Boolean? = null,
    @SerializedName("apply_logo_to_all_slots") val applyLogoToAllSlots: Boolean? = null,
) : Parcelable
