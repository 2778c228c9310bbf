/*
 * Holds three category settings as an immutable value; every field has a default, so any can be
 * omitted.
 */
package com.zalrolix.swbusiness.components.categories.viewmodel

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class CategoryProperties(
    val listPriceType: Int = 0,
    val productTotalCount: Int? = null,
    val categoryList: Int = 1,
)
