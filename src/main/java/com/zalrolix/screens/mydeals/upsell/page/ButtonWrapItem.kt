/*
 * Bundles three ButtonItem values under the names items8, itemNormal and itemPad.
 */
package com.zalrolix.screens.mydeals.upsell.page

data class ButtonWrapItem(
    val items8: ButtonItem,
    val itemNormal: ButtonItem,
    val itemPad: ButtonItem
)
