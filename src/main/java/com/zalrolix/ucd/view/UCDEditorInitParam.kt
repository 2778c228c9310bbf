/*
 * Settings for setting up the editor. Only maxBounds is required, and layoutParam is the one field
 * that can be reassigned.
 */
package com.zalrolix.ucd.view

import android.graphics.RectF
import android.view.ViewGroup

data class UCDEditorInitParam(
    val maxBounds: RectF,
    val clientScale: Double = 1.0,
    var layoutParam: ViewGroup.MarginLayoutParams? = null,
    val disableTapNote: Boolean = false,
    val viewType: UCDViewType? = null,
    val disableTouch: Boolean = true
)
