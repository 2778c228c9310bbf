/*
 * Groups a frame-option list and an upgrade, both nullable, passed between Android components as
 * Parcelable.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Upsell(
    @SerializedName("frame_options") val frameOptions: List<CommonUpsellItem>?,
    @SerializedName("upgrade") val upgrade: Upgrade?
) : Parcelable
