/*
 * Holds one mutable, nullable string that starts as null and is visible only within its module.
 */
package com.zalrolix.swbusiness.components.categories.viewmodel

import androidx.compose.runtime.internal.StabilityInferred

/**
 * category stack
 */
@StabilityInferred(parameters = 0)
internal class CategoryStack {
    var value: String? = null
}
