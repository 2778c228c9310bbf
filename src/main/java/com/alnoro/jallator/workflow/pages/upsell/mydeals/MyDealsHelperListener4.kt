/*
 * Implements a My Deals status listener in which no-thanks and back both reset My Deals with true.
 * FP upsell requests are ignored, and checkout opens the shipping address page.
 */
package com.alnoro.jallator.workflow.pages.upsell.mydeals

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.alnoro.jallator.Cart
import com.zalrolix.MyDealStatusManager
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.mydeaslib.HolidaySource
import com.zalrolix.screens.mydeals.upsell.COME_FROM
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE

internal class MyDealsHelperListener4 : MyDealStatusManager.MyDealsStatusListener {
    override fun onNoThanks(fragmentActivity: FragmentActivity) {
        MyDealsSDKManager.resetMyDeals(true)
    }

    override fun onBack(
        activity: Activity,
        type: MyDealStatusManager.GoBackUpSellType?,
        actionType: MyDealStatusManager.GoBackActionType?
    ) {
        MyDealsSDKManager.resetMyDeals(true)
    }

    override fun onGoFPUpsell(
        activity: Activity,
        pcuUpsellType: MD_UPSELL_TYPE?,
        hs: HolidaySource?,
        series: Boolean,
        comeFrom: COME_FROM?
    ) {
    }

    override fun onCheckOut(fragmentActivity: FragmentActivity, isCalendar: Boolean) {
        // Passes the inverse of isSendToFriend: a send-to-friend cart gives false, and any other
        // cart gives true.
        MyDealsHelper.goToShippingAddress(
            fragmentActivity,
            if (Cart.getInstance().isSendToFriend) false else true
        )
    }
}
