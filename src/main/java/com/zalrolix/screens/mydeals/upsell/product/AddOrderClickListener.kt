/*
 * Handles a debounced tap on the tote purchase button. It returns early when the hosting
 * MDBaseUpsellActivity already has isResumed set, asks the fragment to commit the chosen quantity
 * through isUpsellReady, then refreshes prices on an IBaseUpsell host and finally sets isResumed.
 */
package com.zalrolix.screens.mydeals.upsell.product

import android.view.View
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.utils.NoDoubleClickListener

class AddOrderClickListener(val fragment: ToteFragment) : NoDoubleClickListener() {


    override fun onDebouncedClick(v: View) {
        //Ignore the click while an order is already being added
        if (fragment.activity is MDBaseUpsellActivity && (fragment.activity as MDBaseUpsellActivity).isResumed) {
            return
        }
        try {
            fragment.isUpsellReady()
        } catch (e: java.lang.Exception) {
            TrackRepository.trackError("doAddOrderError", e)
            return
        }
        if (fragment.activity is IBaseUpsell) {
            (fragment.activity as IBaseUpsell).refreshPrices()
        }
        // Setting the flag last makes later taps return at the first check while it stays true.
        if (fragment.activity is MDBaseUpsellActivity) {
            (fragment.activity as MDBaseUpsellActivity).isResumed = true
        }
    }
}
