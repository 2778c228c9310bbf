/*
 * One row of SheetTextAdapter; the mutable selected flag drives that row's highlight.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

class SheetTextItem(val text: String, val id: String, val tag: Any?, var selected: Boolean) {
}
