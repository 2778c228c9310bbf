package com.zalrolix.ucd.view

import android.view.ViewGroup

/**
 * Every field has a default, so by default touch stays enabled and tap notes stay disabled.
 */
data class BaseUCDInitParam(
    val layoutParam: ViewGroup.MarginLayoutParams? = null,
    val disableTouch: Boolean = false,
    val disableTapNote: Boolean = true,
    val singleItemMode: Boolean = false,
    /** Set on the bottom page that a linked calendar lays out under its top page. */
    val initScale: Boolean = false,
)
