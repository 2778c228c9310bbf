/*
 * Provides a graphic that draws nothing and serves only to map a rectangle from image coordinates
 * into overlay coordinates using the base class's translation.
 */
package com.google.mlkit.vision.text.kotlin.textdetector

import android.graphics.Canvas
import android.graphics.Rect
import com.google.mlkit.vision.text.GraphicOverlay
import kotlin.math.max
import kotlin.math.min

class ToolGraphic(
  overlay: GraphicOverlay?
) :
  GraphicOverlay.Graphic(overlay) {

  override fun draw(canvas: Canvas?) {
  }

  fun getTranslateRec(rect: Rect): Rect {
    val translatedLeft = this.translateX(rect.left.toFloat())
    val translatedRight = this.translateX(rect.right.toFloat())
    // min and max keep left no greater than right if the translation reverses horizontal order.
    // Top and bottom are used as translated.
    val left = min(translatedLeft, translatedRight).toInt()
    val right = max(translatedLeft, translatedRight).toInt()
    val top = this.translateY(rect.top.toFloat()).toInt()
    val bottom = this.translateY(rect.bottom.toFloat()).toInt()
    return Rect(left, top, right, bottom)
  }
}
