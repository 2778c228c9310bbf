/*
 * Holds three URL strings for one image, one per named variant.
 */
package com.zalrolix.screens.mydeals.upsell.page

data class ImageUrl(
    val urls8: String,
    val urlNormal: String,
    val urlPad: String
)
