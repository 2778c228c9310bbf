package com.zalrolix.fpa.model

import com.google.gson.annotations.SerializedName

/** The accessories offered with a cart (cart.get_accessories). */
data class AccessoryResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("data") val data: List<AccessoryItem>? = null
)
