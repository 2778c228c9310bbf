/*
 * A photo loading listener that ignores every callback, for calls that need a listener but do not
 * react to loading.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.page

import com.zalrolix.views.pcuview.PCUPhotoView

// Do nothing
class EmptyPhotoLoadingListener : PCUPhotoView.IPhotoLoadingListener {
    override fun onLoadingStarted(photoView: PCUPhotoView?) {}
    override fun onLoadingFailed(photoView: PCUPhotoView?) {}
    override fun onLoadingComplete(photoView: PCUPhotoView?) {}
}
