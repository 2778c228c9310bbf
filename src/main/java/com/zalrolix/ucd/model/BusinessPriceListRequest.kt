/*
 * Gson-mapped request body that wraps the item list under the business_price_items key.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

data class BusinessPriceListRequest(
    @SerializedName("business_price_items")
    val businessPriceRequestItems: List<BusinessPriceRequestItem>
)
