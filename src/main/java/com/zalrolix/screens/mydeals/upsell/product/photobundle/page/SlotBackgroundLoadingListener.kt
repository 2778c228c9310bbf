/*
 * Puts a background bitmap loaded for one slot into that slot's photo view as its custom drawable.
 * Once the fragment has lost its context, the bitmap is dropped.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.page

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View

import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.screens.mydeals.upsell.product.photobundle.view.PhotoBundlePhotoView
import com.zalrolix.views.pcuview.PCUPhotoView

class SlotBackgroundLoadingListener(
    private val fragment: PhotoBundleFragment,
    private val photoView: PCUPhotoView
) : FPSimpleImageLoadingListener() {
    override fun onLoadingComplete(imageUri: String?, view: View?, bitmap: Bitmap?) {
        // The bitmap must be non-null, and the stored view must be a PhotoBundlePhotoView for the
        // cast below.
        bitmap!!
        if (fragment.context == null) {
            return
        }
        (photoView as PhotoBundlePhotoView).setCustomDrawable(BitmapDrawable(fragment.resources, bitmap))
    }
}
