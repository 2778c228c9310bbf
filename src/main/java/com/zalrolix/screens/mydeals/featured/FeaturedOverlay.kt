package com.zalrolix.screens.mydeals.featured

/**
 * Overlay image urls and the layout of its photo slots
 */
data class FeaturedOverlay(
    val dynamicImageUrl: String?,
    val staticImageUrl: String?,
    val slots: ArrayList<FeaturedPhotoSlot>,
    val width: Int,
    val height: Int,
)
