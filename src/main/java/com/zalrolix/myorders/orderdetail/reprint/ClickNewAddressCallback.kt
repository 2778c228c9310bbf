/*
 * Handles the result of an address pick. When an address arrives, it closes the given activity
 * through ShippingAddressManager and then passes the address to
 * ReprintAddressViewModel.onNewAddressGot. Prison verification and cancel do nothing here.
 */
package com.zalrolix.myorders.orderdetail.reprint

import com.jallator.shippingaddress.AddressCallback
import com.jallator.shippingaddress.PrisonVerifyCallback
import com.jallator.shippingaddress.ShippingAddressManager
import com.jallator.shippingaddress.entity.ShippingAddress
import com.alnoro.wrenda.commonlibrary.base.BaseActivity

class ClickNewAddressCallback(private val activity: BaseActivity, private val viewModel: ReprintAddressViewModel) : AddressCallback {
    override fun getPrisonVerifyCallback(): PrisonVerifyCallback? {
        return null
    }

    override fun onAddressGot(address: ShippingAddress) {
        var manager = ShippingAddressManager.getInstance()
        // The activity is finished before the view model runs, so any reprint call or alert that
        // follows gets an activity that is already finishing.
        ShippingAddressManager.finishActivity(activity)
        viewModel.onNewAddressGot(activity, address)
    }

    override fun onAddressSelectCancelled(address: ShippingAddress?) {

    }
}
