/*
 * Drives a timed intro animation for the children of a CoordinatorLayout from one integer,
 * progress, which runs on a timeline from 0 to FULL_DURATION. layoutDependsOn only records the
 * parent layout. layoutChildren sets a stage from progress and then walks every child. A child
 * whose behavior is a ViewBehavior gets its visibility, alpha, bounds and clip interpolated
 * between keyframes that behavior supplies. A child with a BottomBehavior gets a vertical offset
 * passed to its own layoutChildren. autoPlay jumps progress to the end and schedules a
 * ControlAnimationTask, and AutoPlayListener calls autoPlay when an animator ends.
 */
package com.alnoro.jallator.workflow.pages.home.combine

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.alnoro.jallator.main.R

class ControlBehavior(context: Context, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<View>(context, attrs) {
    /**
     * Receives finishBannerLoad from autoPlay; while null, that call is skipped.
     */
    var fragment: HomeCombineFragment? = null
    /**
     * Timeline position read by layoutChildren; at FULL_DURATION (2000) or more, ViewBehavior
     * children are put into their final state.
     */
    var progress = 0
    var parentLayout: CoordinatorLayout? = null

    /**
     * Stays -1 unless the styled attribute in init or a layoutChildren pass sets it.
     */
    var stage = -1
    /**
     * Used only to capture the parent; returning false declares no dependencies, so other views
     * changing never triggers a re-layout of this child.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        parentLayout = parent
        return false
    }

    /**
     * Returning true consumes every touch event delivered to this behavior's child.
     */
    override fun onTouchEvent(parent: CoordinatorLayout, child: View, ev: MotionEvent): Boolean {
        return true
    }

    /**
     * Jumps straight to the end of the timeline, tells the fragment the banner load is finished,
     * then runs a ControlAnimationTask on the main thread after DELAY (200 ms).
     */
    fun autoPlay() {
        progress = FULL_DURATION
        fragment?.finishBannerLoad()
        Handler(Looper.getMainLooper())
            .postDelayed(ControlAnimationTask(this, 0), DELAY.toLong())
    }

    /**
     * Stage boundaries are 400, 1400 and 1800; for example, progress 1500 gives STAGE_OUTRO and
     * 2000 gives STAGE_MAIN.
     */
    fun layoutChildren() {
        if (progress < 400) {
            stage = STAGE_INTRO
        } else if (progress < 1400) {
            stage = STAGE_ANIMATION
        } else if (progress < 1800) {
            stage = STAGE_OUTRO
        } else {
            stage = STAGE_MAIN
        }
        // Until layoutDependsOn has captured the parent, only the stage is updated.
        val layout = parentLayout ?: return
        for (i in 0 until layout.childCount) {
            val child = layout.getChildAt(i)
            val lp = child?.layoutParams as? CoordinatorLayout.LayoutParams
                ?: continue
            // Children whose behavior is neither ViewBehavior nor BottomBehavior are left
            // untouched.
            var b = lp.behavior
            if (b is ViewBehavior) {
                val finalRatio = b.finalRatio
                val distanceLimit = b.distanceLimit
                val finalScale = b.finalScale
                val finalY = b.finalY
                val finalX = b.finalX
                val finalAlpha = b.finalAlpha
                val minSpeed = b.minSpeed
                val speed = b.speed
                if (b.parentBehavior != null) {
                    val view = b.childView

                    // start or stop gif
                    if (view.drawable != null && view.drawable is GifDrawable) {
                        if (progress <= FULL_DURATION - DELAY) {
                            (view.drawable as GifDrawable).stop()
                        } else {
                            (view.drawable as GifDrawable).start()
                        }
                    }

                    // At the end of the timeline the behavior's own applyState(3) places the view,
                    // and no interpolation is done.
                    if (progress >= FULL_DURATION) {
                        b.applyState(3)
                    } else {
                        val fromTime: Float
                        val toTime: Float
                        val fromAlpha: Float
                        val toAlpha: Float
                        val fromX: Float
                        val toX: Float
                        val fromY: Float
                        val toY: Float
                        val fromScale: Float
                        val toScale: Float

                        // not started
                        if (progress <= speed * 20 * 100) {
                            // hide
                            fromTime = 0f
                            toTime = 0f
                            fromAlpha = 1f
                            toAlpha = 1f
                            fromScale = 0f
                            toScale = 0f
                            fromX = 0f
                            toX = 0f
                            fromY = 0f
                            toY = 0f
                            view.visibility = View.INVISIBLE
                        }
                        // min speed
                        else if (progress <= minSpeed * 20 * 100) {
                            view.visibility = View.VISIBLE
                            fromTime = speed * 20 * 100
                            toTime = minSpeed * 20 * 100
                            fromAlpha = b.startAlpha
                            toAlpha = finalAlpha
                            fromScale = b.startScale
                            toScale = finalScale
                            fromX = b.startX
                            toX = finalX
                            fromY = b.startY
                            toY = finalY
                        } else if (progress > distanceLimit * 20 * 100 && progress <= finalRatio * 20 * 100) {
                            fromTime = distanceLimit.coerceAtLeast(speed) * 20 * 100
                            toTime = finalRatio * 20 * 100
                            fromAlpha = finalAlpha
                            toAlpha = b.endAlpha
                            fromScale = finalScale
                            toScale = b.endScale
                            fromX = finalX
                            toX = b.endX
                            fromY = finalY
                            toY = b.endY
                        } else {
                            // done
                            fromTime = 0f
                            toTime = 0f
                            fromAlpha = 1f
                            toAlpha = 1f
                            fromScale = 0f
                            toScale = 0f
                            fromX = 0f
                            toX = 0f
                            fromY = 0f
                            toY = 0f
                        }

                        // calculate current
                        if (toTime != fromTime) {
                            val t = (progress - fromTime) / (toTime - fromTime)

                            // visible and alpha
                            view.visibility = View.VISIBLE
                            view.alpha = (toAlpha - fromAlpha) * t + fromAlpha

                            // calculate size
                            var width =
                                view.drawable?.intrinsicWidth ?: b.parentWidth
                            var height =
                                view.drawable?.intrinsicHeight ?: b.parentHeight
                            val currentWidth =
                                ((toScale - fromScale) * t + fromScale) * b.parentWidth
                            var currentHeight = currentWidth * height / width
                            // fix size
                            if (b.hasFixedSize() && (progress > distanceLimit * 20 * 100)) {
                                currentHeight =
                                    if (b.heightRatio == -1f) b.fixedHeight else b.heightRatio * b.parentHeight
                            }

                            // use origin scale
                            var baseHeight = if ((b.hasFixedSize() && b.reverse)
                            ) currentHeight else fromScale * b.parentWidth * height / width
                            // offset
                            val offset = baseHeight +
                                    (currentHeight - baseHeight) * t

                            // layout
                            // center locate
                            if (b.useCenter && b.isWithinLimit(progress)) {
                                // calc center x and y
                                val centerX = fromX * b.parentWidth + currentWidth / 2.0f
                                val centerY = fromY * b.parentHeight + offset / 2.0f
                                val currentLeft = (centerX - currentWidth
                                        * t / 2.0f
                                        + b.baseLeftMargin).toInt()
                                val currentTop = (centerY - offset
                                        * t / 2.0f
                                        + b.baseTopMargin).toInt()
                                val currentRight = (centerX + currentWidth
                                        * t / 2.0f
                                        - b.baseRightMargin).toInt()
                                val currentBottom = (centerY + offset
                                        * t / 2.0f
                                        - b.baseBottomMargin).toInt()
                                view.layout(
                                    currentLeft, currentTop,
                                    currentRight, currentBottom
                                )

                                // use left, top margin
                            } else {
                                val marginLeft = (((toX - fromX) * t + fromX) * b.parentWidth).toInt()
                                val marginTop = (((toY - fromY) * t + fromY) * b.parentHeight).toInt()
                                val currentLeft = marginLeft + b.baseLeftMargin
                                val currentTop = marginTop + b.baseTopMargin
                                val currentRight =
                                    (marginLeft + currentWidth).toInt() - b.baseRightMargin
                                val currentBottom = (marginTop + offset).toInt() - b.baseBottomMargin
                                view.layout(
                                    currentLeft, currentTop,
                                    currentRight, currentBottom
                                )
                            }

                            // finally clip
                            if (b.extraFlag && b.isWithinLimit(progress)) {
                                val clipRect = Rect()
                                clipRect.set(
                                    0, 0, (currentWidth * t).toInt(),
                                    offset.toInt()
                                )
                                ViewCompat.setClipBounds(view, clipRect)
                            } else if (b.autoStart && b.isWithinLimit(progress)) {
                                val clipRect = Rect()
                                clipRect.set(
                                    0,
                                    ((1 - t) * offset).toInt(),
                                    currentWidth.toInt(), offset.toInt()
                                )
                                ViewCompat.setClipBounds(view, clipRect)
                            }
                        }
                    }
                }
            }
            if (b is BottomBehavior) {
                val progress = progress
                // ratio is the resting position as a fraction of the container's height.
                val top = b.ratio
                if (b
                        .parentBehavior != null
                ) {
                    val container = b.rootView
                    var transY = (container.height * top).toInt()
                    // With autoLayout, transY slides from 0 to the full height over 0–400, holds
                    // there until 1400, then falls to height * ratio by 1800. For example, ratio
                    // 0.5, height 1000 and progress 1600 give f = 0.25 and transY = 750. From 1800
                    // on, and without autoLayout, transY is height * ratio.
                    if (b.autoLayout) {
                        if (progress < 400) {
                            transY = container.height * progress / 400
                        } else if (progress < 1400) {
                            transY = container.height
                        } else if (progress < 1800) {
                            val height = container.height.toFloat()
                            val f = (1 - top) * (progress - 1400) / 400.0f
                            transY = (height - f * container.height).toInt()
                        }
                    }
                    b.layoutChildren(transY)
                }
            }
        }
    }

    /**
     * Hooks autoPlay onto the end of an animator, so autoPlay runs each time that animator
     * finishes.
     */
    class AutoPlayListener(val behavior: ControlBehavior) :
        AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            behavior.autoPlay()
        }
    }

    companion object {
        const val STAGE_INTRO = 0
        const val STAGE_ANIMATION = 1
        const val STAGE_OUTRO = 2
        const val STAGE_MAIN = 3
        const val FULL_DURATION: Int = 2000
        const val DELAY: Int = 200
    }

    /**
     * Reads the initial stage from the styled attributes, defaulting to -1 when the attribute is
     * absent.
     */
    init {
        val typedArray = context?.obtainStyledAttributes(
            attrs, R.styleable.attributeIdsGroup6
        )
        this.stage = typedArray?.getInt(13, -1) ?: -1
        typedArray?.recycle()
    }
}
