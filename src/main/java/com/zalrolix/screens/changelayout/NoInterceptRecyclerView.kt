/*
 * RecyclerView whose touch handling can be turned off: while noIntercept is true it neither
 * intercepts nor consumes touch events, so children or the parent handle them. Both constructors
 * fail on a null context.
 */
package com.zalrolix.screens.changelayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class NoInterceptRecyclerView : RecyclerView {

    var noIntercept = false

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context!!,
        attrs,
        defStyle
    )

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        return if (noIntercept) {
            false
        } else super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        return if (noIntercept) {
            false
        } else super.onTouchEvent(e)
    }
}
