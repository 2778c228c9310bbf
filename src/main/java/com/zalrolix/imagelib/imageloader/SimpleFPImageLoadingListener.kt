package com.zalrolix.imagelib.imageloader

import android.graphics.Bitmap
import android.view.View

/**
 * Implements the three loading callbacks as empty methods, so a subclass can override only the
 * ones it needs.
 */
open class SimpleFPImageLoadingListener : FPImageLoadingListener {
    override fun onLoadingStarted(imageUri: String?, view: View?) {}

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) {}

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {}

}
