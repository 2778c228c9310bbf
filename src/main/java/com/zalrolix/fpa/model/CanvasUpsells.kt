/*
 * Parcelable wrapper that reads an optional Upsell from the JSON key "upsells".
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class CanvasUpsells(
    @SerializedName("upsells")
    val upsell: Upsell?,
) : Parcelable
