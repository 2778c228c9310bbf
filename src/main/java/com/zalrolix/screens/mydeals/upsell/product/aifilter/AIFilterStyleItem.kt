/*
 * One selectable style, whose theme key pager pages are matched against, plus title and URL.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter

data class AIFilterStyleItem(
    val aiStickerTheme: String,
    val title: String,
    val themeUrl: String,
)
