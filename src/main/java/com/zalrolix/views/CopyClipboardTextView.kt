/*
 * A text view that installs a copy-to-clipboard click listener as soon as it is constructed, and
 * keeps an optional copyText string.
 */
package com.zalrolix.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class CopyClipboardTextView : AppCompatTextView {

    companion object {
        const val DEFAULT_STYLE_ATTR = android.R.attr.textViewStyle
    }

    var copyText : String? = null

    /**
     * The default argument gives Java and XML inflation a two-argument constructor that uses the
     * platform text view style.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = DEFAULT_STYLE_ATTR) : super(context, attrs, defStyleAttr) {
        setOnClickListener(CopyClipboardListener(context, this))
    }
}
