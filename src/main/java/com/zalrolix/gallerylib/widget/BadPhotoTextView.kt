/*
 * Draws an icon followed by an upper-cased string label, with the pair centred as one block in the
 * view. The block width is icon width plus padding plus measured text width; the icon is centred
 * vertically on the taller of the two, while the text baseline comes from the font's ascent.
 * Nothing is drawn if the drawable can't be loaded.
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

class BadPhotoTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        color = Color.parseColor("#333333")
        textSize = 9f.dp
    }
    private val icon = AppCompatResources.getDrawable(context, R.drawable.g_ic_bad_photo)
    private val iconPadding = 2f.dp.toInt()
    /**
     * Kotlin's uppercase() is locale-invariant, so the label casing does not change with the
     * device language.
     */
    private val text = context.getString(R.string.g_bad_photo).uppercase()
    private val textBounds = Rect()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val icon = icon ?: return
        val length = text.length
        val paint = textPaint
        val textBounds = textBounds
        // Measured on every draw into the reused Rect, which keeps onDraw free of allocations.
        paint.getTextBounds(text, 0, length, textBounds)
        // With a 16 px icon, 2 px padding and 40 px of text the block is 58 px wide; in a 100 px
        // view startX is (100 - 58) / 2 = 21.
        val width = icon.intrinsicWidth + iconPadding +
                textBounds.width()
        val height = max(icon.intrinsicHeight, textBounds.height())
        val startX = (getWidth() - width) / 2
        val startY = (getHeight() - height) / 2
        icon.apply {
            setBounds(startX, startY, startX + intrinsicWidth, startY + intrinsicHeight)
            draw(canvas)
        }
        // The ascent is negative, so the baseline lands at half the height plus half the ascent;
        // with height 40 and ascent -12 it is (40 + 12) / 2 = 26, centring the ascent box rather
        // than using startY.
        canvas.drawText(text,
            startX + icon.intrinsicWidth + iconPadding.toFloat(),
            (getHeight().toFloat() - paint.fontMetrics.ascent)/2 ,
            paint)
    }
}
