/*
 * Pre-draw listener whose onPreDraw throws NullPointerException on every call.
 */
package com.zalrolix.ucd.fragment

import android.view.ViewTreeObserver

class DrawableTextSizeListener(): ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        throw NullPointerException()
    }
}
