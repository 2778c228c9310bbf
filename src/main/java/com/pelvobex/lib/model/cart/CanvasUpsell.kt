/*
 * Holds one cart upsell offer as parsed from JSON by Gson, with each property bound to the key
 * named in its SerializedName annotation. Parcelize makes it Parcelable, so it can travel in a
 * Bundle or Intent. Its nested params field is a CanvasUpsellParam.
 */
package com.pelvobex.lib.model.cart

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every property has a default, so a missing JSON key leaves null. The exception is selected,
 * which defaults to false and has no annotation, so it matches a key literally named selected.
 * Prices stay strings. Only quantity, the two prices and subtotal are var and can change after
 * parsing.
 */
@Parcelize
data class CanvasUpsell(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("intra")
    val intra: String? = null,
    @SerializedName("caption")
    val caption: List<String>? = null,
    @SerializedName("quantity")
    var quantity: Int? = null,
    @SerializedName("min_quantity")
    val minQuantity: Int? = null,
    @SerializedName("origin_price")
    var originPrice: String? = null,
    @SerializedName("retail_price")
    var retailPrice: String? =null ,
    @SerializedName("price_tips")
    val priceTips: String? = null,
    @SerializedName("symbol")
    val symbol: String? = null,
    @SerializedName("subtotal")
    var subtotal: String? =null,
    @SerializedName("description")
    val description: String? =null,
    @SerializedName("preview_image")
    val previewImage: String? =null,
    @SerializedName("params")
    val params: CanvasUpsellParam? =null,
    @SerializedName("action")
    val action: String? =null,
    @SerializedName("button")
    val button: String? =null,
    @SerializedName("sale_pct_desc")
    val salePctDesc: String? =null,
    @SerializedName("sub_title")
    val subTitle: String? = null,
    val selected: Boolean = false,
) : Parcelable
