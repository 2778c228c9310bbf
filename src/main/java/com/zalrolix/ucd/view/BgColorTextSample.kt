/*
 * Picks a readable color for a text over a photo. The view is rendered to a bitmap and the text's
 * rect is clipped to the view bounds. If the rect still has area and overlaps a photo, a color is
 * sampled against white and black references and stored on a copy of the text.
 */
package com.zalrolix.ucd.view

import android.graphics.Color
import android.graphics.Rect
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.views.generateBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BaseUCDView.sampleBgColorText(
    pair: Pair<TextObject, Rect>,
    view: BaseUCDView,
    productScale: Double,
): TextObject {
    val (textObject, regionRect) = pair
    val containerRegion = Rect(0, 0, view.measuredWidth, view.measuredHeight)
    val bitmapRegion = Rect(0, 0, view.measuredWidth, view.measuredHeight)
    // Rendered before switching to the IO dispatcher, so the capture runs in the caller's context.
    val bitmap = view.generateBitmap(bitmapRegion)

    return withContext(Dispatchers.IO) {
        // intersect clips regionRect in place to the view bounds and returns false when they don't
        // overlap.
        val isClipped = regionRect.intersect(containerRegion)
        if (isClipped && regionRect.width() > 0 && regionRect.height() > 0) {
            // With no sub-template state or no photo list, nothing is sampled and the text comes
            // back unchanged.
            val isPhotoOverlap = view.subTemplateUIState?.photoObjects?.any { photoObject ->
                photoObject.toRect(productScale).intersect(regionRect)
            } ?: return@withContext textObject
            if (!isPhotoOverlap) {
                return@withContext textObject
            }
            val colorHSVRatio = floatArrayOf(0.99f, 0.01f)
            val colorReference = intArrayOf(Color.WHITE, Color.BLACK)
            // The text color is stored as a hex string without the leading '#'
            var detectedColor = ColorUtil.hexStringForColor(
                ColorUtil.getTextColorOnImage(bitmap, regionRect, colorHSVRatio, colorReference)
            )!!
            if (detectedColor.startsWith("#")) {
                detectedColor = detectedColor.replace("#", "")
            }
            textObject.copy(color = detectedColor, hasDetectedColor = true)
        } else {
            textObject
        }
    }
}
