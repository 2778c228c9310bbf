/*
 * Sealed page kinds, here list, detail and cart, as singleton data objects.
 */
package com.zalrolix.fpa.common

internal sealed class AccessoryPage {
    data object ListPage : AccessoryPage()
    data object DetailPage : AccessoryPage()
    data object CartPage : AccessoryPage()
}
