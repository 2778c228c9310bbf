/*
 * Function over a DynamicItem whose meaning depends on kind: kind 0 casts the input to a cart item
 * and returns true when none of the item's photos has its id, while any other kind returns the
 * item's photo for the slot's name.
 */
package com.zalrolix.screens.changelayout

import com.zalrolix.common.MDCart
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot

class DynamicItemPhotoFilter(private val item: DynamicItem, val kind: Int) : (Any) -> Any? {
    override fun invoke(user: Any): Any? {
        return if (kind == 0) {
            val cartItem = (user as MDCart.MDCartItem)
            !item.photos.any {
                it.photoId == cartItem.itemId
            }
        } else {
            val slot = user as DynamicPhotoSlot
            item.getPhotoBySlot(slot.slotName)
        }
    }
}
