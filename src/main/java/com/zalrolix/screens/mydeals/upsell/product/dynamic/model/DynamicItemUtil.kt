/*
 * Collects every photo id across DynamicItemManager's items into one set, dropping duplicates; the
 * set is empty when there are no items.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.model

object DynamicItemUtil {

    @JvmStatic
    fun getAddedOrderItemIds(): MutableSet<String> {
        val set = mutableSetOf<String>()
        DynamicItemManager.getInstance().dynamicItems?.values?.forEach {
            it.photos.forEach {
                set.add(it.photoId)
            }
        }
        return set
    }

}
