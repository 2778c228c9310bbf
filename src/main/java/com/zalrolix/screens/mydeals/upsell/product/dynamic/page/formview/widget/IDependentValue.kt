/*
 * Lets a widget supply its own value for the enableValues dependency check instead of its form
 * value.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

interface IDependentValue {
    fun getDependentValue(): String?
}
