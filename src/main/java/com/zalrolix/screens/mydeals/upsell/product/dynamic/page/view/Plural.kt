/*
 * Singular and plural label strings used for a quantity.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

data class Plural(val one: String, val other: String)
