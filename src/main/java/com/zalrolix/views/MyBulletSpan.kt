package com.zalrolix.views

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

/**
 * A bullet for HTML list items: a round dot in the text's colour, centred on the first line, with
 * a gap before the text.
 */
class MyBulletSpan(private val gapWidth: Int = 24, private val radius: Float = 6f) : LeadingMarginSpan {
    override fun getLeadingMargin(first: Boolean): Int = (2 * radius + gapWidth).toInt()

    override fun drawLeadingMargin(
        canvas: Canvas, paint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?
    ) {
        if ((text as Spanned).getSpanStart(this) != start) return
        val style = paint.style
        paint.style = Paint.Style.FILL
        canvas.drawCircle(x + dir * radius, (top + bottom) / 2f, radius, paint)
        paint.style = style
    }
}
