/*
 * Builds the sentiment panel rows from a dynamic item's layout. The item is fetched by key, its
 * layout by template name and layout id, and each candidate becomes one row.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu

import android.text.TextUtils
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextItem
import org.json.JSONObject

object MDSentimentViewUtil {
    /**
     * 构建面板展示的Items
     */
    @JvmStatic
    fun buildSentimentItems(keyItem: String): ArrayList<SheetTextItem> {
        val items = arrayListOf<SheetTextItem>()
        val item = DynamicItemManager.getInstance().getOrCreateItem(keyItem)
        item?.let {
            val layout = DynamicPCUManager.getInstance()
                .getLayout(
                    item.templateName,
                    item.layoutId
                )
            // Only the first PNG slot is read. A missing layout, or one with no PNG slots, yields
            // no rows.
            if (null != layout && layout.pngSlots.isNotEmpty()) {
                val slot = layout.pngSlots[0]
                slot.candidates.forEach { candidate ->
                    val json = JSONObject()
                    // Each row carries the slot name and the candidate's url.
                    json.put("png_slot_id", slot.slotName)
                    json.put("url", candidate.url)
                    val title = candidate.title
                    val text = candidate.name
                    // TextUtils.equals treats two nulls as equal, so a candidate without a name is
                    // marked selected when the slot has no current choice.
                    val isSelected = TextUtils.equals(
                        candidate.name,
                        item.getCandidate(slot.slotName)
                    )
                    items.add(SheetTextItem(title, text, json, isSelected))
                }
            }
        }
        // A key with no item also gives an empty list, never null.
        return items
    }
}
