package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import com.zalrolix.common.MDResourceHelper
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextItem

/**
 * The sentiment sheet's callbacks. Mode 0 (a row picked) previews that background's image on the
 * designer; mode 1 (the pick confirmed) makes it the item's background and refreshes the page.
 * The sheet's rows carry the background id as id and its image url as tag.
 */
class SentimentPickerAction(val factory: SentimentPickerFactory, val mode: Int) : (Int, SheetTextItem) -> Unit {
    override fun invoke(position: Int, item: SheetTextItem) {
        val fragment = factory.fragment
        if (mode == 0) {
            val view = fragment.pcuView?.backgroundView ?: return
            MDResourceHelper.getInstance().loadBanner(item.tag as String?, FPImageSize(view.width, view.height), view, null)
        } else {
            DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId).backgroundId = item.id
            fragment.refreshAfterChange()
        }
    }
}
