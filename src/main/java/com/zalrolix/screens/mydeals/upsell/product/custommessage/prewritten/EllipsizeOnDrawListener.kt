/*
 * Draw-time callback that shortens an option's text to the lines its view can show, using the
 * holder's precomputed ellipsis width.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.prewritten

import android.view.ViewTreeObserver

/**
 * Cuts the option text after the last fully visible line and appends "...".
 */
class EllipsizeOnDrawListener(private val holder: PreWrittenTextOptionAdapter.CategoryViewHolder) : ViewTreeObserver.OnDrawListener {
    override fun onDraw() {
        val textView = holder.textOptionTextView
        val layout = textView.layout
        if (layout == null) return

        val width = textView.width
        val height = textView.height
        val lineHeight = textView.lineHeight
        val text = textView.text
        if (layout.height > height && textView.lineCount > 2 && lineHeight > 0) {
            // Counts the whole lines that fit: a 100px-tall view with 30px lines gives 3, so the
            // cut falls at the end of line index 2.
            val maxLines = (height.toFloat() / lineHeight).toInt()
            if (maxLines > 0 && maxLines < layout.lineCount) {
                val endOfLine = layout.getLineEnd(maxLines - 1)
                val endOfLineWidth = width - layout.getLineWidth(maxLines - 1)

                // If the last visible line has less free width than "..." needs, three characters
                // are dropped to make room; otherwise the ellipsis is appended to the full line.
                val charCount = if (endOfLineWidth < holder.ellipsisWidth) 3 else 0

                val endIndex = endOfLine - charCount
                if (endIndex > 0 && endIndex < text.length) {
                    val ellipsisText = text.subSequence(0, endIndex).trimEnd().toString() + "..."
                    textView.text = ellipsisText
                }
            }
        }
    }
}
