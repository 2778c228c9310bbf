/*
 * One line of a price request, made of option, design, SKU and attribute ids with a quantity and
 * an optional caption, serialized by Gson.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

data class BusinessPriceRequestItem(
    @SerializedName("option_id")
    val optionId: String,

    @SerializedName("design_id")
    val designId: String,

    @SerializedName("sku_id")
    val skuId: String,

    @SerializedName("per_id")
    val perId: String,

    @SerializedName("attr_id")
    val attrId: String,

    val valueId: String?,

    @SerializedName("decoration_id")
    val decorationId: String = "0",

    @SerializedName("attr_value_string")
    val attrValueString: String,

    @SerializedName("addtl_location_count")
    val addtlLocationCount: String = "0",

    @SerializedName("quantity")
    val quantity: Int,

    @SerializedName("caption")
    val caption: String? = null
)
