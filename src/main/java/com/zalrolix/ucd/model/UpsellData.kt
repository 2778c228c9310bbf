/*
 * Describes one upsell option read from JSON: an SKU, its caption and price as text, an option id,
 * a cart size and a quantity.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every property defaults to null, so an instance can be built with any subset of arguments; price
 * and cart_size stay strings, not numbers.
 */
@Parcelize
data class UpsellData(
    @SerializedName("sku")
    val sku: String? = null,
    @SerializedName("caption")
    val caption: String? = null,
    @SerializedName("price")
    val price: String? = null,
    @SerializedName("option_id")
    val optionId: Long? = null,
    @SerializedName("cart_size")
    val cartSize: String? = null,
    @SerializedName("quantity")
    val quantity: Int? = null,
) : Parcelable
