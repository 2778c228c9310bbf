package com.zalrolix.fpa.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.common.add
import com.zalrolix.fpa.api.FPAApiStores
import com.zalrolix.fpa.model.Upsell
import com.zalrolix.fpa.model.UpsellingOptionValue

class ShoppingCartRepository : BaseRepository() {
    companion object {
        /**
         * Removal goes through updateCartItem with a "remove" property. The LinkedHashMap sends
         * parameters in insertion order. Returns the cart id.
         */
        suspend fun removeCartItem(itemId: String, quantity: Int): String {
            val params = LinkedHashMap<String, String>()
            params.add("fromWhere", "shoppingcart")
            params.add("item_id", itemId)
            params.add("optionValue", "{\"property\":\"remove\"}")
            params.add("quantity", quantity.toString())
            val cartId = ApiClient.getService(ApiClient.SourceType.FPA, FPAApiStores::class.java).updateCartItem(params)
            return cartId
        }

        suspend fun updateCartUpsells(itemId: String, list: List<Upsell>): String {
            val cartId = ApiClient.getService(ApiClient.SourceType.FPA, FPAApiStores::class.java)
                .updateCartItem(cartItemId = itemId, optionValue = UpsellingOptionValue(upsellings = list).toString())
            return cartId
        }
    }
}
