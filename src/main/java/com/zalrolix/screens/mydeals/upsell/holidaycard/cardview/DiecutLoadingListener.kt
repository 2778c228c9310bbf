/*
 * Puts the loaded die-cut bitmap into the card's die-cut layer, which must already exist, then
 * reports onPageDiecutReady to the listener that refreshDiecut passed in. Load failures are not
 * handled here.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.cardview

import android.graphics.Bitmap
import android.view.View
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener

class DiecutLoadingListener (private val cardView: CardView, private val listener: CardView.PageLoadingListener?) : FPSimpleImageLoadingListener() {

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        cardView.let { cardView ->
            cardView.diecutView!!.setImageBitmap(loadedImage)

            listener?.onPageDiecutReady(cardView)
        }
    }
}
