package com.example.foil

import android.graphics.Bitmap

/**
 * The raised look of foil text: each pixel is lightened where the shape rises towards the top left
 * and darkened where it falls towards the bottom right (the slope of its alpha), keeping its alpha.
 */
object EmbossEffectV3 {

    /** How much a full alpha step between neighbours lightens or darkens, out of 255. */
    private const val STRENGTH = 0.35f

    /** A new bitmap with the emboss applied; the input is left as it is. */
    fun applyEmbossEffect(source: Bitmap): Bitmap {
        val width = source.width
        val height = source.height
        val pixels = IntArray(width * height)
        source.getPixels(pixels, 0, width, 0, 0, width, height)
        val out = IntArray(pixels.size)
        for (y in 0 until height) {
            for (x in 0 until width) {
                val color = pixels[y * width + x]
                val alpha = color ushr 24
                if (alpha == 0) continue
                val before = pixels[(y - 1).coerceAtLeast(0) * width + (x - 1).coerceAtLeast(0)] ushr 24
                val after = pixels[(y + 1).coerceAtMost(height - 1) * width + (x + 1).coerceAtMost(width - 1)] ushr 24
                val shift = ((before - after) * STRENGTH).toInt()
                val r = (((color shr 16) and 0xFF) - shift).coerceIn(0, 255)
                val g = (((color shr 8) and 0xFF) - shift).coerceIn(0, 255)
                val b = ((color and 0xFF) - shift).coerceIn(0, 255)
                out[y * width + x] = (alpha shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888)
    }
}
