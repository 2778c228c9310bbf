/*
 * A ProgressBar that takes the platform's progressBarStyle unless another style is given. It is
 * made indeterminate at creation, so it spins instead of showing a value.
 */
package com.zalrolix.gallerylib.bestphoto.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The spinning wheel of the best-photo loading dialog.
 */
class BestPhotoLoadingSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr) {
    init {
        isIndeterminate = true
    }
}
