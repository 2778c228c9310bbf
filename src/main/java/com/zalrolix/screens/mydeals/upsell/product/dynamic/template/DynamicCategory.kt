/*
 * Holds a category's id, display name and integer weight as an immutable value.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template

data class DynamicCategory(
    val id: String,
    val name: String,
    val weight: Int
) {
    companion object
}
