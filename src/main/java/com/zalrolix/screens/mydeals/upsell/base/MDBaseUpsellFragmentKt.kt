/*
 * Gives upsell fragments a shared way to show a cart item's preview image. When loading fails, it
 * fetches fresh Google Photos or Google Drive URLs off the main thread and loads again. Every
 * other loader event goes straight to the caller's optional listener. The refresh runs in the
 * fragment's lifecycle scope, so it is cancelled with that scope.
 */
package com.zalrolix.screens.mydeals.upsell.base

import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.zalrolix.common.MDCart
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.v2.GoogleUrlExpiredHandler
import com.zalrolix.fplib.workflow.selectphoto.v2.GoogleUrls
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPNonViewAware
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.screens.MDBaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class MDBaseUpsellFragmentKt : MDBaseFragment() {

    /**
     * The listener may be null, so each event is forwarded with a safe call. A new wrapper
     * listener is built on every call, including each retry.
     */
    fun loadImage(
        imageLoader: FPImageLoader,
        cartItem: MDCart.MDCartItem,
        imageAware: FPNonViewAware,
        options: FPDisplayImageOptions,
        listener: FPSimpleImageLoadingListener?
    ) {
        imageLoader.displayAwareImage(
            cartItem.previewPath, imageAware, options,
            object : FPSimpleImageLoadingListener() {
                override fun onLoadingCancelled(imageUri: String?, view: View?) {
                    listener?.onLoadingCancelled(imageUri, view)
                }

                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    listener?.onLoadingComplete(imageUri, view, loadedImage)
                }

                override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) {
                    // Refresh the Google Photos / Google Drive URLs and retry loading with them
                    lifecycleScope.launch(Dispatchers.Main) {
                        // The refresh calls run on the IO dispatcher. Any source other than Picasa
                        // or Google Drive yields null, which sends the result straight to the
                        // failure branch.
                        val urls = withContext(Dispatchers.IO) {
                            when (cartItem.source) {
                                Source.Picasa -> GoogleUrlExpiredHandler.refreshGooglePhotoUrl(cartItem.photoId,
                                        GoogleUrls(cartItem.uri, preview = cartItem.previewPath))
                                Source.GoogleDrive -> GoogleUrlExpiredHandler.refreshGoogleDriveUrl(cartItem.photoId)
                                else -> null
                            }

                        }

                        // Null means no fresh URLs were found, so the first failure and its reason
                        // are passed to the caller.
                        if (urls == null) {
                            listener?.onLoadingFailed(imageUri, view, failReason)
                        } else {
                            // Both URLs are written into the cart item before the recursive call,
                            // because that call reads cartItem.previewPath again. If that load
                            // also fails, this refresh and retry runs again.
                            cartItem.previewPath = urls.preview
                            cartItem.setUri(urls.uri, cartItem.itemId)
                            loadImage(imageLoader, cartItem, imageAware, options, listener)
                        }
                    }
                }

                override fun onLoadingStarted(imageUri: String?, view: View?) {
                    listener?.onLoadingStarted(imageUri, view)
                }
            })
    }
}
