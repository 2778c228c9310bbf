package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

/**
 * Serialized UCDZOrderData.
 */
data class UCDZOrderData(
    @SerializedName("z_order_map")
    val zOrderMap: LinkedHashMap<Int, List<UCDZOrder>>
)
