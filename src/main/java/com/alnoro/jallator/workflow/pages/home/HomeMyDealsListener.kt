/*
 * Routes My Deals status callbacks from the home screen to app helpers. Checkout goes to the
 * shipping address step with the caller's paid flag, and declining goes back through
 * MyDealsHelper. Going back clears AI filter items from the cart and resets My Deals. Deeplinks go
 * to the launch dispatcher, and an FP upsell request is passed unchanged to
 * MyDealsHelper.gotoFPUpsell.
 */
package com.alnoro.jallator.workflow.pages.home

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import com.alnoro.jallator.workflow.pages.upsell.mydeals.AIFilterHelper
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.wrenda.commonlibrary.tools.deeplink.LaunchDeeplinkDispatcher
import com.zalrolix.MyDealStatusManager
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.mydeaslib.HolidaySource
import com.zalrolix.screens.mydeals.upsell.COME_FROM
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE

import android.content.Intent

/**
 * My Deals status listener used by the home page.
 */
class HomeMyDealsListener(private val activity: StartActivity) : MyDealStatusManager.MyDealsStatusListener {

    override fun onCheckOut(ac: FragmentActivity, paid: Boolean) {
        MyDealsHelper.goToShippingAddress(ac, paid)
    }

    override fun onNoThanks(ac: FragmentActivity) {
        MyDealsHelper.getInstance().goBackFromUpsell(ac, null, true)
    }

    override fun onBack(
        ac: Activity,
        type: MyDealStatusManager.GoBackUpSellType,
        actionType: MyDealStatusManager.GoBackActionType
    ) {
        // Cart cleanup runs before the reset, whatever the back type or action type is.
        AIFilterHelper.removeAiFilterItemsFromCart()
        MyDealsSDKManager.resetMyDeals(true)
    }

    override fun onDeeplink(intent: Intent) {
        // The StartActivity is only used here, to supply its deeplinkListener to the dispatcher.
        LaunchDeeplinkDispatcher.dispatchInboundIntentOnly(intent, activity.deeplinkListener)
    }

    override fun onGoFPUpsell(
        ac: Activity,
        type: MD_UPSELL_TYPE,
        source: HolidaySource,
        isHoilidayAdjust: Boolean,
        fromType: COME_FROM
    ) {
        MyDealsHelper.gotoFPUpsell(ac, type, source, isHoilidayAdjust, fromType)
    }

}
