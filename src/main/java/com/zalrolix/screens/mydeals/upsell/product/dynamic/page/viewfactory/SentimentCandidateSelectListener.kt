/*
 * Applies a sentiment candidate picked from a sheet. The item's tag must be a JSONObject that
 * supplies png_slot_id and url. The slot image is set in the PCU view when that view exists, and
 * linked pages are updated either way. Kind 0 only changes the display; any other kind also saves
 * the pick.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextItem
import org.json.JSONObject

class SentimentCandidateSelectListener(
    val factory: SentimentPickerByCandidatesFactory,
    val kind: Int
) : (Int, SheetTextItem) -> Unit {

    override fun invoke(index: Int, item: SheetTextItem) {
        when (kind) {
            0 -> {
                if (factory?.fragment?.pcuView != null) {
                    factory?.fragment?.pcuView?.setSlotImage(
                        ((item.tag as JSONObject).optString("png_slot_id")) as String,
                        ((item.tag as JSONObject).optString("url")) as String
                    )
                }

                factory.fragment.updateLinkedPages(factory.fragment.pcuView)
            }

            else -> {
                val candidates = DynamicItemManager.getInstance()
                                .getOrCreateItem(factory.fragment.templateId).candidates
                // Saves the picked item's id as the candidate for its PNG slot in the template's
                // DynamicItem, creating that item if needed, so the choice persists beyond the
                // preview.
                candidates[(item.tag as JSONObject).optString("png_slot_id")] = item.id
                if (factory?.fragment?.pcuView != null) {
                    factory?.fragment?.pcuView?.setSlotImage(
                        ((item.tag as JSONObject).optString("png_slot_id")) as String,
                        ((item.tag as JSONObject).optString("url")) as String
                    )
                }
                factory.fragment.updateLinkedPages(factory.fragment.pcuView)
            }
        }
    }
}
