/*
 * New-address action: once the host is a live BaseActivity, it starts the address manager's
 * new-address flow, with ClickNewAddressCallback carrying the activity and view model for the
 * result.
 */
package com.zalrolix.myorders.orderdetail.reprint

import com.jallator.shippingaddress.ShippingAddressManager
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.base.isActivityAlive

class StartNewAddressAction(private val fragment: ReprintAddressFragment): () -> Unit {
    override operator fun invoke() {
        val activity = fragment.requireActivity() as? BaseActivity ?: return

        if (!activity.isActivityAlive) return

        val viewModel = fragment.viewModel
        ShippingAddressManager.getInstance()
            .startNewAddress(activity, false, ClickNewAddressCallback(activity, viewModel))
    }
}
