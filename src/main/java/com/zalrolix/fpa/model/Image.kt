package com.zalrolix.fpa.model

import com.google.gson.annotations.SerializedName

/**
 * One picture of an upsell offer (ArriveDate.images, ShoppingCartUpselling.images).
 */
data class Image(
    @SerializedName("link")
    val link: String = "",
)
