/*
 * Two singleton sources, so a when over this sealed interface is exhaustive with two branches.
 */
package com.zalrolix.swbusiness.components.categories.model

sealed interface CategorySourceFrom {
    data object Category : CategorySourceFrom
    data object Search : CategorySourceFrom
}
