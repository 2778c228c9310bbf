package com.zalrolix.gallerylib.bean

import androidx.annotation.DrawableRes

/**
 * isSelected is a var inside equals and hashCode, so toggling it changes equality and the hash.
 */
data class GallerySource(
    val source: SOURCE,
    @DrawableRes val icon: Int,
    val title: String?,
    var isSelected: Boolean = false,
    val tag: String? = null
) {
    companion object
}
