/*
 * Runs one fragment action chosen by caseIndex: building the cart view model or its factory,
 * ending a request's loading state, starting address selection, opening the chooser, clearing the
 * cart state or declining deals. Case 0 wraps a case-7 instance, so the factory builds the view
 * model from the fragment's bundle parameters when it is asked to. All cases except 0 and 7 return
 * Unit.
 */
package com.zalrolix.fpa.pages.fragment

import com.jallator.shippingaddress.ShippingAddressManager
import com.zalrolix.MyDealStatusManager
import com.zalrolix.fpa.pages.activity.ShoppingCartPageConfig
import com.zalrolix.fpa.viewmodel.SelectNewAddressCallback
import com.zalrolix.fpa.viewmodel.ShoppingCartViewModel
import com.zalrolix.fpa.viewmodel.factory.GenericViewModelFactory

class ShoppingCartFragmentAction(val fragment: ShoppingCartFragment, val caseIndex: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (caseIndex) {
            0 -> {
                // bundleParams is read only when the factory invokes this callback, not when the
                // factory is built.
                val callback = ShoppingCartFragmentAction(fragment, 7)
                return GenericViewModelFactory { callback() as ShoppingCartViewModel }
            }
            1 -> {
                fragment.viewModel.loadingFlow.value = false
                fragment.viewModel.onAfterRequest()
            }
            2 -> {
                fragment.viewModel.loadingFlow.value = false
                fragment.viewModel.onAfterRequest()
            }
            3 -> {
                val mode = fragment.viewModel
                val currentActivity = fragment.requireActivity()
                val callback = SelectNewAddressCallback(currentActivity, mode)
                val ctrl = ShippingAddressManager.getInstance()
                ctrl.startSelectAddress(currentActivity, null, true, true, callback)
            }
            4 -> {
                val currentActivity = fragment.requireActivity()
                val extra = fragment.bundleParams as? ShoppingCartPageConfig
                ShoppingCartViewModel.openChooserOrAccessories(
                    currentActivity, extra
                )
            }
            5 -> fragment.viewModel.cartState.value = null
            6 -> {
                val currentActivity = fragment.requireActivity()
                MyDealStatusManager.myDealsNoThanks(currentActivity)
            }
            7 -> {
                // A bundle that is not a ShoppingCartPageConfig becomes null, so the view model
                // gets a null shipping address instead of a cast failure.
                val extra = fragment.bundleParams as? ShoppingCartPageConfig
                return ShoppingCartViewModel(
                    extra?.shippingAddress
                )
            }
            // Unlike cases 1 and 2, this leaves loadingFlow unchanged; indices above 8 or below 0
            // reach the else branch, which only clears it.
            8 -> fragment.viewModel.onAfterRequest()
            else -> fragment.viewModel.loadingFlow.value = false
        }
        return Unit
    }
}
