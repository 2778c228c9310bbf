/*
 * Replaces its text range with a rounded pill. getSize reserves the text width plus 12dp, and draw
 * fills a 5dp-radius rectangle over that width and draws the text 6dp in, leaving 6dp on each
 * side. For example, 40px of text at density 2 gives 40 + 24 = 64px.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

@SuppressLint("ParcelCreator")
class RoundBackgroundColorSpan(val backgroundColor: Int, val textColor: Int) : ReplacementSpan() {

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // The paint is shared with the surrounding text, so its colour is restored at the end.
        val paintColor = paint.color
        // background
        paint.color = backgroundColor
        val cornerRadius = DeviceUtil.dp2px(5f).toFloat()
        val paddingLeft = DeviceUtil.dp2px(6f)
        val rect = RectF(x, top.toFloat(), paint.measureText(text, start, end) + DeviceUtil.dp2px(12f) + x, bottom.toFloat())
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        paint.color = textColor
        // The baseline is raised by 1.5dp.
        canvas.drawText(text ?: "", start, end, x + paddingLeft, (y - DeviceUtil.dp2px(1.5f)).toFloat(), paint)

        paint.color = paintColor
    }

    /**
     * fm is left untouched, so line height stays that of the surrounding text.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return (paint.measureText(text, start, end) + DeviceUtil.dp2px(12f)).toInt()
    }
}
