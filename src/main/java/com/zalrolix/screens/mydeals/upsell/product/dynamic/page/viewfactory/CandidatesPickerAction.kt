package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextItem
import org.json.JSONObject

/**
 * The candidates sheet's callbacks. Each row's tag holds the png slot id and the candidate's url.
 * Mode 0 (a row picked) shows that url in the designer's png slot; mode 1 (the pick confirmed)
 * makes the candidate the item's value for the slot and refreshes the page.
 */
class CandidatesPickerAction(val factory: SentimentPickerByCandidatesFactory, val mode: Int) : (Int, SheetTextItem) -> Unit {
    override fun invoke(position: Int, item: SheetTextItem) {
        val fragment = factory.fragment
        val tag = item.tag as JSONObject
        val slotId = tag.optString("png_slot_id")
        if (mode == 0) {
            fragment.pcuView?.setSlotImage(slotId, tag.optString("url"))
        } else {
            val current = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
            (current.candidates ?: HashMap<String, String>().also { current.candidates = it })[slotId] = item.id
            fragment.refreshAfterChange()
        }
    }
}
