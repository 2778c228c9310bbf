/*
 * Mutable holder for a box's width, height, four edge offsets and an untyped margin list.
 */
package com.zalrolix.screens.mydeals.upsell.product.iseeme

import java.util.ArrayList

data class ISMGiftBoxPOInfo(
    var width: Int,
    var height: Int,
    var left: Int,
    var top: Int,
    var right: Int,
    var bottom: Int,
    var margins: ArrayList<Any>
)
