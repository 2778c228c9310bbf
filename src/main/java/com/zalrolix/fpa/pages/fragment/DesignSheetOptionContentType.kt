/*
 * Returns null as the content type of each option, after items[index] rejects out-of-range
 * indexes.
 */
package com.zalrolix.fpa.pages.fragment

import com.zalrolix.ucd.model.FPASize

class DesignSheetOptionContentType(
    private val items: List<FPASize>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
