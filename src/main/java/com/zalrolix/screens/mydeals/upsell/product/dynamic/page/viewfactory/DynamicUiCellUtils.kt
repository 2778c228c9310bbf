/*
 * Declares an empty class that has no members or behavior.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

class DynamicUiCellUtils {
}
