/*
 * Carries a nullable price and its description from JSON, made Parcelable through @Parcelize.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DesignPriceData(
    @SerializedName("price")
    val price: Double?,

    @SerializedName("priceDesc")
    val priceDesc: String?
) : Parcelable
