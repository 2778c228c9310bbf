/*
 * Builds the card page for the case where there is no cart photo to show. When the template image
 * starts loading, it reports onPageStarted. When the image arrives, it fits the card to the
 * image's ratio and places the image as the background layer. It then adds the die-cut and loading
 * layers above the background and starts the die-cut load, which reaches the page listener through
 * refreshDiecut. A failed load reports onPageFailed. It reads and changes the CardView's layer
 * fields directly, so it relies on refreshBackground having created backgroundView with a template
 * set.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.cardview

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView.Companion.updateSize
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart

class BackgroundLoadingListener (private val cardView: CardView, private val cardItem: MDHolidayCardCart.CardItem?) : FPSimpleImageLoadingListener() {
    override fun onLoadingStarted(imageUri: String?, view: View?) {
        super.onLoadingStarted(imageUri, view)

        cardView.pageListener?.onPageStarted(cardView)
    }

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        // This must run first, because it narrows viewWidth and viewHeight to the template's ratio
        // and every layer size below reads them.
        cardView.updateSize(loadedImage)

        cardView.let { cardView ->
            //update background image
            var layoutParams = cardView.backgroundView!!.layoutParams
            // An attached background is resized in place; otherwise it gets fresh params of the
            // card's size and is added as a child.
            if (layoutParams != null && cardView.backgroundView!!.parent != null) {
                layoutParams.width = cardView.viewWidth
                layoutParams.height = cardView.viewHeight

                cardView.updateOrAddView(cardView.backgroundView!!, layoutParams)
            } else {
                layoutParams = ViewGroup.LayoutParams(cardView.viewWidth, cardView.viewHeight)
                cardView.addView(cardView.backgroundView, layoutParams)
            }

            // Gives the layer a transparent background of its own, so only the bitmap draws on it.
            cardView.backgroundView!!.setBackgroundResource(android.R.color.transparent)
            cardView.backgroundView!!.setImageBitmap(loadedImage)

            cardView.let { it1 ->
                if (it1.diecutView == null) {
                    it1.diecutView = ImageView(it1.cardContext)
                    it1.diecutView!!.scaleType = ImageView.ScaleType.FIT_XY
                    // The die cut takes the card's own layout params, so it spans the whole card.
                    // Because it is added after the background, it draws above it.
                    it1.addView(it1.diecutView, it1.layoutParams)

                } else {
                    it1.updateOrAddView(it1.diecutView!!, it1.layoutParams)
                }

                // A card with no cart item gets the template's default die cut; otherwise it gets
                // the item's chosen one.
                if (cardItem == null) {
                    it1.refreshDiecut (cardView.template!!.defaultDiecutID, it1.pageListener)
                } else {
                    it1.refreshDiecut (cardItem.dieCutId, it1.pageListener)
                }

                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                if (it1.loadingView == null) {
                    it1.loadingView = LayoutInflater.from(it1.cardContext).inflate(R.layout.md_view_holidaycard_loading, null) as FrameLayout
                    it1.addView(it1.loadingView, params)

                } else {
                    it1.updateOrAddView(it1.loadingView!!, params)
                }

                it1.setLoadingVisible(false)
            }
        }
    }

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) {
        super.onLoadingFailed(imageUri, view, failReason)
        cardView.pageListener?.onPageFailed()
    }
}
