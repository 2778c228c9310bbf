/*
 * Gson-mapped reply to a price-list request, holding per-item rows, summed retail, sale and save
 * totals, quantity hints and a status envelope.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable because Gson leaves any key absent from the JSON as null, so callers
 * must null-check even the totals and success before using them.
 */
data class BusinessPriceListResponse(
    @SerializedName("price_item_list")
    val businessPriceResponseItemList: List<BusinessPriceResponseItem>?,

    @SerializedName("retail_price_total")
    val retailPriceTotal: Int?,

    @SerializedName("sale_price_total")
    val salePriceTotal: Int?,

    @SerializedName("save_price_total")
    val savePriceTotal: Int?,

    @SerializedName("quantity_total")
    val quantityTotal: Int?,

    @SerializedName("next_quantity")
    val nextQuantity: Int?,

    @SerializedName("next_quantity_desc")
    val nextQuantityDesc: String?,

    @SerializedName("code")
    val code: Int?,

    @SerializedName("thread_key")
    val threadKey: String?,

    @SerializedName("message")
    val message: String?,

    @SerializedName("success")
    val success: Boolean?,

    @SerializedName("result")
    val result: String?
)
