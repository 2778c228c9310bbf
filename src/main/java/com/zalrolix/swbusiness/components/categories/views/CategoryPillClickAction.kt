/*
 * Click handler bound to one category pill; when no callback is given, a click does nothing.
 */
package com.zalrolix.swbusiness.components.categories.views

import com.zalrolix.ucd.model.categorys.CategoryPill

internal class CategoryPillClickAction(
    private val onClick: ((CategoryPill) -> Unit)?,
    private val pill: CategoryPill
) : () -> Unit {
    override fun invoke() {
        onClick?.invoke(pill)
    }
}
