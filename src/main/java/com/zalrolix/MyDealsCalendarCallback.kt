/*
 * Hooks the calendar editor's exits into My Deals: refusing unlinks the current product, back
 * reinitialises the product JSON, and checkout resets state before checking out.
 */
package com.zalrolix

import androidx.fragment.app.FragmentActivity
import com.zalrolix.calendar.libcallback.ICALCallback
import com.zalrolix.common.MDProductJsonManager

class MyDealsCalendarCallback : ICALCallback {
    override fun refuseUpsell() {
        MDProductJsonManager.unlinkCurrentProduct();
    }

    override fun checkout(activity: FragmentActivity?, finalActivity: Boolean) {
        // Only the final activity reinitialises all product JSON; any other merely resets the
        // upsell workflow.
        if(finalActivity) {
            MDProductJsonManager.initialize();
        }else {
            MDProductJsonManager.resetUpsellWorkflow();
        }
        MyDealStatusManager.myDealsCheckOut(activity, false);

    }

    override fun onBack() {
        MDProductJsonManager.initialize();
    }


}
