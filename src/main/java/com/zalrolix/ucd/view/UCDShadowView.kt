package com.zalrolix.ucd.view

import android.content.Context
import android.widget.FrameLayout

/**
 * Adds nothing to FrameLayout and passes the nullable context straight through.
 */
class UCDShadowView(context: Context?) : FrameLayout(context)
