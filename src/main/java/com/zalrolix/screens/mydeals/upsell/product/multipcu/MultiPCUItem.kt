/*
 * Holds one card's content as Gson reads it from the cached JSON: background image and size,
 * button texts and colors, install link, photos and products.
 */
package com.zalrolix.screens.mydeals.upsell.product.multipcu

data class MultiPCUItem(
    val background_height: Int,
    val background_url: String?,
    val background_url_static: String?,
    val background_width: Int,
    val cta_button_background_color: String,
    val cta_button_name: String,
    val cta_button_text_color: String,
    val cta_button_url: String,
    val install_url: String,
    val no_thanks_name: String,
    val no_thanks_text_color: String,
    val ui: String?,
    val photos: List<Photo>?,
    val products: List<String>?,
)
