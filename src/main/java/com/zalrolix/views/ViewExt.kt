/*
 * Extension helpers for views that resize and reposition them through their layout params,
 * debounce clicks, render a view into a bitmap and convert dp to pixels. The layout-param helpers
 * assign the params back so the view requests a new layout. toBitmap measures and lays out an
 * unmeasured view at a default size before drawing it. generateBitmap draws into a bitmap whose
 * size the caller gives.
 */
package com.zalrolix.views

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.SystemClock
import android.util.Size
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.drawToBitmap
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

    fun View.setSize(width: Int, height: Int) {
        // Throws if the view has no layout params yet, for example before it is added to a parent.
        val params = layoutParams
        params.width = width
        params.height = height
        // Assigning the same object back is what makes the view request a new layout.
        layoutParams = params

    }

    fun View.setSizeAndMargins(width: Int, height: Int, leftMargin: Int, topMargin: Int) {
        // Does nothing when the params have no margins.
        if (layoutParams !is ViewGroup.MarginLayoutParams) return
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.width = width
        params.height = height
        params.leftMargin = leftMargin
        params.topMargin = topMargin
        layoutParams = params
    }

    fun ComposeView.updateMarginParams(block: ViewGroup.MarginLayoutParams.() -> Unit) {
        // Any exception from block or from the assignment is swallowed, and params without margins
        // are left unchanged.
        runCatching {
            (layoutParams as? ViewGroup.MarginLayoutParams)?.apply(block)?.also {
                layoutParams = it
            }
        }
    }

    inline fun View.debounceClick(
        intervalMillis: Long = 300,
        crossinline onClick: (View) -> Unit
    ) {
        setOnClickListener(object : View.OnClickListener {
            // Each call to debounceClick creates its own listener with its own timestamp, starting
            // at 0, so the first click passes.
            private var lastClickTime = 0L

            override fun onClick(v: View) {
                val now = SystemClock.elapsedRealtime()
                // With 300 ms, clicks at 1000 and 1200 ms run only the first. A click at 1301
                // runs, because the timestamp moves only when a click is accepted.
                if (now - lastClickTime > intervalMillis) {
                    lastClickTime = now
                    onClick.invoke(v)
                }
            }
        })
    }

    fun View.toBitmap(
        defaultSize: Size = Size(DeviceUtil.dp2px(200f),DeviceUtil.dp2px(200f))
    ) =
        runCatching {

            // A view that was never laid out has zero size. It is measured exactly at defaultSize,
            // 200dp square by default, and laid out at the origin so there is an area to draw.
            if (measuredHeight <= 0 || measuredWidth <= 0) {
                measure(
                    View.MeasureSpec.makeMeasureSpec(
                        defaultSize.width,
                        View.MeasureSpec.EXACTLY
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                        defaultSize.height,
                        View.MeasureSpec.EXACTLY
                    )
                )
                layout(
                    0,
                    0,
                    measuredWidth,
                    measuredHeight,
                )
            }

            // Failures, such as drawToBitmap throwing for a view without a layout, become null
            // through getOrNull.
            drawToBitmap()
        }.getOrNull()

    suspend fun View.generateBitmap(rect: Rect): Bitmap {
        // The bitmap is allocated on the IO dispatcher and the view is drawn on Main.
        val targetBitmap = withContext(Dispatchers.IO) {
            Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
        }
        withContext(Dispatchers.Main) {
            val canvas = Canvas(targetBitmap)
            // The view draws from its own origin, so rect supplies only the size and not an
            // offset.
            draw(canvas)

        }
        return targetBitmap
    }

/** A size in dp as pixels of this screen. */
fun Number.dpToDimens(): Int = DeviceUtil.dp2px(toFloat())
