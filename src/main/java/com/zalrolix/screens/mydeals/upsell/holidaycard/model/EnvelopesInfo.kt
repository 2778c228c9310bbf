/*
 * Top-level envelope data: an optional product plus an integer switch, Parcelable for passing
 * between Android components.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Constructing this in Kotlin without product leaves it null.
 */
@Parcelize
data class EnvelopesInfo(
    @SerializedName("product")
    val product: EnvelopeProduct? = null,
    @SerializedName("envelope_enable_switch")
    val envelopeEnableSwitch: Int
) : Parcelable
