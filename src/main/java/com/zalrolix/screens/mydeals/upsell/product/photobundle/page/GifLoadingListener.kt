/*
 * Once the intro GIF has loaded, sets the scale type of the fragment's GIF view according to the
 * device. A folded device gets FIT_CENTER, so the whole frame stays visible; every other device
 * gets CENTER_CROP, so the view is filled.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.page

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.imagelib.imageloader.SimpleFPImageLoadingListener

class GifLoadingListener(private val fragment: PhotoBundleFragment) : SimpleFPImageLoadingListener() {
    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        if (DeviceUtil.isFoldedDevice(fragment.context)) {
            Log.d(PhotoBundleFragment.TAG, "is_folded = true")
            // buildPhotoBundleView assigns gifView before it hands this listener to the loader,
            // and the shown code never resets it to null.
            fragment.gifView!!.scaleType = ImageView.ScaleType.FIT_CENTER
        } else {
            Log.d(PhotoBundleFragment.TAG, "is_folded = false")
            fragment.gifView!!.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }
}
