/*
 * Sends shopping cart UI events to the fragment and its view model, with the action chosen by the
 * variant fixed at construction. Variants 0 and 1 ignore the argument: 0 moves to the next page,
 * and 1 opens the chooser or accessories screen. Variant 2 saves a ShoppingCartItem for later, and
 * any other variant shows the upselling dialog.
 */
package com.zalrolix.fpa.pages.fragment

import com.zalrolix.fpa.model.ShoppingCartItem
import com.zalrolix.fpa.model.ShoppingCartUpselling
import com.zalrolix.fpa.pages.activity.ShoppingCartPageConfig
import com.zalrolix.fpa.viewmodel.ShoppingCartViewModel

class ShoppingCartCallbacks(private val fragment: ShoppingCartFragment, private val variant: Int) : (Any) -> Unit {
        override fun invoke(p1: Any) {
            when(variant){
                0 -> {
                    fragment.viewModel.run {
                        fragment.navigateToNextPage()
                    }
                }
                1 -> {
                    fragment.viewModel.run {
                        // The cast with as? turns bundleParams of any other type into null instead
                        // of throwing.
                        ShoppingCartViewModel.openChooserOrAccessories(fragment.requireActivity(), fragment.bundleParams as? ShoppingCartPageConfig)
                    }
                }
                2 -> {
                    val item = p1 as ShoppingCartItem
                    fragment.viewModel.run {
                        saveForLater(item)
                    }
                }
                else -> {
                    val upselling = p1 as ShoppingCartUpselling
                    fragment.viewModel.run {
                        showUpsellingDialog(fragment.requireActivity(), upselling)
                    }
                }
            }
        }
}
