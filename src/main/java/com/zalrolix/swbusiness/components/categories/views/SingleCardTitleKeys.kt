/*
 * Returns a null key for every index after reading pills at that index, so an out-of-range index
 * throws.
 */
package com.zalrolix.swbusiness.components.categories.views

import com.zalrolix.ucd.model.categorys.CategoryPill

internal class SingleCardTitleKeys(
    private val pills: List<CategoryPill>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        pills[index]
        return null
    }
}
