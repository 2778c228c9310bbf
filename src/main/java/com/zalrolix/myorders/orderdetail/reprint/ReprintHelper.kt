/*
 * Shares an optional listener manager with the view model. It opens ReprintAddressActivity with
 * the reprint parameters under the "reprint_params" key, using a slide-in-from-right transition.
 */
package com.zalrolix.myorders.orderdetail.reprint

import android.content.Intent
import com.alnoro.jallator.workflow.pages.orderdetail.ReprintOrderListenerManager
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R

object ReprintHelper {
    /**
     * While this is null, onNewAddressGot updates the address without calling reprintOrder.
     */
    var orderListenerManager: ReprintOrderListenerManager? = null

    fun startReprintAddress(activity: BaseActivity, reprintParams: ReprintParams) {
        val intent = Intent(activity, ReprintAddressActivity::class.java)
        intent.putExtra("reprint_params", reprintParams)
        activity.startActivity(intent)
        activity.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
    }
}
