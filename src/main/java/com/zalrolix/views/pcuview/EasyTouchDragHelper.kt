package com.zalrolix.views.pcuview

import android.view.View
import android.view.ViewGroup

class EasyTouchDragHelper {
    lateinit var parent: ViewGroup
    var touchedView: View? = null
    /**
     * True unless the DOWN hit a PCUPhotoView. A DOWN that hit nothing also counts as true.
     */
    var passThrough: Boolean = false
    // Child views in drawing order; hit testing walks them from the last one.
    val children: ArrayList<View> = ArrayList()
}
