/*
 * Marks a price-affecting widget, whose formKey FormContainerView collects while the widget is
 * shown.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

interface IDiffPrice {
    val diffPrice: Float
}
