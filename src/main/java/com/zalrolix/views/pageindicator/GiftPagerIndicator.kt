/*
 * Draws one circle for each page in a single row and maps a touch x back to a dot. A
 * GiftPagerAttach writes dotCount and selectedPosition, through the dotCount setter and
 * setCurrentIndex, and each write triggers a redraw.
 */
package com.zalrolix.views.pageindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A row of dots, one a page, the selected one filled darker. It follows a pager through a
 * [GiftPagerAttach] (a ViewPager, a RecyclerView).
 */
class GiftPagerIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {
    var dotCount = 0
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }
    /**
     * At -1 no dot is filled, since the index in onDraw's loop is never negative.
     */
    var selectedPosition = -1
    var dotColor = Color.LTGRAY
    var selectedDotColor = Color.DKGRAY
    private val density = resources.displayMetrics.density
    var dotSize = 6 * density
    var spacing = 6 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var attach: GiftPagerAttach? = null

    /** Follows the pager from now on, leaving the pager it followed before. */
    fun attachToPager(pager: Any?, attach: GiftPagerAttach) {
        // The previous attach is detached first so its listeners stop driving this view. A null
        // pager stores the attach without hooking it to anything.
        this.attach?.detachFromPager()
        this.attach = attach
        if (pager != null) {
            attach.attachToPager(this, pager)
        }
    }

    fun detachFromPager() {
        attach?.detachFromPager()
        attach = null
    }

    fun setCurrentIndex(index: Int) {
        if (selectedPosition != index) {
            selectedPosition = index
            invalidate()
        }
    }

    /** The dot under x, or -1. */
    fun dotAt(x: Float): Int {
        // Each dot owns its own width plus the gap after it. With dotSize 12 and spacing 12, x =
        // 30 past the padding gives 30 / 24 = 1. Left of the padding the quotient is negative but
        // still truncates to 0, hence the separate check on x.
        val index = ((x - paddingLeft) / (dotSize + spacing)).toInt()
        return if (x >= paddingLeft && index < dotCount) index else -1
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Three 12 px dots with 12 px gaps give 36 + 24 = 60. With no dots the gap count is held
        // at 0 rather than -1.
        val width = paddingLeft + paddingRight + (dotCount * dotSize + (dotCount - 1).coerceAtLeast(0) * spacing).toInt()
        val height = paddingTop + paddingBottom + dotSize.toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val radius = dotSize / 2
        for (i in 0 until dotCount) {
            paint.color = if (i == selectedPosition) selectedDotColor else dotColor
            canvas.drawCircle(paddingLeft + radius + i * (dotSize + spacing), paddingTop + radius, radius, paint)
        }
    }
}
