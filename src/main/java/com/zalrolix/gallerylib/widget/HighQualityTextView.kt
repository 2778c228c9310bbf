/*
 * Draws a small icon followed by an uppercase label, centring the two together as one group inside
 * the view's bounds. The constructor prepares the paint, icon, spacing, label text and a reusable
 * Rect once, and onDraw measures the label on every frame and places the icon and the text from
 * that measurement.
 */
package com.zalrolix.gallerylib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.zalrolix.fpie.R
import resources.DrawableLoader
import utils.DisplayUtils
import kotlin.math.max

/**
 * A little 'high quality' text indicator with icon at left side.
 */
class HighQualityTextView : View {

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(
      context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
  ) : super(
      context, attrs, defStyleAttr
  ) {
    textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    textPaint.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    textPaint.color = DisplayUtils.getColorPrimary(context)
    textPaint.textSize = DisplayUtils.getDp(10f)
    icon = DrawableLoader.getDrawable(context, R.drawable.g_ic_high_quality)
    iconSpacing = DisplayUtils.getDp(2f).toInt()
    upperText = context.getString(R.string.g_high_quality).uppercase()
    textBounds = Rect()
  }

  private val textPaint: TextPaint
  private val icon: Drawable?
  private val iconSpacing: Int
  private val upperText: String
  private val textBounds: Rect

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    // With no icon drawable nothing is drawn at all, not even the label.
    val icon = this.icon ?: return

    textPaint.getTextBounds(upperText, 0, upperText.length, textBounds)
    val width = icon.intrinsicWidth + iconSpacing + textBounds.width()
    val height = max(icon.intrinsicHeight, textBounds.height())

    // Centres the combined group: a 100-pixel-wide view holding a 60-pixel-wide group gives left =
    // 20.
    val left = (getWidth() - width) / 2
    val top = (getHeight() - height) / 2

    icon.setBounds(left, top, left + icon.intrinsicWidth, top + icon.intrinsicHeight)
    icon.draw(canvas)


    val textLeft = icon.intrinsicWidth + left + iconSpacing
    // Ascent is negative, so this puts the baseline half an ascent below the vertical centre; a
    // height of 40 and an ascent of -10 give 25.
    val textTop = (getHeight() - textPaint.fontMetrics.ascent) / 2
    canvas.drawText(upperText, textLeft.toFloat(), textTop, textPaint)
  }


}
