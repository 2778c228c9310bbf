/*
 * Holds the pricing and quantity details of a next-discount offer, filled from JSON by Gson
 * through the serialized key names and passed between Android components as a Parcelable. The two
 * helpers read the type string to pick how the quantity is chosen: a free input box or a fixed
 * selector list.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.pelvobex.lib.network.responses.product.TierDiscountRange
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties.
 */
@Parcelize
data class NextDiscountInfo(
    @SerializedName("content")
    val content: String?,
    @SerializedName("origin_price")
    val originPrice: String?,
    @SerializedName("sub_total")
    val subtotal: String?,
    @SerializedName("qty")
    val qty: Int?,
    @SerializedName("sale_price")
    val salePrice: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("min_qty")
    val minQty: Int?,
    @SerializedName("max_qty")
    val maxQty: Int?,
    @SerializedName("price_tail")
    val salePriceTail: String?,
    @SerializedName("symbol")
    val symbol: String?,
    @SerializedName("selector_list")
    val nextDiscountSelectItemItems: ArrayList<NextDiscountSelectItemItem>?,
    @SerializedName("comp_value")
    val compValue: String?,
    @SerializedName("comp_value_desc")
    val compValueDesc: String?,
    @SerializedName("first_one_free")
    val isFirstOneFree: String?,
    @SerializedName("starting_at")
    val priceAndUp: Boolean?,
    @SerializedName("is_tier")
    val isTier: Int = 0,
    @SerializedName("tier_discount_range_list")
    val tierDiscountRangeList: List<TierDiscountRange>?,
    @SerializedName("next_qty_desc")
    val nextQtyDesc: String,
    @SerializedName("next_qty")
    val nextQty: String?,
    @SerializedName("tier_hide_diff_perz_dialog_when_gt")
    val diffPerzMaxQty: Int?
) : Parcelable {

    /**
     * Exact, case-sensitive match, so a null or unknown type gives false.
     */
    fun isInputType(): Boolean {
        return type == "input_box"
    }

    /**
     * Can never be true at the same time as isInputType, but both are false for any other type.
     */
    fun isSelectType(): Boolean {
        return type == "selector_list"
    }
}
