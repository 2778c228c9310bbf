/*
 * Lets an owner take touch gestures away from child views through an optional callback that is
 * checked before ConstraintLayout's own interception.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

class UCDTouchWrapConstrainLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    /**
     * 拦截触摸事件的回调，返回true时拦截
     */
    var interceptTouchEventListener: ((MotionEvent) -> Boolean)? = null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Only an explicit true intercepts, while a null listener or a false result falls back to
        // the default behaviour.
        if (interceptTouchEventListener?.invoke(ev) == true) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }
}
