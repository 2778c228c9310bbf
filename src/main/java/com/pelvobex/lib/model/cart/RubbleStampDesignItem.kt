/*
 * Describes one design choice inside a stamp offer, parsed from JSON and passed as a Parcelable.
 */
package com.pelvobex.lib.model.cart

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * All IDs are nullable Ints except upsell_item_id, which stays a String. Prices are also strings.
 * The selected flag has no serialized name, so Gson matches it by its field name, and it defaults
 * to false.
 */
@Parcelize
data class RubbleStampDesignItem(
    @SerializedName("rubber_stamp_option_id") val rubberStampOptionId: Int? = null,
    @SerializedName("design_id") val designId: Int? = null,
    @SerializedName("product_type_id") val productTypeId: Int? = null,
    @SerializedName("category_id") val categoryId: Int? = null,
    @SerializedName("group_id") val groupId: Int? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("origin_price") val originPrice: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("sale_price") val salePrice: String? = null,
    @SerializedName("upsell_item_id")
    val upsell_item_id: String? = null,
    val selected: Boolean = false
) : Parcelable
