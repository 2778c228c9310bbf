/*
 * Counts taps within a 30-second window whose start and count are stored on the fragment. On the
 * fifth tap inside that window, unless the cart summary is a frame order, it marks the app session
 * as debug and shows the promo code container.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.view.View
import com.alnoro.jallator.PurpleRainApp

class DebugTapListener(private val fragment: ShoppingCartFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()

        /* set starting time */
        if (fragment.splitCountTemp <= 0 || now - fragment.lastUpdateTime > 30000L) {
            fragment.lastUpdateTime = now
            fragment.splitCountTemp = 0
        }

        /* if inside an interval */
        if (now - fragment.lastUpdateTime < 30000L) {
            fragment.splitCountTemp++
            if (fragment.splitCountTemp >= 5) {
                val cartSummary = fragment.cartSummary
                if (cartSummary == null || !cartSummary.isFrameOrder) {
                    PurpleRainApp.isDebugSession = true
                    fragment.promoCodeContainer?.visibility = View.VISIBLE
                }
            }
        }
    }
}
