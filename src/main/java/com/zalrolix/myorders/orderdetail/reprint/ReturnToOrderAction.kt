/*
 * Wait action: reopens order detail only when the host is a live BaseActivity and ReprintHelper
 * has an order listener manager.
 */
package com.zalrolix.myorders.orderdetail.reprint

import android.content.Intent
import com.alnoro.jallator.workflow.pages.account.MyOrderDetailActivity
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.base.isActivityAlive

class ReturnToOrderAction(private val fragment: ReprintAddressFragment): () -> Unit {
    override operator fun invoke() {
        val activity = (fragment.requireActivity() as? BaseActivity) ?: return

        if (!activity.isActivityAlive) return

        ReprintHelper.orderListenerManager ?: return
        val intent = Intent(activity, MyOrderDetailActivity::class.java)
        // CLEAR_TOP returns to an existing order detail screen rather than stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivity(intent)
    }
}
