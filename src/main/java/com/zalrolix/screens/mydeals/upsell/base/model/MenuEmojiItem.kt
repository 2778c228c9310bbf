package com.zalrolix.screens.mydeals.upsell.base.model

/**
 * One emoji of the caption menu: a candidate of the layout's emoji png slot.
 */
data class MenuEmojiItem(
    val id: String?,
    val url: String?,
    val title: String?,
    val quantity: Int,
    val image: String?,
    val pngSlot: String
)
