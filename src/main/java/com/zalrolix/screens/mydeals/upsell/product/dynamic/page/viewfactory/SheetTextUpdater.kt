package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import com.zalrolix.common.MDResourceHelper
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextItem

/**
 * Shows the picked sheet item's image on the preview; any mode other than 0
 * also stores the item's id on the current dynamic item.
 */
class SheetTextUpdater(val mode: Int,
                       val page: SentimentPickerFactory): (Int, SheetTextItem) -> Unit {
    override fun invoke(index: Int, item: SheetTextItem) {
        when (mode) {
            0 -> {
                // item.tag must be a String, or the cast throws; with no photoMaskView the image
                // is skipped without error.
                page.fragment.pcuView?.backgroundView?.let { MDResourceHelper.getInstance().loadBanner(item.tag as String, FPImageSize(it.width, it.height), it, null) }
            }
            else -> {
                // The id is stored before the preview changes, so it is kept even if the tag cast
                // below throws.
                DynamicItemManager.getInstance().
                getOrCreateItem(page.fragment.templateId).backgroundId = item.id
                page.fragment.pcuView?.backgroundView?.let { MDResourceHelper.getInstance().loadBanner(item.tag as String, FPImageSize(it.width, it.height), it, null) }
            }
        }
    }

}
