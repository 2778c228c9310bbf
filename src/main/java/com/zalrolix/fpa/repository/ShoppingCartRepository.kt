/*
 * Sends cart calls straight to the FPA service. Removal and upsell changes both go through
 * updateCartItem and return the cart response, and getEditTemplate fetches a saved design. Each
 * call builds its service from ApiClient directly, not through FPAUcdRepository.getApiStores.
 */
package com.zalrolix.fpa.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.common.add
import com.zalrolix.fpa.api.FPAApiStores
import com.zalrolix.fpa.model.EditTemplateResponse
import com.zalrolix.fpa.model.ShoppingCartResponse
import com.zalrolix.fpa.model.UpsellingOptionValue
import com.zalrolix.ucd.model.Upselling

class ShoppingCartRepository : BaseRepository() {
        /**
         * Removal goes through updateCartItem with a "remove" property. The LinkedHashMap sends
         * parameters in insertion order. Returns the priced cart.
         */
        suspend fun removeCartItem(itemId: String, quantity: Int): ShoppingCartResponse {
            val params = LinkedHashMap<String, String>()
            params.add("fromWhere", "shoppingcart")
            params.add("item_id", itemId)
            params.add("optionValue", "{\"property\":\"remove\"}")
            params.add("quantity", quantity.toString())
            // The value is the ShoppingCartResponse, returned unchanged.
            val cartId = ApiClient.getService(ApiClient.SourceType.FPA, FPAApiStores::class.java).updateCartItem(params)
            return cartId
        }

        suspend fun updateCartUpsells(cartId: String, upsellings: List<Upselling>): ShoppingCartResponse {
            // The whole upsell list is serialized through UpsellingOptionValue.toString, and
            // cartId is passed as the item id.
            val response = ApiClient.getService(ApiClient.SourceType.FPA, FPAApiStores::class.java)
                .updateCartItem(itemId = cartId, optionValue = UpsellingOptionValue(value = upsellings).toString())
            return response
        }

        /** The cart item's saved design, for editing it again. */
        suspend fun getEditTemplate(itemId: String): EditTemplateResponse =
            ApiClient.getService(ApiClient.SourceType.FPA, FPAApiStores::class.java).getUcdTemplate(itemId)
}
