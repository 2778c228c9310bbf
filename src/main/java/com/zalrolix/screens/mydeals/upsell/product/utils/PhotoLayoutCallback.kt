/*
 * Lays out the photo preview in an AddAnotherDialog once its image has loaded. onLoaded makes the
 * dialog's photo layout as large as the content layout and hides the loading view. It then turns
 * the fractional size and position in info into pixels. If info has margins, the preview goes into
 * a new DistortFrameLayout placed inside the photo layout; otherwise it loads straight into the
 * photo layout, which is then resized and moved. The dialog's content, photo, background-image and
 * loading views must be non-null. Because every size comes from the content layout's measured
 * width and height, a zero size gives a zero-sized preview.
 */
package com.zalrolix.screens.mydeals.upsell.product.utils

import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import com.zalrolix.screens.mydeals.upsell.page.MDUUCDActivity
import com.zalrolix.ucd.fragment.carousel.MDDesignerFragment
import com.zalrolix.ucd.model.AddAnotherInfo
import com.zalrolix.views.AddAnotherDialog
import com.zalrolix.views.pcuview.DistortFrameLayout
import kotlin.math.ceil
import kotlin.math.floor

class PhotoLayoutCallback(
    val activity: MDUUCDActivity,
    val dialog: AddAnotherDialog,
    val info: AddAnotherInfo,
    val designerFragment: MDDesignerFragment,
    val imageKey: String
) : AddAnotherDialog.LoadingCallBack {
    override fun onLoaded() {
        // The load can finish after the screen is closing, so no views are touched then.
        if (activity.isFinishing || activity.isDestroyed) return

        // The photo layout first takes the content layout's full size, so the fractions in info
        // are measured against that area.
        val recWidth = dialog.contentLayout!!.width
        val recHeight = dialog.contentLayout!!.height
        dialog.photoLayout.let {
            it!!.layoutParams.width = recWidth
            it!!.layoutParams.height = recHeight
            it!!.visibility = View.VISIBLE
            dialog.loadingView!!.visibility = View.GONE
        }
        dialog.photoLayout!!.setBackgroundColor(Color.TRANSPARENT)
        dialog.bgImage!!.setBackgroundColor(Color.TRANSPARENT)
        // ceil never lets a non-zero fraction shrink to nothing: with recWidth 1080 and info.w 0.5
        // the width is 540, and with recHeight 1000 and info.h 0.75 the height is 750.
        val width = ceil(info.w * recWidth.toDouble()).toInt()
        val height = ceil(info.h * recHeight.toDouble()).toInt()

        // Clearing first keeps a repeated load from stacking old frames under the new one.
        dialog.photoLayout!!.removeAllViews()

        // Even indices of margins scale by width and odd ones by height: 0.125 at index 0 with
        // width 1080 gives 135.
        if (info.margins.isNotEmpty()) {
            // Create distort frame.
            val margins =
                info.margins.withIndex().map { (m, v) ->
                    ((if (m % 2 == 0) recWidth else recHeight) * v).toFloat()
                }
            val floats = margins.toFloatArray()
            val sourceF = RectF(0F, 0F, width.toFloat(), height.toFloat())
            val layout = DistortFrameLayout(activity)
            if (!info.underlay) layout.setBackgroundColor(Color.WHITE)
            layout.dstMargins = floats
            layout.srcRect = sourceF
            // Underlay frames draw through a software layer and others through a hardware layer,
            // both with anti-aliasing and bitmap filtering.
            layout.setLayerType(
                if (info.underlay) View.LAYER_TYPE_SOFTWARE else View.LAYER_TYPE_HARDWARE,
                Paint().apply {
                    isAntiAlias = true
                    isFilterBitmap = true
                }
            )
            AddAnotherUtil.loadUUCDPreview(
                designerFragment,
                imageKey,
                Size(width, height),
                layout
            )
            val params = FrameLayout.LayoutParams(width, height)
            // floor rounds the offset down: info.x 0.25 with width 1080 gives a left margin of
            // 270.
            params.leftMargin = floor(info.x * recWidth.toDouble()).toInt()
            params.topMargin = floor(info.y * recHeight.toDouble()).toInt()
            dialog.photoLayout!!.addView(layout, params)
        } else {
            // Don't create distort frame.
            AddAnotherUtil.loadUUCDPreview(
                designerFragment,
                imageKey,
                Size(width, height),
                dialog.photoLayout!!
            )
            val params = FrameLayout.LayoutParams(width, height)
            params.leftMargin = floor(info.x * recWidth.toDouble()).toInt()
            params.topMargin = floor(info.y * recHeight.toDouble()).toInt()
            // Here the photo layout itself takes the scaled size and offsets, replacing the
            // full-size params set above.
            dialog.photoLayout!!.layoutParams = params
            if (!info.underlay) dialog.photoLayout!!.setBackgroundColor(Color.WHITE)
        }

        if (info.underlay) {
            // Underlay previews are raised above their siblings in the parent view.
            dialog.photoLayout!!.bringToFront()
        }
    }
}
