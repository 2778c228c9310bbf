/*
 * Gson-mapped, Parcelable upgrade screen data: back info, option id, overlay list, call-to-action
 * button and decline choice.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field is nullable without a default, so callers must handle absent values.
 */
@Parcelize
data class UpgradePCU(
    @SerializedName("back") val back: BackInfo?,
    @SerializedName("upgrade_option_id") val upgradeOptionId: String?,
    @SerializedName("overlay") val overlays: List<PCUOverlay>?,
    @SerializedName("cta_button") val ctaButton: CtaButton?,
    @SerializedName("no_thanks") val noThanks: NoThanks?
) : Parcelable
