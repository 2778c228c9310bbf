/*
 * Sizes the order-confirmation ad image view to a loaded drawable so that it spans the screen
 * width and keeps the image's aspect ratio. The info button is added only when the ad is not a
 * sweepstakes banner. onFinished still runs after a caught and logged exception.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel
import com.zalrolix.views.setSize

class  OrderConfirmAdImageCallback(val activity: OrderConfirmActivity, val imageView: ImageView, val isSweepstakes: Boolean, val model: McActivityModel?, val onFinished: () -> Unit) : Function1<Drawable, Unit> {
    override fun invoke(p: Drawable) {
        try {
            val width = DeviceUtil.getScreenWidth(activity)
            // The height keeps the drawable's ratio. A 1080-wide screen with a 540x300 drawable
            // gives 1080 / 540 * 300 = 600.
            val height = (width * 1.0f / p.intrinsicWidth * p.intrinsicHeight).toInt()
            imageView.setSize(width, height)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP

            // only setup btn for non SweepStakes
            if (!isSweepstakes) {
                activity.setupInfoButton(model, imageView, width, height, true)
            }
        } catch (ex: Exception) {
            LoggerUtil.logException(ex)
        }
        onFinished()
    }
}
