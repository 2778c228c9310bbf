/*
 * Touch listener that drags the floating window freely. On down it records where the finger sits
 * inside the view. On each move it stores the raw screen point minus that offset as the builder's
 * position and asks the window to update.
 */
package com.zalrolix.fp.commonbusiness.floatwindow

import android.view.MotionEvent
import android.view.View

class MovingDraggable : BaseDraggable() {
    /** 按下时的 X 坐标  */
    private var touchOffsetX = 0f

    /** 按下时的 Y 坐标  */
    private var touchOffsetY = 0f

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchOffsetX = event.x
                touchOffsetY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                val rawX = event.rawX
                val rawY: Float = event.rawY
                // Touching 20 px into the view and moving to raw x 300 puts the view's left edge
                // at 280.
                val scaleX = (rawX - touchOffsetX).toInt()
                val scaleY = (rawY - touchOffsetY).toInt()
                val floatBuilder = lazyBuilder.value
                floatBuilder.position = Pair(scaleX,scaleY)
                floatWindow?.postUpdate()
            }
        }
        return false
    }

}
