/*
 * Wraps a photo reload started by refreshPhoto. The loading overlay shows when the load starts and
 * hides when it fails or completes, and each event is forwarded to the optional
 * PhotoLoadingListener. On completion the bitmap is applied before the overlay hides and
 * onPhotoLoaded fires, so the listener sees the photo already in place.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.cardview

import android.graphics.Bitmap
import android.view.View
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView.Companion.applyPhotoBitmap

class PhotoLoadingListenerAdapter (private val cardView: CardView, private val listener: CardView.PhotoLoadingListener?) : FPSimpleImageLoadingListener() {

    override fun onLoadingStarted(imageUri: String?, view: View?) {
        super.onLoadingStarted(imageUri, view)

        cardView.let { cardView ->
            cardView.setLoadingVisible(true)

            if (listener != null) {
                listener.onPhotoLoadingStarted()
            }
        }
    }

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) {
        super.onLoadingFailed(imageUri, view, failReason)

        cardView.let { cardView ->
            cardView.setLoadingVisible(false)

            if (listener != null) {
                listener.onPhotoLoadingFailed()
            }
        }
    }

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        cardView.let { cardView ->
            cardView.applyPhotoBitmap(cardView.imageTouchView, loadedImage)

            cardView.setLoadingVisible(false)

            if (listener != null) {
                listener.onPhotoLoaded()
            }
        }
    }
}
