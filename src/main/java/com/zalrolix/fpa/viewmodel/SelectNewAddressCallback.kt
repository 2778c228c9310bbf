package com.zalrolix.fpa.viewmodel

import android.app.Activity
import com.jallator.shippingaddress.AddressCallback
import com.jallator.shippingaddress.PrisonVerifyCallback
import com.jallator.shippingaddress.ShippingAddressManager
import com.jallator.shippingaddress.entity.ShippingAddress

/**
 * The shopping cart's "select a new address": the address picked is the cart's address from now on,
 * and the cart is priced again with it. Cancelling keeps the current address.
 */
class SelectNewAddressCallback(
    private val activity: Activity,
    private val viewModel: ShoppingCartViewModel,
) : AddressCallback {
    override fun getPrisonVerifyCallback(): PrisonVerifyCallback? = null

    override fun onAddressGot(address: ShippingAddress?) {
        ShippingAddressManager.finishActivity(activity)
        address ?: return
        viewModel.addressJson = address.jsonExport().toString()
        viewModel.onAfterRequest()
    }

    override fun onAddressSelectCancelled(address: ShippingAddress?) {
    }
}
