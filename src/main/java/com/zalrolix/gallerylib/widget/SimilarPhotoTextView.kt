/*
 * Draws a small icon followed by an upper-cased label, with the pair centred in the view. Each
 * onDraw measures the text into the reused textBounds and places the icon at its intrinsic size.
 * It then draws the text after the icon and the spacing. Nothing is drawn when the icon drawable
 * could not be loaded.
 */
package com.zalrolix.gallerylib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.dp
import java.util.Locale

class SimilarPhotoTextView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
    typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    color = Color.parseColor("#333333")
    textSize = 9f.dp
  }

  private val icon = AppCompatResources.getDrawable(context, R.drawable.g_ic_similar_photo)
  private val iconSpacing = 2f.dp.toInt()
  private val text = context.getString(R.string.g_similar_photo).uppercase(Locale.ROOT)

  private val textBounds: Rect = Rect()

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    icon?.let {
      val endIndex = text.length
      val y: Float

      textPaint.getTextBounds(text, 0, endIndex, textBounds)

      // The width of the pair sets the left edge x0; for example a 24 px icon, 4 px spacing and 60
      // px of text in a 200 px view give x0 = (200 - 88) / 2 = 56.
      val totalWidth = icon.intrinsicWidth + iconSpacing + textBounds.width()
      val totalHeight = icon.intrinsicHeight.coerceAtLeast(textBounds.height())

      val x0 = (width - totalWidth) / 2
      val y0 = (height - totalHeight) / 2

      icon.setBounds(x0, y0, x0 + icon.intrinsicWidth, y0 + icon.intrinsicHeight)
      icon.draw(canvas)

      // The ascent is negative, so the baseline lands half the ascent below the middle: a height
      // of 40 and an ascent of -10 give y = 25.
      y = (height - textPaint.fontMetrics.ascent) / 2
      canvas.drawText(text, (x0 + icon.intrinsicWidth + iconSpacing).toFloat(), y, textPaint)
    }
  }
}
