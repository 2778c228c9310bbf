/*
 * Pairs a list title with the option items it displays.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

data class ScrollableOptionsEntity(val title : String, val datas : ArrayList<ScrollableOptionsBaseItem>)
