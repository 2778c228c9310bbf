/*
 * Models an inventory response decoded from JSON with Gson, each property bound to a snake_case
 * key through @SerializedName. The @Parcel annotation ties it to the reflective
 * InventoryResponse$$Parcelable wrapper, which fills these same properties by name.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName
import org.parceler.Parcel

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor;
 * the parcel reader calls InventoryResponse() and then injects each field.
 */
@Parcel
data class InventoryResponse(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("design_id") val designId: Int = 0,
        @SerializedName("caption") val caption: String? = null,
        @SerializedName("retail_price") val retailPrice: Int = 0,
        @SerializedName("sale_price") val salePrice: Int = 0,
        @SerializedName("reviews_data") val reviewsData: ReviewsData? = null,
        @SerializedName("price_and_up") val priceAndUp: Int = 0,
        @SerializedName("comp_value") val compValue: String? = null,
        @SerializedName("thumbnail_url") val thumbnailUrl: String? = null,
        @SerializedName("is_different_personalize") val isDifferentPersonalize: Int = 0,
        @SerializedName("remaining") val remaining: Int = 0,
        @SerializedName("dialog_type") val dialogType: String? = null,
        @SerializedName("dialog") val dialog: InventoryDialog? = null,
        @SerializedName("dialog_proceed") val dialogProceed: InventoryDialog? = null,
        @SerializedName("modify_cart_items") val modifyCartItems: List<CartItems> = emptyList(),
        @SerializedName("delete_cart_items") val deleteCartItems: List<CartItems> = emptyList(),
        @SerializedName("title") val title: String? = null,
        @SerializedName("alert") val alert: Boolean? = false,
        @SerializedName("content") val content: String? = null,
        @SerializedName("items") val items: List<CartItems> = emptyList(),
        @SerializedName("remove_all") val removeAll: Boolean? = false) {

    // String constants naming dialogType values for callers to compare against; nothing in this
    // class checks dialogType against them.
    companion object {
        const val DIALOG_TYPE_CONTINUE_PERSONALIZING = "continue_personalizing"
        const val DIALOG_TYPE_PROCEED_TO_CHECKOUT = "proceed_to_checkout"
        const val DIALOG_TYPE_MODIFY_ITEM = "modify_item"
        const val DIALOG_TYPE_ADJUST_QUANTITY = "adjust_quantity"
    }
}
