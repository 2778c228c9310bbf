package com.braintreepayments.api.venmo

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.alnoro.jallator.Cart
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.screens.mydeals.upsell.base.GiftBoxInfo
import kotlin.jvm.internal.Ref

/**
 * The app's gift box cover callback (not the Venmo SDK's): once the cart item's preview has
 * loaded, it is placed in the box's photo rect (point scaled to the frame width held in
 * frameWidth), and the box picture (screenshot) is laid over it in the frame.
 */
class GiftBoxCoverCallback(
    private val activity: Activity,
    private val screenshot: AppCompatImageView,
    private val frame: FrameLayout,
    private val point: GiftBoxInfo.Point,
    private val frameWidth: Ref.FloatRef,
    private val cartItem: Cart.CartItem?
) : MDResourceHelper.OnImageLoadedListener {
    override fun onImageLoaded(url: String?, imageView: View?, imageResource: Bitmap?) {
        // The page may have closed while the preview loaded.
        if (activity.isDestroyed || activity.isFinishing) return
        val scaled = point.getScaledPoints(frameWidth.element)
        val preview = AppCompatImageView(activity)
        preview.scaleType = ImageView.ScaleType.FIT_XY
        preview.setImageBitmap(imageResource)
        val lp = FrameLayout.LayoutParams(scaled.getRectWidth(), scaled.getRectHeight())
        lp.leftMargin = scaled.left.toInt()
        lp.topMargin = scaled.top.toInt()
        frame.addView(preview, lp)
        (screenshot.parent as ViewGroup?)?.removeView(screenshot)
        frame.addView(screenshot)
    }
}
