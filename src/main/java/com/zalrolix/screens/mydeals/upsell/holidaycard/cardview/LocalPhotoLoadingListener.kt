/*
 * Receives the cart photo requested by ItemPageLoadingListener and applies it to the card's photo
 * layer through applyPhotoBitmap. It handles only completion, so a start or failure leaves the
 * loading overlay and page listener untouched.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.cardview

import android.graphics.Bitmap
import android.view.View
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView.Companion.applyPhotoBitmap

class LocalPhotoLoadingListener (private val itemListener: ItemPageLoadingListener) : FPSimpleImageLoadingListener() {

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        itemListener.cardView.let { cardView ->
            cardView.applyPhotoBitmap (cardView.imageTouchView, loadedImage)
        }
    }
}
