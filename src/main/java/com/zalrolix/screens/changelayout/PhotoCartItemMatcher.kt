/*
 * Returns true when a DynamicPhoto's photoId equals the cart item's itemId; kind 0 uses Kotlin
 * equality and any other kind uses TextUtils.equals. Any other input type fails the cast.
 */
package com.zalrolix.screens.changelayout

import android.text.TextUtils
import com.zalrolix.common.MDCart
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto

class PhotoCartItemMatcher(private val cartItem: MDCart.MDCartItem, val kind: Int) : (Any) -> Any {
    override fun invoke(user: Any): Boolean {
        val photo = user as DynamicPhoto
        return when (kind) {
            0 -> photo.photoId == cartItem.itemId
            else -> TextUtils.equals(cartItem.itemId, photo.photoId)
        }
    }
}
