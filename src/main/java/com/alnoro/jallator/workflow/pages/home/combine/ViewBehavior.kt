/*
 * Positions one ImageView inside a CoordinatorLayout from ratios of the parent or of a chosen head
 * view, with start, end and final position, scale and alpha read from styled attributes. On the
 * first onDependentViewChanged it captures the parent, the child and the head view's
 * ControlBehavior, then passes that behavior's stage to applyState. applyState picks one set of
 * ratios, and layoutChild turns them into pixel bounds and margins. Unset attributes default to
 * -1, which resolveValue and the final fields replace with start values.
 */
package com.alnoro.jallator.workflow.pages.home.combine

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.alnoro.jallator.main.R

/**
 * 控制ViewBehavior
 */
class ViewBehavior(context: Context?, attrs: AttributeSet?)
    : CoordinatorLayout.Behavior<View>(context!!, attrs) {
    var parentWidth = 0
    var parentHeight = 0
    lateinit var coordinatorLayout: CoordinatorLayout
    lateinit var childView: ImageView
    val startX: Float
    val startY: Float
    val startAlpha: Float
    val startScale: Float
    val speed: Float
    val minSpeed: Float
    val distanceLimit: Float
    val endX: Float
    val endY: Float
    val endScale: Float
    val endAlpha: Float
    val finalX: Float
    val finalY: Float
    val finalScale: Float
    val finalAlpha: Float
    val finalRatio: Float
    val autoStart: Boolean
    val useCenter: Boolean
    // 固定的最终高度（像素）
    val fixedHeight: Float
    // 通过比例计算最终高度，ratio = height / height_parent
    val heightRatio: Float
    val reverse: Boolean
    val extraFlag: Boolean
    lateinit var parentBehavior: ControlBehavior
    /**
     * -1 means not yet captured; layoutChild records the child's own margins once, because it
     * later overwrites lp margins and would otherwise add offsets onto already shifted values.
     */
    var baseLeftMargin = -1
    var baseTopMargin = -1
    var baseRightMargin = -1
    var baseBottomMargin = -1
    /**
     * -1 positions against the whole parent; a resource id makes layoutChild and layoutDependsOn
     * use that view instead.
     */
    var headViewId = -1

    fun layoutChild(xRatio: Float, yRatio: Float, widthRatio: Float, alpha: Float) {
        // Without a drawable the parent's dimensions are used, so the default height follows the
        // parent's aspect ratio.
        val waterWidth =
            if (childView.drawable == null) parentWidth.toFloat() else childView.drawable.intrinsicWidth.toFloat()
        val waterHeight =
            if (childView.drawable == null) parentHeight.toFloat() else childView.drawable.intrinsicHeight.toFloat()
        val lp = childView.layoutParams as CoordinatorLayout.LayoutParams
        if (baseLeftMargin < 0) {
            baseLeftMargin = lp.leftMargin
        }
        if (baseTopMargin < 0) {
            baseTopMargin = lp.topMargin
        }
        if (baseRightMargin < 0) {
            baseRightMargin = lp.rightMargin
        }
        if (baseBottomMargin < 0) {
            baseBottomMargin = lp.bottomMargin
        }
        // 使用headView id
        var baseLeft = 0
        var baseTop = 0
        // With a head view, its margins become the origin and its layout width and height
        // overwrite parentWidth and parentHeight, which also affects every later call.
        if (headViewId != -1) {
            val headView = coordinatorLayout.findViewById<ImageView>(
                headViewId
            )
            val pvlp = headView.layoutParams as CoordinatorLayout.LayoutParams
            baseLeft = pvlp.leftMargin
            baseTop = pvlp.topMargin
            parentWidth = pvlp.width
            parentHeight = pvlp.height
        }
        // Example: parentWidth 1000, widthRatio 0.5 and base margins 20 and 30 give width 450; a
        // 200x100 drawable with no fixed size then gives height 100 * 450 / 200 = 225.
        val newChildWidth = parentWidth * widthRatio - baseLeftMargin - baseRightMargin
        // 优先级: ratio > fixedHeight > 默认(保持宽高比)
        val newChildHeight = if (hasFixedSize()) (if (heightRatio == -1f) fixedHeight else parentHeight * heightRatio) else waterHeight * newChildWidth / waterWidth
        val headX = baseLeft + (parentWidth * xRatio).toInt()
        val headY = baseTop + (parentHeight * yRatio).toInt()
        val newImageLeft = headX + baseLeftMargin
        val newImageTop = headY + baseTopMargin
        val newImageRight = (newImageLeft + newChildWidth).toInt()
        val newImageBottom = (newImageTop + newChildHeight).toInt()
        // The view is placed at once, and the same position and size are written to its layout
        // params.
        childView.layout(newImageLeft, newImageTop, newImageRight, newImageBottom)
        lp.leftMargin = headX + baseLeftMargin
        lp.topMargin = headY + baseTopMargin
        lp.width = newChildWidth.toInt()
        lp.height = newChildHeight.toInt()
        childView.alpha = alpha
    }

    /**
     * Stages -1, 0 and 1 use start values; stage 2 uses final values at full alpha; stage 3 uses
     * final values when speed is 0.9 or more and end values otherwise. Stages 1 and 2 hide the
     * child when speed is above 0.7, and stages -1 and 0 hide it for any positive speed. Nothing
     * here makes it visible again.
     */
    fun applyState(playState: Int) {
        when (playState) {
            -1 -> {
                if (speed > 0) {
                    childView.visibility = View.INVISIBLE
                }
                layoutChild(startX, startY, startScale, startAlpha)
            }
            2 -> {
                if (speed * 20 * 100 > 1400) {
                    childView.visibility = View.INVISIBLE
                }
                layoutChild(finalX, finalY, finalScale, 1f)
            }
            1 -> {
                if (speed * 20 * 100 > 1400) {
                    childView.visibility = View.INVISIBLE
                }
                layoutChild(startX, startY, startScale, startAlpha)
            }
            0 -> {
                if (speed > 0) {
                    childView.visibility = View.INVISIBLE
                }
                layoutChild(startX, startY, startScale, startAlpha)
            }
            3 -> if (speed * 20 * 100 >= 1800) {
                layoutChild(finalX, finalY, finalScale, 1f)
            } else {
                layoutChild(endX, endY, endScale, endAlpha)
            }
        }
        // Removes any clip on the child so the whole view draws after each state change.
        ViewCompat.setClipBounds(childView, null)
    }

    fun isWithinLimit(time: Int): Boolean {
        // A limit of 0 means no limit; otherwise the limit is multiplied by 2000, so 1.5 accepts
        // times up to 2999.
        return distanceLimit == 0f || time < distanceLimit * 20 * 100
    }

    fun hasFixedSize(): Boolean {
        return heightRatio != -1f || fixedHeight != -1f
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // 依赖的View Id（默认是headView）
        return dependency.id == if (headViewId == -1) com.zalrolix.fpie.R.id.headView else headViewId
    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: View,
        dependency: View,
    ): Boolean {
        // Setup runs once, with an initialized parentBehavior as the marker. Later calls only
        // return false, meaning the child was not changed here.
        if (!::parentBehavior.isInitialized) {
            coordinatorLayout = parent
            childView = child as ImageView
            parentWidth = parent.width
            parentHeight = parent.height
            // The ControlBehavior always comes from the default head view, even when headViewId is
            // set; its layout params must carry a ControlBehavior for the cast to succeed.
            val headView = parent.findViewById<View>(com.zalrolix.fpie.R.id.headView)
            val params = headView.layoutParams as CoordinatorLayout.LayoutParams
            parentBehavior = params.behavior as ControlBehavior
            applyState(parentBehavior.stage)
        }
        return false
    }

    companion object {
        /**
         * Returns the first of finalValue, value and base that is not -1; it is called with end,
         * final and start, so unset end 0, final 0.8 and start 0.2 give 0.8.
         */
        fun resolveValue(base: Float, value: Float, finalValue: Float): Float {
            return if (finalValue == -1f) {
                if (value == -1f) base else value
            } else finalValue
        }
    }

    init {
        // Attributes are read by index within the styleable, and the typed array is recycled once
        // all values are copied into fields.
        val params = context!!.obtainStyledAttributes(attrs, R.styleable.attributeIdsGroup6)
        startX = params.getFloat(23, -1f)
        startY = params.getFloat(24, -1f)
        startAlpha = params.getFloat(20, 1f)
        startScale = params.getFloat(22, -1f)
        speed = params.getFloat(21, 0f)
        val finalXValue = params.getFloat(17, -1f)
        val finalYValue = params.getFloat(18, -1f)
        val finalScaleValue = params.getFloat(16, -1f)
        val finalAlphaValue = params.getFloat(14, -1f)
        minSpeed = params.getFloat(15, 0f)
        distanceLimit = params.getFloat(19, 0f)
        val endXValue = params.getFloat(7, -1f)
        val endYValue = params.getFloat(8, -1f)
        val endScaleValue = params.getFloat(6, -1f)
        val endAlphaValue = params.getFloat(2, -1f)
        endX = resolveValue(
            startX,
            finalXValue,
            endXValue
        )
        endY = resolveValue(
            startY,
            finalYValue,
            endYValue
        )
        endScale = resolveValue(
            startScale,
            finalScaleValue,
            endScaleValue
        )
        endAlpha = resolveValue(
            startAlpha,
            finalAlphaValue,
            endAlphaValue
        )
        finalRatio = params.getFloat(5, 1f)
        autoStart = params.getBoolean(11, false)
        useCenter = params.getBoolean(1, false)
        extraFlag = params.getBoolean(25, false)
        // Final values fall back straight to start values, while the end values above fall back to
        // final values first.
        finalX = if (finalXValue != -1f) finalXValue else startX
        finalY = if (finalYValue != -1f) finalYValue else startY
        finalScale = if (finalScaleValue != -1f) finalScaleValue else startScale
        finalAlpha = if (finalAlphaValue != -1f) finalAlphaValue else startAlpha
        fixedHeight = params.getDimension(3, -1f)
        heightRatio = params.getFloat(4, -1f)
        reverse = params.getBoolean(10, false)
        headViewId = params.getResourceId(12, -1)
        params.recycle()
    }
}
