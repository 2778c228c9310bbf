/*
 * Holds one stamp upsell offer read from JSON through the serialized names and passed between
 * Android components as a Parcelable. Prices and the sale text stay strings, every property
 * defaults to null, and designs may contain null entries.
 */
package com.pelvobex.lib.model.cart

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Only button is a var, so it can be changed after parsing.
 */
@Parcelize
data class RubbleStamp(
    @SerializedName("title") val title: String? = null,
    @SerializedName("intra") val intra: String? = null,
    @SerializedName("sale_pct_desc") val salePctDesc: String? = null,
    @SerializedName("sub_title") val subTitle: String? = null,
    @SerializedName("banner_image_url") val bannerImageUrl: String? = null,
    @SerializedName("origin_price") val originPrice: String? = null,
    @SerializedName("sale_price") val salePrice: String? = null,
    @SerializedName("button") var button: String? = null,
    @SerializedName("designs") val designs: List<RubbleStampDesignItem?>? = null
) : Parcelable
