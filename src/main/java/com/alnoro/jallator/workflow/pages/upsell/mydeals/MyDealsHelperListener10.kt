/*
 * Implements a minimal My Deals status listener whose only action is checkout; declining, going
 * back and FP upsell requests are ignored, so those events change no state.
 */
package com.alnoro.jallator.workflow.pages.upsell.mydeals

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.zalrolix.MyDealStatusManager
import com.zalrolix.mydeaslib.HolidaySource
import com.zalrolix.screens.mydeals.upsell.COME_FROM
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE

internal class MyDealsHelperListener10 : MyDealStatusManager.MyDealsStatusListener {
    override fun onNoThanks(fragmentActivity: FragmentActivity) {
    }

    override fun onBack(
        activity: Activity,
        upType: MyDealStatusManager.GoBackUpSellType?,
        delDiff: MyDealStatusManager.GoBackActionType?
    ) {
    }

    override fun onGoFPUpsell(
        activity: Activity,
        pcuUpsellType: MD_UPSELL_TYPE?,
        hs: HolidaySource?,
        series: Boolean,
        comeFrom: COME_FROM?
    ) {
    }

    override fun onCheckOut(fragmentActivity: FragmentActivity, isCheckOut: Boolean) {
        // The isCheckOut flag is ignored, and the shipping address page is always opened with
        // false.
        MyDealsHelper.goToShippingAddress(fragmentActivity, false)
    }
}
