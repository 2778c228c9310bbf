package com.zalrolix.fpa.model

import com.google.gson.annotations.SerializedName

/**
 * What the upsell slider dialog shows for an offer: its pages, title, price and subtitle.
 */
data class LinkDetail(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("priceDesc")
    val priceDesc: String? = null,
    @SerializedName("sub_title")
    val subTitle: String? = null,
    @SerializedName("slider")
    val slider: List<Slider>? = null,
)
