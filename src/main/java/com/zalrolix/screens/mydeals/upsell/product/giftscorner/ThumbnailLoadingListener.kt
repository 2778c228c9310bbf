/*
 * Handles the loading of a preview image into productThumbnail. On success the bitmap is saved to
 * MDCart and shown, the preview dialog opens, and submit follows photo completeness. A failure
 * only hides loading.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import com.zalrolix.common.MDCart
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener

internal class ThumbnailLoadingListener(private val fragment: PersonalizeProductFragment, private val url: String?) : FPImageLoadingListener {
    override fun onLoadingStarted(s: String?, view: View?) {}

    override fun onLoadingComplete(s: String?, view: View?, bitmap: Bitmap?) {
        Log.i("PersonalizeProductFragment", "onLoadingComplete $url")
        fragment.hideLoading()
        // If this is the thumbnail URL and the view already shows an image, the existing picture
        // is kept.
        if (url == fragment.thumbnailUrl && fragment.productThumbnail!!.drawable != null) {
            return
        }
        // A successful load with a null bitmap leaves the thumbnail unchanged.
        if (bitmap != null) {
            MDCart.getInstance().savePreviewBitmap(bitmap)
            fragment.productThumbnail!!.setImageBitmap(bitmap)

            fragment.productThumbnail!!.isEnabled = true

            fragment.hideLoading()
            fragment.showPreviewDialog(true)
            // Submit is enabled only when arePhotoSelectionsComplete returns true.
            fragment.setSubmitEnabled(fragment.arePhotoSelectionsComplete())
        }
    }

    override fun onLoadingFailed(s: String?, view: View?, failReason: FPFailReason?) {
        Log.i("PersonalizeProductFragment", "onLoadingFailed $url")
        fragment.hideLoading()
    }
}
