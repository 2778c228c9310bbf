/*
 * Maps one JSON entry to a design id, a list of side names, an extra price read from addtl_price
 * and an optional currency symbol.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AvailableLocationDesign(
    @SerializedName("sides")
    val sides: List<String>,
    @SerializedName("design_id")
    val designId: String,
    @SerializedName("addtl_price")
    val additionalPrice: Double,
    @SerializedName("currency_symbol")
    val currencySymbol: String? = null
) : Parcelable
