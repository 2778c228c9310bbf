/*
 * Holds one entry of a tiered discount list, filled by Gson from the JSON keys in each
 * @SerializedName. Prices, captions and currency stay strings, and only minQty and isCent are
 * numeric.
 */
package com.pelvobex.lib.network.responses.product

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class TierDiscountRange(
    @SerializedName("caption") val caption: String?,
    @SerializedName("compValue") val compValue: String?,
    @SerializedName("currency") val currency: String?,
    @SerializedName("price_tail") val priceTail: String?,
    @SerializedName("min_qty") val minQty: Int?,
    @SerializedName("range") val range: String?,
    @SerializedName("retail_price") val retailPrice: String?,
    @SerializedName("sale_price") val salePrice: String?,
    @SerializedName("tooltip_message") val tooltipMessage: String?,
    @SerializedName("sale_price_tail") val salePriceTail: String?,
    @SerializedName("is_cent") val isCent: Int,
    @SerializedName("comp_value_desc") val compValueDesc: String? = null,
) : Parcelable
