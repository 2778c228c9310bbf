/*
 * Handles key/value pairs in one of two ways, depending on the mode. In mode 0, each key is a slot
 * name and its JSON holds "w", "h", "x" and "y"; a photo slot built from them is appended to the
 * target DynamicItem. In any other mode, the target is a JSONArray of cart items, key is a primary
 * item's "real_cart_item_id", and value lists accessory ids. Each accessory found in the array is
 * stored in the primary item's sizes[itemID].uucd_properties as "accessory_item".
 */
package com.zalrolix.common

import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.find
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.optFloat
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot
import org.json.JSONArray
import org.json.JSONObject

/**
 * Mode 0 adds a photo slot to a [DynamicItem]; any other mode attaches accessory
 * items from a [JSONArray] to the primary item's "uucd_properties".
 */
class MDDynamicSlotLinker(private val target: Any, private val mode: Int) : Function2<String, Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(key: String, value: Any?) {
        when (mode) {
            0 -> {
                val item = target as DynamicItem
                val json = value as JSONObject
                val dynamicPhotoSlot = DynamicPhotoSlot()
                dynamicPhotoSlot.slotWidth = json.optFloat("w")
                dynamicPhotoSlot.slotHeight = json.optFloat("h")
                dynamicPhotoSlot.slotX = json.optFloat("x")
                dynamicPhotoSlot.slotY = json.optFloat("y")
                dynamicPhotoSlot.slotName = key
                item.photoSlots.add(dynamicPhotoSlot)
            }
            else -> {
                val array = target as JSONArray
                val upsellingIds = value as ArrayList<String>
                // The matcher returns a Boolean for modes 3 and 4, which lets it serve as a
                // (JSONObject) -> Boolean predicate.
                val primaryItem = array.find(MDCartItemMatcher(key, 3) as (JSONObject) -> Boolean)
                // If no item has this real_cart_item_id, the accessory ids are ignored.
                if (primaryItem != null) {
                    for (upsellingId in upsellingIds) {
                        val accessoryItem = array.find(MDCartItemMatcher(upsellingId, 4) as (JSONObject) -> Boolean)
                        if (accessoryItem != null) {
                            val itemId = primaryItem.optString("itemID")
                            // Each put replaces "accessory_item", so when several accessories are
                            // found only the last one stays; a missing level along the path skips
                            // the put without error.
                            primaryItem.optJSONObject("sizes")
                                ?.optJSONObject(itemId)
                                ?.optJSONObject("uucd_properties")
                                ?.put("accessory_item", accessoryItem)
                        }
                    }
                }
            }
        }
    }
}
