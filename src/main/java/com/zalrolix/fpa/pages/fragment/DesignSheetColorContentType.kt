/*
 * Maps each color grid index to content type null; indexing first throws if out of range.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.ui.graphics.Color

internal class DesignSheetColorContentType(
    private val items: List<Color>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
