/*
 * Holds one discount tier parsed by Gson from snake_case JSON keys and made Parcelable so it can
 * travel in a Bundle or Intent.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field is nullable, so absent keys become null; reseller price is an Int while retail and
 * sale prices stay strings.
 */
@Parcelize
data class NextDiscountSelectItemItem(
    @SerializedName("min_qty")
    val minQty: Int?,
    @SerializedName("paper_variant_id")
    val paperVariantId: String?,
    @SerializedName("reseller_price")
    val resellerPrice: Int?,
    @SerializedName("retail_price")
    val retailPrice: String?,
    @SerializedName("sale_price")
    val salePrice: String?,
    @SerializedName("symbol")
    val symbol: String?,
    @SerializedName("tail")
    val tail: String?
) : Parcelable
