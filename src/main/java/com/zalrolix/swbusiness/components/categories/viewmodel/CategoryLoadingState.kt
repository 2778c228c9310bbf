/*
 * Defines a closed set of exactly three singleton states; as data objects, each equals only itself
 * and prints its own name.
 */
package com.zalrolix.swbusiness.components.categories.viewmodel

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Because the class is sealed, a when over these states can be exhaustive without an else branch.
 */
@StabilityInferred(parameters = 0)
sealed class CategoryLoadingState {
    @StabilityInferred(parameters = 0)
    data object Initial : CategoryLoadingState()

    @StabilityInferred(parameters = 0)
    data object FirstLoadingComplete : CategoryLoadingState()

    @StabilityInferred(parameters = 0)
    data object AllComplete : CategoryLoadingState()
}
