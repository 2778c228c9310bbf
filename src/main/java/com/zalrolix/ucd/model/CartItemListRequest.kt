/*
 * Wraps cart entries in a map that Gson writes as one JSON object under the cart_items key.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

class CartItemListRequest(
    @SerializedName("cart_items")
    val cartItemList: Map<String, CartItem>,

    )
