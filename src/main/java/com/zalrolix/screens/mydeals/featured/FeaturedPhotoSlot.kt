/*
 * Describes one photo slot as a rectangle in overlay design units, plus optional corner margins
 * that the binder turns into a mask.
 */
package com.zalrolix.screens.mydeals.featured

import android.graphics.Rect

/**
 * Data model of a photo slot in a featured overlay
 */
data class FeaturedPhotoSlot(
    val width: Int,
    val height: Int,
    val slot: Rect,
    val margins: IntArray?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FeaturedPhotoSlot

        if (width != other.width) return false
        if (height != other.height) return false
        if (slot != other.slot) return false
        // The margins array is compared and hashed by content, because the generated data class
        // versions would compare array references.
        if (!margins.contentEquals(other.margins)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = width
        result = 31 * result + height
        result = 31 * result + slot.hashCode()
        result = 31 * result + (margins?.contentHashCode() ?: 0)
        return result
    }
}
