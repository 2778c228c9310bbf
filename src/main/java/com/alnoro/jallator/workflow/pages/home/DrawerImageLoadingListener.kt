/*
 * Resizes a drawer ImageView's height so the view keeps the aspect ratio of the bitmap loaded into
 * it.
 */
package com.alnoro.jallator.workflow.pages.home

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener

/**
 * Changes the ImageView height to match the content of the loaded image.
 */
class DrawerImageLoadingListener(private val startActivity: StartActivity, private val imageView: ImageView) :
    FPSimpleImageLoadingListener() {
    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        if (loadedImage == null) return
        val activity = startActivity
        val screenSize = DeviceUtil.getScreenSize(activity)
        val bw = loadedImage.width
        val bh = loadedImage.height
        // Only bitmaps narrower than the screen and shorter than half its height are handled, and
        // the screen size must be non-null. Bitmaps with width 802 or height 522 are left alone,
        // as is a view whose width is still 0. For example, a 400 by 200 bitmap in a 1080 px wide
        // view gets a height of 1080 * 0.5 = 540.
        if (bw < screenSize!!.width && bh < (screenSize!!.height / 2)) {
            val vw = imageView.width
            if (bw > 0 && bh > 0 && vw > 0 && bw != 802 && bh != 522) {
                val params = imageView.layoutParams
                params.height = (vw.toFloat() * (bh.toFloat() / bw.toFloat())).toInt()
                imageView.requestLayout()
            }
        }
    }
}
