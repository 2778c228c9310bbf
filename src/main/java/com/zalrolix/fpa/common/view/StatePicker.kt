package com.zalrolix.fpa.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The designer page's state picker container (fragment_fpa_design's state_picker); the page only
 * looks it up.
 */
class StatePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
