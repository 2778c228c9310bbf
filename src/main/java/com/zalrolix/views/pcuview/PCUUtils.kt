package com.zalrolix.views.pcuview

/**
 * Slot name rules of product pages.
 */
object PCUUtils {
    /**
     * Whether a text slot is one whose text is cut out of the page overlay ("mkmkmb" slots): the
     * page's png slots then draw through the overlay.
     */
    @JvmStatic
    fun isMkMkmbSlot(slotName: String?): Boolean = slotName?.startsWith("mkmkmb", ignoreCase = true) == true
}
