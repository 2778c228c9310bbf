package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

/**
 * 响应item
 */
data class BusinessPriceResponseItem(
    @SerializedName(value = "quantity")
    val quantity: Int?,
    @SerializedName(value = "caption")
    val caption: String?,
    @SerializedName(value = "sku_id")
    val skuId: String?,
    @SerializedName(value = "sku_rel_id")
    val skuRelId: String?,
    @SerializedName(value = "sku")
    val sku: String?,
    @SerializedName(value = "option_id")
    val optionId: String?,
    @SerializedName(value = "design_id")
    val designId: String?,
    @SerializedName(value = "attr_value_string")
    val attrValueString: String?,
    @SerializedName(value = "decoration_id")
    val decorationId: String?,
    @SerializedName(value = "addtl_location_count")
    val addtlLocationCount: String?
)
