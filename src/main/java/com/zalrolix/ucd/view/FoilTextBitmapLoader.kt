/*
 * Writes the plain text bitmap to the external cache, fetches the foil image through Glide, blends
 * the two with the view's foil processor and writes the result to the cache. The blended bitmap
 * reaches the caller through resultHolder, while the return value reports the final save.
 */
package com.zalrolix.ucd.view

import android.graphics.Bitmap

import com.bumptech.glide.Glide
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.utils.BitmapUtil

import java.io.File

import kotlin.jvm.internal.Ref

/**
 * Helper class to handle loading and processing of foil text bitmaps in UCDTextView
 */
class FoilTextBitmapLoader(
    private val sourceBitmap: Bitmap?,
    private val view: UCDTextView,
    private val imagePath: String?,
    private val resultHolder: Ref.ObjectRef<Bitmap?>,
    private val textObject: TextObject?
) {
        suspend fun load(): Boolean? {
             // Save original bitmap
                    val f = File(view.context.getExternalCacheDir(), "normalTextBitmap_1.png")
                    BitmapUtil.saveBitmapToFile(sourceBitmap, f)
            
            // Load foil image
            val foilTarget = Glide.with(view)
                .asBitmap()
                .load(imagePath)
                .submit()
            // get() blocks until Glide has the bitmap or fails, so this must run off the main
            // thread.
            val foilBitmap = foilTarget.get()
            
            // Process foil effect
            val foilProcessor = view.foilProcessor
            val textConfig = view.ucdConfigurations;
            val textScale = view.textScale
            // Only a flag value of exactly 1 counts, and a missing configuration gives false.
            val isScodix = textConfig?.flags?.isScodix == 1
            // The font style is looked up by the text object's font. A missing style gives a
            // repeat count of 1, while 0 would become 1 and 15 would become 10.
            val fontStyle = textConfig?.fontsAttrs?.get(textObject?.font)
            // Layer repeat count is clamped to 1..10
            val repeatTimes = (fontStyle?.layerTimesScodixWeb ?: 1).coerceAtLeast(1).coerceAtMost(10)
            resultHolder.element = try {
                foilProcessor.processFoilEffect(textObject, textConfig, textScale, sourceBitmap, foilBitmap, isScodix, repeatTimes)
            } finally {
                // The Glide target is cleared even if processing throws. In that case the
                // exception propagates and resultHolder keeps its previous value.
                Glide.with(view).clear(foilTarget)
            }

            // Save processed bitmap
            return resultHolder.element?.let {
                // Yields whatever the save call returns, or null when processing produced no
                // bitmap.
                BitmapUtil.saveBitmapToFile(it, File(view.context.externalCacheDir, "processedBitmap_1.png"))
            }
        }
}
