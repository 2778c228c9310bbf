/*
 * Photo slot with a position and an orientation preference, matched exactly against "landscape" or
 * "portrait"; any other value matches neither.
 */
package com.zalrolix.screens.mydeals.upsell.product.multipcu

import com.alnoro.wrenda.commonlibrary.model.PhotoPositionBean

data class Photo(val positions: PhotoPositionBean, val prefer: String, val size: String) {
    val PORTRAIT = "portrait"
    val LANDSCAPE = "landscape"

    fun isLandscape(): Boolean = prefer == LANDSCAPE
    fun isPortrait(): Boolean = prefer == PORTRAIT
}
