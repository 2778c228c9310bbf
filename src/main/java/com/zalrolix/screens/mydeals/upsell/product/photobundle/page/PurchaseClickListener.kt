/*
 * Handles taps on the order button with a debounced click. Unless the host activity's isResumed
 * flag is already set, it commits the design through isUpsellReady and asks the host to refresh
 * prices. It then sets that flag, so later taps return early.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.page

import android.view.View

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.utils.MDAmplitudeEventHelper
import com.zalrolix.utils.NoDoubleClickListener

class PurchaseClickListener(private val fragment: PhotoBundleFragment) : NoDoubleClickListener() {
    override fun onDebouncedClick(v: View) {
        //防止连击
        if (fragment.activity is MDBaseUpsellActivity && (fragment.activity as MDBaseUpsellActivity).isResumed) {
            return
        }

        MDAmplitudeEventHelper.trackAddToOrderTapped()

        try {
            // Any exception from isUpsellReady, such as a force-unwrap of a missing photo or
            // template, is reported and ends the flow before prices refresh.
            fragment.isUpsellReady()
        } catch (e: java.lang.Exception) {
            TrackRepository.trackError("doAddOrderError", e)
            return
        }
        if (fragment.activity is IBaseUpsell) {
            (fragment.activity as IBaseUpsell).refreshPrices()
        }
        if (fragment.activity is MDBaseUpsellActivity) {
            (fragment.activity as MDBaseUpsellActivity).isResumed = true
        }
    }
}
