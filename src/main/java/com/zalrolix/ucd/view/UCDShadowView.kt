package com.zalrolix.ucd.view

import android.content.Context
import android.widget.FrameLayout

/**
 * Adds nothing to FrameLayout.
 */
class UCDShadowView(context: Context) : FrameLayout(context)
