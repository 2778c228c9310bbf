/*
 * An image view that carries the month photo slot it was built for and leaves all drawing to the
 * base image view.
 */
package com.zalrolix.calendar.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.zalrolix.calendar.mode.CALMonthPhotoSlot

class CALMonthPhotoView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    var calMonthPhotoSlot: CALMonthPhotoSlot? = null
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }
}
