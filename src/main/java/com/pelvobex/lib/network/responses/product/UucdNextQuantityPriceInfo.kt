/*
 * Carries pricing for a quantity choice: the next quantity and its description, integer retail and
 * sale prices, a flag for showing a starting-at price, and an optional list of TierDiscountRange
 * entries, all parsed by Gson and parcelable.
 */
package com.pelvobex.lib.network.responses.product

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Gson skips the constructor, so absent non-null keys read as 0 or false. Two properties are
 * renamed from their JSON keys: diffPerzMaxQty and showStartingAt.
 */
@Parcelize
data class UucdNextQuantityPriceInfo(
    @SerializedName("is_comp_value") val isCompValue: Int?,
    @SerializedName("next_qty") val nextQty: Int?,
    @SerializedName("next_qty_desc") val nextQtyDesc: String?,
    @SerializedName("retail_price") val retailPrice: Int,
    @SerializedName("sale_price") val salePrice: Int,
    @SerializedName("tier_discount_range_list") val tierDiscountRangeList: List<TierDiscountRange>?,
    @SerializedName("is_tier")  val isTier: Int?,
    @SerializedName("tier_hide_diff_perz_dialog_when_gt") val diffPerzMaxQty: Int,
    @SerializedName("price_and_up") val showStartingAt: Boolean,
    @SerializedName("price_tail") val priceTail: String?
) : Parcelable
