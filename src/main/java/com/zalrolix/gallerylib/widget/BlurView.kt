/*
 * A FrameLayout that slides a BlurBackgroundView in beneath its children, sized to its own
 * measured height, gives it a background drawable while blur is enabled and can draw a thin
 * divider along its bottom. Because construction happens before layout, the background view is
 * normally added from the first global layout callback. When the window becomes visible while the
 * layout still has no height, it forces a layout and resizes the background afterwards, retrying
 * once after 250 ms.
 */
package com.zalrolix.gallerylib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.dp

class BlurView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var blurEnabled = false
    /**
     * The line is drawn by the background view, so that view is the one invalidated;
     * postInvalidate may be called from any thread.
     */
    var showBottomLine = false
        set(value) {
            if (field == value) return
            field = value
            backgroundView.postInvalidate()
        }
    /**
     * Declared above the init block, so it already exists when init runs.
     */
    val backgroundView = BlurBackgroundView(context)

    init {
        // A view being constructed has not been laid out, so the listener branch is the one
        // normally taken.
        if (!isInLayout && isLaidOut) {
            val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, measuredHeight)
            // addView throws if the child already has a parent, so the add is skipped when it is
            // already attached.
            if (backgroundView.parent == null) {
                // Index 0 keeps the background behind every other child.
                addView(backgroundView, 0, params)
            }
            // blurEnabled starts false, so this first call does apply the drawable.
            setBlurEnable(true)
        } else {
            viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed first so the setup runs only for the first layout pass.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // A fixed pixel height rather than MATCH_PARENT, so later height changes reach
                    // the background only through onWindowVisibilityChanged.
                    val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, measuredHeight)
                    if (backgroundView.parent == null) {
                        addView(backgroundView, 0, params)
                    }
                    setBlurEnable(true)
                }
            })
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Acts only when the window shows while this layout still has zero height.
        if (visibility == VISIBLE && measuredHeight == 0) {
            viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (measuredHeight > 0) {
                        backgroundView.updateLayoutParams {
                            height = this@BlurView.measuredHeight
                        }
                    } else {
                        // Height not known yet; try again shortly
                        backgroundView.postDelayed({
                            // The retry runs once; whatever the height is then is applied.
                            backgroundView.updateLayoutParams {
                                height = this@BlurView.measuredHeight
                            }
                        }, 250)
                    }
                }
            })
            // Forces a layout pass so the listener above gets called.
            requestLayout()
        }
    }

    /**
     * Returns early on an unchanged value so the background isn't reset needlessly.
     */
    fun setBlurEnable(enable: Boolean) {
        if (blurEnabled == enable) {
            return
        }
        blurEnabled = enable
        if (enable) {
            backgroundView.setBackgroundResource(R.drawable.g_blur_background)
        } else {
            backgroundView.background = null
        }
    }

    /**
     * Inner so onDraw can read the outer view's showBottomLine.
     */
    inner class BlurBackgroundView(context: Context) : View(context, null, 0) {
        private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.getColor(R.color.g_color_divider)
            style = Paint.Style.STROKE
            strokeWidth = 0.5f.dp
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            if (showBottomLine) {
                // The stroke is centred on y, so with 0.5f.dp equal to 1 px and height 100 the
                // line sits at y 99 and covers 98.5 to 99.5.
                canvas.drawLine(0f, height-0.5f.dp, width.toFloat(), height-0.5f.dp, linePaint)
            }
        }
    }

    companion object
}
