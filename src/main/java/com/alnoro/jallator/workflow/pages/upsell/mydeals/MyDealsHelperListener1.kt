/*
 * Implements the My Deals status callbacks by delegating to MyDealsHelper. Declining and going
 * back both return from the upsell through the shared helper instance, and then reset
 * FreeSchnorrersHelper with false when it reports variant B or C. FP upsell requests are forwarded
 * unchanged, and checkout records the last product in UpsellManager before opening the shipping
 * address page.
 */
package com.alnoro.jallator.workflow.pages.upsell.mydeals

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.alnoro.jallator.workflow.pages.upsell.FreeSchnorrersHelper
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager
import com.zalrolix.MyDealStatusManager
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.mydeaslib.HolidaySource
import com.zalrolix.screens.mydeals.upsell.COME_FROM
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE

internal class MyDealsHelperListener1 : MyDealStatusManager.MyDealsStatusListener {
    override fun onNoThanks(fragmentActivity: FragmentActivity) {
        val helper = MyDealsHelper.getInstance()
        // The no-thanks path has no upsell type of its own, so null is passed, together with true
        // as the third argument.
        helper.goBackFromUpsell(fragmentActivity, null, true)
        if (FreeSchnorrersHelper.isVariantBOrC()) {
            FreeSchnorrersHelper.reset(false)
        }
    }

    override fun onBack(
        activity: Activity,
        upType: MyDealStatusManager.GoBackUpSellType?,
        delDiff: MyDealStatusManager.GoBackActionType?
    ) {
        val helper = MyDealsHelper.getInstance()
        helper.goBackFromUpsell(activity, upType, true)

        if (FreeSchnorrersHelper.isVariantBOrC()) {
            FreeSchnorrersHelper.reset(false)
        }
    }

    override fun onGoFPUpsell(
        activity: Activity,
        pcuUpsellType: MD_UPSELL_TYPE?,
        hs: HolidaySource?,
        series: Boolean,
        comeFrom: COME_FROM?
    ) {
        MyDealsHelper.gotoFPUpsell(activity, pcuUpsellType, hs, series, comeFrom)
    }

    override fun onCheckOut(fragmentActivity: FragmentActivity, iscalendar: Boolean) {
        // Pairs UpsellInlineHelper.i() with the SDK's current product info before navigating;
        // iscalendar is then passed through unchanged.
        UpsellManager.getInstance().setLastProduct(UpsellInlineHelper.i(), MyDealsSDKManager.getCurrentProductInfo())
        MyDealsHelper.goToShippingAddress(fragmentActivity, iscalendar)
    }
}
