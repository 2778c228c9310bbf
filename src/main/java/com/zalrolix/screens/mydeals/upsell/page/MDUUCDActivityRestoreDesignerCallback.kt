/*
 * Adapts handleDesignerCallback to a function taking an untyped list.
 */
package com.zalrolix.screens.mydeals.upsell.page

/**
 * DesignerFragment 恢复回调
 */
class MDUUCDActivityRestoreDesignerCallback(private val activity: MDUUCDActivity) :
    Function1<List<*>, Unit> {
    /**
     * The cast is unchecked, so a wrong element fails only when read.
     */
    override fun invoke(items: List<*>) {
        @Suppress("UNCHECKED_CAST") activity.handleDesignerCallback(items as List<com.zalrolix.ucd.fragment.carousel.GiftBagItem>)
    }
}
