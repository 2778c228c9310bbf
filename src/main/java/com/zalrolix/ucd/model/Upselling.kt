/*
 * One upsell option with mat and frame settings, mapped by Gson and Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * upsellKey and selected have no defaults; every field except upsellKey is var, so it can be
 * changed in place.
 */
@Parcelize
data class Upselling(
    @SerializedName("upsell_key") val upsellKey: String?,
    @SerializedName("selected") var selected: Boolean?,
    @SerializedName("mat") var mat: Boolean? = null,
    @SerializedName("mat_color") var matColor: String? = null,
    @SerializedName("mat_border") var matBorder: Float? = null,
    @SerializedName("wood_frame") var woodFrame: String? = null
) : Parcelable
