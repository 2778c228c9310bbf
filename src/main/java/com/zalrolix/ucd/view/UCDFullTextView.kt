package com.zalrolix.ucd.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * [AppCompatImageView] that shows the UCD full-text overlay preview.
 *
 * The view's tag holds the path of the preview being loaded. [FullTextBitmapTarget]
 * only applies a bitmap while the tag still matches, so a stale load cannot
 * overwrite a newer one.
 */
class UCDFullTextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attributeSet, defStyle) {

    /**
     * Empty, but lets extension members be declared on UCDFullTextView.Companion and called as
     * UCDFullTextView.name.
     */
    companion object
}
