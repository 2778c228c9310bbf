/*
 * Image-loader callbacks that put the result of a load into the foil view's image. A loaded bitmap
 * is shown, while a null result or a failed load clears the image.
 */
package com.zalrolix.ucd.view

import android.graphics.Bitmap
import android.view.View

import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.SimpleFPImageLoadingListener

internal class FoilImageLoadingListener(
    private val foilGraphicView: UCDFoilGraphicView
) : SimpleFPImageLoadingListener() {
    
    override fun onLoadingStarted(imageUri: String?, view: View?) {
    }
    
    override fun onLoadingComplete(imageUri: String?, view: View?, bitmap: Bitmap?) {
        if (bitmap != null) {
            // Passing null in the other branch clears any earlier foil image, so it is not left on
            // screen.
            foilGraphicView.foilImage.setImageBitmap(bitmap);
        } else {
            foilGraphicView.foilImage.setImageBitmap(null);
        }
    }
    
    override fun onLoadingFailed(imageUri: String?, view: View?, reason: FPFailReason?) {

        // A failed load clears the image the same way a null result does.
        foilGraphicView.foilImage.setImageBitmap(null);
    }
}
