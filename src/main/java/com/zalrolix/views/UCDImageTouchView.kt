/*
 * Adds single-tap and double-tap callbacks on top of ImageTouchView by feeding each touch event to
 * a gesture detector before the inherited handling.
 */
package com.zalrolix.views

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat

/**
 * An extension of ImageTouchView. It supports single click/tap and double click/tap events.
 */
class UCDImageTouchView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet?, defStyle: Int = 0
) : ImageTouchView(context, attributeSet, defStyle) {
    var onSingleClickListener: ((UCDImageTouchView) -> Unit)? = null
    var onDoubleTapListener: ((UCDImageTouchView) -> Unit)? = null
    
    private val gestureDetector2 = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true makes the detector report every ACTION_DOWN as handled, so onTouchEvent
        // returns true for it without passing it to ImageTouchView.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (onDoubleTapListener != null) {
                onDoubleTapListener?.invoke(this@UCDImageTouchView)
                return true
            }
            return false
        }

        // This fires only after the double-tap timeout passes without a second tap, so a double
        // tap does not also produce a single click.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (onSingleClickListener != null) {
                onSingleClickListener?.invoke(this@UCDImageTouchView)
                return true
            }
            return false
        }
    })

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Events the detector reports as handled stop here; the rest, including a null event, go
        // to ImageTouchView.
        if (event != null && gestureDetector2.onTouchEvent(event)) {
            return true
        }
        return super.onTouchEvent(event)
    }
}
