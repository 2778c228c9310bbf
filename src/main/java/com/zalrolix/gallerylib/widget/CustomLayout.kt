/*
 * An abstract ViewGroup base with helpers for subclasses that measure and place children by hand.
 * Children are measured from their layout params against this layout's own measured size, so
 * measureChild must come after this layout has set its measured dimensions, or MATCH_PARENT
 * children get a stale or zero size. Children are placed at their measured size from the left or
 * right edge, and dp values are turned into rounded pixels.
 */
package com.zalrolix.gallerylib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

abstract class CustomLayout : ViewGroup {
    class LayoutParams(width: Int, height: Int) : MarginLayoutParams(width, height)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    // Places the view at its measured size; with fromRight, x is taken from the right edge
    @JvmOverloads
    protected fun layout(view: View, x: Int, y: Int, fromRight: Boolean = false) {
        if (!fromRight) {
            view.layout(x, y, view.measuredWidth + x, view.measuredHeight + y)
        } else {
            // With a parent 300 px wide, x 10 and a 50 px child, the child spans 240 to 290,
            // leaving 10 px on the right.
            layout(view, (measuredWidth - x) - view.measuredWidth, y, false)
        }
    }

    fun measureChild(view: View) {
        view.measure(
            makeMeasureSpec(view, view.layoutParams.width, measuredWidth),
            makeMeasureSpec(view, view.layoutParams.height, measuredHeight)
        )
    }

    protected fun dpToPx(dp: Float): Int {
        // Adding 0.5 before truncating rounds to nearest: 1.5 at density 2.625 gives 3.9375 + 0.5,
        // so 4 px.
        return (dp * this.resources.displayMetrics.density + 0.5f).toInt()
    }

    // Turns a layout size into a measure spec; MATCH_PARENT takes the parent's measured size
    private fun makeMeasureSpec(view: View, size: Int, parentSize: Int): Int {
        when (size) {
            -2 -> return MeasureSpec.makeMeasureSpec(-2, MeasureSpec.AT_MOST)
            -1 -> return MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.EXACTLY)
            // A zero size throws, naming the view, so such children must be measured by the
            // subclass itself.
            0 -> throw IllegalAccessException("Need special treatment for $view")
            else -> return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        }
    }

    /**
     * Same rounding as dpToPx, for whole-number inputs.
     */
    protected fun scaleToPx(dp: Int): Int {
        return (dp * this.resources.displayMetrics.density + 0.5f).toInt()
    }
}
