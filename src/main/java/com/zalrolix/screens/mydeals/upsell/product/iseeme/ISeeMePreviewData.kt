/*
 * Holds the page sources for a preview's cover, spread and inside, plus show and hint-image
 * settings.
 */
package com.zalrolix.screens.mydeals.upsell.product.iseeme

data class ISeeMePreviewData @JvmOverloads constructor(var cover: Pages?, val spread: Pages?, val inside: Pages?, val showPages: List<Int>, var key: Any? = null, val showBack: Boolean, val hintImage: String?, val showHintImage: Boolean)
