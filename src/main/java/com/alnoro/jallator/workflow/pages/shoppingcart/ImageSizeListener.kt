/*
 * Once a bitmap loads, sets the image view's width to match the bitmap's aspect ratio at a height
 * of 20 dp and then shows the bitmap; null or zero-sized bitmaps are ignored.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener

class ImageSizeListener(private val imageView: ImageView) : FPSimpleImageLoadingListener() {
    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        if (loadedImage != null && loadedImage.height > 0 && loadedImage.width > 0) {
            val layoutParams = imageView.layoutParams
            // The float division keeps fractions: a 300x100 bitmap gives 3 × dp2px(20) pixels.
            layoutParams.width = (loadedImage.width.toFloat() / loadedImage.height * DeviceUtil.dp2px(20f)).toInt()
            imageView.setImageBitmap(loadedImage)
        }
    }
}
