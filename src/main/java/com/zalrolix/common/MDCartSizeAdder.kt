/*
 * Builds a cart item from a product JSON and that product's size sizeId, and adds it to the cart
 * unless it is already there. It then registers the item with the upsell manager under the key
 * sizeId + "##" + index, so index 2 with size "s1" gives "s1##2".
 */
package com.zalrolix.common

import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import org.json.JSONObject

class MDCartSizeAdder(private val sizeId: String, private val sku: MDProductFactory.MDSKUInfo) :
    Function2<Int, JSONObject, Unit> {
    override fun invoke(index: Int, value: JSONObject) {
        val cartItem = MDItemDataConverter.createCartItem(value)
        val sizes = value.getJSONObject("sizes")
        // getJSONObject throws when "sizes" or the sizeId entry is missing.
        val sizeJson = sizes.getJSONObject(sizeId)
        MDItemDataConverter.applyPhotoEditInfo(cartItem, sku, sizeJson)
        MDCart.getInstance().addItemIfAbsent(cartItem)
        MDItemDataConverter.createPreviewCartItem(sizeJson)
        MDUpsellManager.getInstance().putItemId(
            sizeId + "##" + index,
            cartItem
        )
    }
}
