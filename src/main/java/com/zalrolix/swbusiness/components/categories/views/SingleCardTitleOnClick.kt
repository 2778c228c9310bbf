/*
 * Binds one pill to a click callback, so invoking it with no arguments calls onClick with that
 * pill.
 */
package com.zalrolix.swbusiness.components.categories.views

import com.zalrolix.ucd.model.categorys.CategoryPill

internal class SingleCardTitleOnClick(
    private val onClick: (CategoryPill) -> Unit,
    private val pill: CategoryPill
) : () -> Unit {
    override fun invoke() {
        onClick.invoke(pill)
    }
}
