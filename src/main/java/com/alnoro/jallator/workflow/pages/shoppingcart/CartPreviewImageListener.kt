/*
 * Runs after an image load finishes. It wraps the image view supplied at construction in a
 * DistortFrameLayout that is sized and placed from scaled gift-box points, adds that layout to the
 * result frame and passes the frame to the callback. The url, view and bitmap arguments of
 * onImageLoaded are not read.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.screens.mydeals.upsell.base.GiftBoxInfo
import com.zalrolix.views.pcuview.DistortFrameLayout
import kotlin.jvm.internal.Ref

class CartPreviewImageListener(private val scale:Int,private val points:Ref.ObjectRef<GiftBoxInfo.Point>,private val context: Context,private val bitmapImageView:AppCompatImageView,private val result:FrameLayout,private val callBack:(FrameLayout)->Unit):MDResourceHelper.OnImageLoadedListener{
    override fun onImageLoaded(imageUrl: String?, view: View?, bitmap: Bitmap?) {
        CartPreviewSaver.run {
            // Width, height, margins and position all come from the same scaled point set. This
            // keeps the source rect and the placement consistent, for example at a scale of 2
            // every value is doubled.
            val scaledPoints = points.element.getScaledPoints(scale.toFloat())
            val preViewRect = RectF(0f,0f,scaledPoints.getRectWidth().toFloat(),scaledPoints.getRectHeight().toFloat())
            val distortFrameLayout = DistortFrameLayout(context)
            distortFrameLayout.dstMargins = scaledPoints.getMarginArray()
            distortFrameLayout.srcRect = preViewRect
            // A view can have only one parent, so the image view is detached first. Without this,
            // addView would throw IllegalStateException on a second load.
            if (bitmapImageView.parent != null) {
                val bitmapParentView = bitmapImageView.parent as ViewGroup
                bitmapParentView.removeView(bitmapImageView)
            }
            distortFrameLayout.addView(bitmapImageView)
            // Placed inside result at the scaled left and top point, truncated to whole pixels.
            val params = FrameLayout.LayoutParams(scaledPoints.getRectWidth(), scaledPoints.getRectHeight()).apply {
                leftMargin = scaledPoints.left.toInt()
                topMargin = scaledPoints.top.toInt()
            }
            result.addView(distortFrameLayout, params)
        }
        // Called once for each onImageLoaded call, after the distorted view has been attached.
        callBack.invoke(result)
    }

}
