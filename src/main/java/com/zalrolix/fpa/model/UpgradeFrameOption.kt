/*
 * Maps one upgrade frame choice from JSON: an upsell key with its list of wood frame color
 * strings, both nullable.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class UpgradeFrameOption(
    @SerializedName("upsell_key") val upsellKey: String?,
    @SerializedName("wood_frame_colors") val woodFrameColors: List<String>?
): Parcelable
