/*
 * Holds an upsell-options payload read from JSON: the offered upsell items, two skip flags and the
 * upgrade's default upsellings, parcelable for passing between Android components.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zalrolix.ucd.model.Upselling
import kotlinx.parcelize.Parcelize

/**
 * Both lists are nullable, so an absent JSON array leaves them null rather than empty.
 */
@Parcelize
data class UpsellOptionResponse(
    @SerializedName("upsells") val upsells: List<CommonUpsellItem>?,
    @SerializedName("skipSelectInfo") val skipSelectInfo: Boolean = false,
    @SerializedName("skipHangOption") val skipHangOption: Boolean = false,
    @SerializedName("upgradeDefaultUpsells") val upgradeDefaultUpsells: List<Upselling>?
) : Parcelable
