/*
 * Declares what a caption editor exposes: the caption text, its font and a refresh, plus optional
 * hooks for sheet text and emoji item changes.
 */
package com.zalrolix.screens.mydeals.upsell.menu

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont
import com.zalrolix.screens.mydeals.upsell.base.model.MenuEmojiItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextItem

interface ICaptionUpdated {
    fun setCaption(curCaption: String)
    fun clearCaption()
    fun setFont(font: WDFont)
    fun getFont(): WDFont
    fun refreshCaption()
    fun getCaption(): String
    /**
     * Default bodies return an empty list or do nothing, so implementers override only the hooks
     * they use.
     */
    fun getCaptionItems(): List<SheetTextItem> {
        return emptyList()
    }

    fun onSheetTextItemUpdated(textItem: SheetTextItem) {
    }
    fun onEmojiItemUpdated(emojiItem: MenuEmojiItem) {
    }
}
