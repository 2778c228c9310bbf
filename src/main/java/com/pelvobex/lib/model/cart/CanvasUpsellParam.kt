/*
 * Carries the ids and options that tie an upsell offer back to its source design, cart item,
 * variant and product type. Gson reads it, and it is Parcelable.
 */
package com.pelvobex.lib.model.cart

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The ids mix types: variantId is a String while the other ids are Int. Any field whose key is
 * missing stays null.
 */
@Parcelize
data class CanvasUpsellParam (
    @SerializedName("env_color")
    val envColor: String? = null,
    @SerializedName("from_design_id")
    val fromDesignId: Int? = null,
    @SerializedName("upsell_to_cart_item_id")
    val upsellToCartItemId: Int? = null,
    @SerializedName("variant_id")
    val variantId: String? = null,
    @SerializedName("option_id")
    val optionId: Int? = null,
    @SerializedName("from_type")
    val fromType: String? = null,
    @SerializedName("product_type_id")
    val productTypeId: Int? = null
) : Parcelable
