/*
 * Content-type function that checks the index through items[index], then returns null for every
 * item.
 */
package com.zalrolix.fpa.pages.fragment

class DesignSheetItemContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
