/*
 * Gson-mapped Parcelable pair of envelope style groups, read from the JSON keys "standard" and
 * "foil".
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class EnvelopeProduct(
    @SerializedName("standard")
    val standard: EnvelopeStyleInfo,
    @SerializedName("foil")
    val foil: EnvelopeStyleInfo
) : Parcelable
