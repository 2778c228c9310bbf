package com.zalrolix.swbusiness.components.categories.viewmodel

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Sealed, so a when over these three states is exhaustive without an else branch.
 */
@StabilityInferred
internal sealed class CategoryLoadingState {
    @StabilityInferred
    data object Initial : CategoryLoadingState()

    @StabilityInferred
    data object FirstLoadingComplete : CategoryLoadingState()

    @StabilityInferred
    data object AllComplete : CategoryLoadingState()
}
