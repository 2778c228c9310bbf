/*
 * Paints an icon and an upper-cased label side by side, centred as one group. The group's width
 * adds the icon, a small gap and the text bounds, and its height is the larger of icon and text;
 * the icon uses that height for its top, while the text is placed by font ascent. The view stays
 * blank when the drawable is missing.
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
import kotlin.math.max

class BestPhotoTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        color = Color.parseColor("#333333")
        // A larger size here than the sibling label view's 9f.dp.
        textSize = 10f.dp
    }
    private val icon = AppCompatResources.getDrawable(context, R.drawable.g_ic_best_photo)
    private val iconPadding = 2f.dp.toInt()
    private val text = context.getString(R.string.g_best_photo).uppercase()
    private val textBounds = Rect()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A null drawable ends drawing before any text is measured or painted.
        val icon = icon ?: return
        val length = text.length
        val paint = textPaint
        val textBounds = textBounds
        paint.getTextBounds(text, 0, length, textBounds)
        val width = icon.intrinsicWidth + iconPadding +
                textBounds.width()
        val height = max(icon.intrinsicHeight, textBounds.height())
        // Integer division rounds down, so an odd leftover width puts the extra pixel on the
        // right.
        val startX = (getWidth() - width) / 2
        val startY = (getHeight() - height) / 2
        icon.apply {
            setBounds(startX, startY, startX + intrinsicWidth, startY + intrinsicHeight)
            draw(canvas)
        }
        // The x position skips the icon and the gap; the y baseline is (height - ascent) / 2, so
        // with height 30 and ascent -10 the baseline is 20.
        canvas.drawText(text,
            startX + icon.intrinsicWidth + iconPadding.toFloat(),
            (getHeight().toFloat() - paint.fontMetrics.ascent)/2,
            paint)
    }
}
