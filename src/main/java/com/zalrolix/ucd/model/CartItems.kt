/*
 * One shopping-cart entry whose fields Gson maps from snake_case JSON keys; the Parceler
 * annotation lets it pass through an Android Parcel.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName
import org.parceler.Parcel

@Parcel
data class CartItems(
        @SerializedName("item_id")
        val itemId: Int = 0,
        @SerializedName("quantity")
        val quantity: Int = 0,
        @SerializedName("thumbnail_url")
        val thumbnailUrl: String? = null,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("out_of_stock")
        val outOfStock: Boolean = false
)
