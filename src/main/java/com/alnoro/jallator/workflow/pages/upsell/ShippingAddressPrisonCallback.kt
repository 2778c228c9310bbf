/*
 * On start over, it leaves the upsell flow through MyDealsHelper when the internal upsell source
 * counts as deals, and otherwise returns to the self-service start. A new address needs no action.
 */
package com.alnoro.jallator.workflow.pages.upsell

import com.jallator.shippingaddress.PrisonVerifyCallback
import com.alnoro.jallator.tools.SelfServiceUtil
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager

class ShippingAddressPrisonCallback(val owner: ShippingAddressCallback) : PrisonVerifyCallback {
    override fun onStartOver() {
        val activity = owner.activity
        if (MDUpsellFrom.isDeals(MDUpsellManager.getInstance().upsellFromInternal)) {
            MyDealsHelper.getInstance().goBackFromUpsell(activity, null, false)
        } else {
            SelfServiceUtil.returnToStart(activity)
        }
    }

    override fun onNewAddress() {}
}
