package com.zalrolix.screens.mydeals.upsell.product.pcu

import android.graphics.Rect

/**
 * Where the photo slots sit on a tiles preview strip, in the pixels of a 1080-wide preview:
 * [stripCount] holds the strip's overlay drawable, [drawableRects] one rect a slot, and [offsets]
 * each slot's corner offsets (x and y of the four corners, clockwise from the top left) or none.
 */
class PreviewStripTemplate {
    var stripCount = 0
    var drawableRects: Array<Rect> = emptyArray()
    var offsets: Array<FloatArray>? = null

    companion object {
        /** One tile in the middle. */
        val smallRects = arrayOf(Rect(340, 140, 740, 540))

        /** Three tiles side by side. */
        val mediumRects = arrayOf(Rect(60, 200, 360, 500), Rect(390, 200, 690, 500), Rect(720, 200, 1020, 500))

        /** Three overlapping tiles, stacked from back to front. */
        val largeRects = arrayOf(Rect(200, 80, 560, 440), Rect(360, 160, 720, 520), Rect(520, 240, 880, 600))

        /** Insets each photo by its tile's frame: 12 px for the side-by-side tiles, 18 px for the stacked ones. */
        val smallOffsets = Array(3) { inset(12f) }
        val largeOffsets = Array(3) { inset(18f) }

        private fun inset(m: Float) = floatArrayOf(m, m, -m, m, -m, -m, m, -m)
    }
}
