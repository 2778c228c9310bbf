/*
 * Adapts a two-argument filter callback to a one-argument one: invoking it calls target with the
 * item and option captured at construction, not the option passed in.
 */
package com.zalrolix.fpa.pages.fragment

import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.CategoryFilterOption

public class CategoryFilterLambda2(val target: (CategoryFilterItem, CategoryFilterOption) -> Unit, val filterItem: CategoryFilterItem, val filterOption: CategoryFilterOption, val kind: Int) : Function1<CategoryFilterOption, Unit> {
    override fun invoke(p1: CategoryFilterOption) {
        target.invoke(filterItem, filterOption)
    }
}
