/*
 * Maps one JSON price row through Gson into a parcelable object whose fields may all be null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Quantity comes both as an Int and as a String, and the reseller price is an Int while the retail
 * and sale prices are Strings, so callers convert before comparing.
 */
@Parcelize
data class Price(
    @SerializedName("min_qty")
    val minQty: Int?,
    @SerializedName("min_qty_s")
    val minQtyStr: String?,
    @SerializedName("paper_variant_id")
    val paperVariantId: String?,
    @SerializedName("reseller_price")
    val resellerPrice: Int?,
    @SerializedName("retail_price")
    val retailPrice: String?,
    @SerializedName("sale_price")
    val salePrice: String?
): Parcelable
