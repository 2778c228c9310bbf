package com.zalrolix.ucd.view

import android.content.Context
import android.util.AttributeSet
import com.zalrolix.handwriting.renderlibrary.view.RSTextView

// Render service text view that ignores size changes.
class UCDRSTextView(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int,
) : RSTextView(context, attrs, defStyle) {
    /**
     * Not calling super keeps RSTextView from reacting to size changes.
     */
    override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int,
    ) {
        // do nothing
    }
}
