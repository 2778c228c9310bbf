/*
 * Maps an upsell key, a disable flag and a message from JSON.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A direct Kotlin constructor call leaves disable false unless given.
 */
@Parcelize
data class UpgradeSupport(
    @SerializedName("upsell_key") val upsellKey: String?,
    @SerializedName("disable") val disable: Boolean = false,
    @SerializedName("message") val message: String?
) : Parcelable
