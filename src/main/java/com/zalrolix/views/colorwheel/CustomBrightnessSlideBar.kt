package com.zalrolix.views.colorwheel

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.skydoves.colorpickerview.ActionMode
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar
import kotlin.math.min

/**
 * Brightness bar that keeps the selector's center at least half a selector width from either edge.
 */
class CustomBrightnessSlideBar @JvmOverloads constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) : BrightnessSlideBar(context, attrs, defStyleAttr) {

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || colorPickerView == null) {
            return false
        }
        when (event.actionMasked) {
            // Other actions, such as cancel, release the selector and are not consumed.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE -> selector.isPressed = true
            else -> {
                selector.isPressed = false
                return false
            }
        }
        var x = event.x

        // Calculate a minimum and maximum x-axis left position with the half of selector size.
        val minPositionX = (getSelectorSize() * 0.5f)
        // Example: width 300 and selector 40 give min 20 and max 280.
        val maxPositionX = (measuredWidth - (getSelectorSize()) * 0.5f)

        // If motion event points out of bounds, set the x-axis to end position.
        if (x < minPositionX) {
            x = minPositionX
        }
        if (x > maxPositionX) {
            x = maxPositionX
        }

        // Calculate half slider point.
        selectorPosition = (x - minPositionX) / (maxPositionX - minPositionX)

        // if half slider point is over 1, set half slider point as 1
        if (selectorPosition > 1f) {
            selectorPosition = 1f
        }

        // Subtract of x with half of selector size.
        // If result is over maximum position, set the right maximum.
        // If result is below 0, set the left 0.
        val baseX = x - ((getSelectorSize()) * 0.5f)
        val right = measuredWidth - (getSelectorSize())
        val r = right.toFloat()
        selectedX = (if (baseX >= r) {
            r
        } else {
            if (baseX <= 0) 0f else baseX
        }).toInt()

        selector.x = selectedX.toFloat()

        // In LAST mode the listener fires only when the finger lifts. Otherwise it fires on every
        // touch event.
        if (colorPickerView!!.actionMode == ActionMode.LAST) {
            if (event.action == MotionEvent.ACTION_UP) colorPickerView!!.fireColorListener(assembleColor(), true)
        } else {
            colorPickerView!!.fireColorListener(assembleColor(), true)
        }
        if (colorPickerView!!.flagView != null) colorPickerView!!.flagView!!.receiveOnTouchEvent(event)
        return true
    }

    override fun setSelectorByHalfSelectorPosition(selectorPosition: Float) {
        this.selectorPosition = min(selectorPosition, 1f)
        // Same mapping as touch: position 0.5 on width 300 with selector 40 gives 130.
        val baseX: Float = (measuredWidth - getSelectorSize()) * selectorPosition
        val right = measuredWidth - getSelectorSize()
        val r = right.toFloat()
        selectedX = (if (baseX >= r) {
            r
        } else {
            if (baseX <= 0) 0f else baseX
        }).toInt()
        // selectedX is set now, but the view is moved later on the UI thread.
        post { selector.x = selectedX.toFloat() }
    }
}
