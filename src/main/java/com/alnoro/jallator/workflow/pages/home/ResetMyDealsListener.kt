/*
 * A My Deals status listener that leaves the flow by resetting My Deals. No-thanks and back both
 * call resetMyDeals(true), checkout goes to the shipping address step, and the FP upsell request
 * does nothing.
 */
package com.alnoro.jallator.workflow.pages.home

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.zalrolix.MyDealStatusManager
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.mydeaslib.HolidaySource
import com.zalrolix.screens.mydeals.upsell.COME_FROM
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE

/**
 * My Deals status listener that resets the My Deals state.
 */
class ResetMyDealsListener : MyDealStatusManager.MyDealsStatusListener {

    override fun onCheckOut(ac: FragmentActivity, paid: Boolean) {
        // Passes false as the paid flag whatever value the caller gives, unlike
        // HomeMyDealsListener, which passes it through.
        MyDealsHelper.goToShippingAddress(ac, false)
    }

    override fun onNoThanks(ac: FragmentActivity) {
        MyDealsSDKManager.resetMyDeals(true)
    }

    override fun onBack(
        ac: Activity,
        type: MyDealStatusManager.GoBackUpSellType,
        actionType: MyDealStatusManager.GoBackActionType
    ) {
        MyDealsSDKManager.resetMyDeals(true)
    }

    override fun onGoFPUpsell(
        ac: Activity,
        type: MD_UPSELL_TYPE,
        source: HolidaySource,
        isHoilidayAdjust: Boolean,
        fromType: COME_FROM
    ) {
    }
}
