/*
 * Performs one of three steps for a target object, picked by the action id, and returns the result
 * as Any. Id 0 reads the product page fragment's arguments into a UucdViewModelFactory and returns
 * it. Id 1 starts loading the cover list on the select-cover fragment. Any other id calls a
 * fragment callback with true. The target is cast with a plain cast, so it must be of the type
 * that its id expects.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.fragment.viewmodels.UucdViewModel

class UucdPdpArgumentsAction(val target: Any, val actionId: Int) : () -> Any {
    override fun invoke(): Any {
        when (actionId) {
            0 -> {
                val baseFragment = target as BaseUucdPdpFragment
                // Each missing argument, or a missing bundle, becomes an empty string, so the
                // factory gets non-null strings for every argument except attrParams.
                val productId = baseFragment.arguments?.getString("productId") ?: ""
                val designId = baseFragment.arguments?.getString("designId") ?: ""
                val optionId = baseFragment.arguments?.getString("optionId") ?: ""
                val productType = baseFragment.arguments?.getString("productType") ?: ""
                val categoryId = baseFragment.arguments?.getString("category") ?: ""
                val itemId = baseFragment.arguments?.getString("itemId") ?: ""
                val searchTerm = baseFragment.arguments?.getString("search_term") ?: ""
                val categorySource = baseFragment.arguments?.getString("category_source") ?: ""
                @Suppress("UNCHECKED_CAST")
                val attrParams = baseFragment.arguments?.getSerializable("attr_params") as? HashMap<String, String>
                val preMasterItemId = baseFragment.arguments?.getString("master_product_item_id") ?: ""
                val preReplaceItemId =
                    baseFragment.arguments?.getString("replace_product_item_id") ?: ""
                val preSelectItemId =
                    baseFragment.arguments?.getString("preselect_product_item_id") ?: ""
                return UucdViewModel.UucdViewModelFactory(
                    productId,
                    designId,
                    optionId,
                    productType,
                    categoryId,
                    itemId,
                    searchTerm,
                    categorySource,
                    attrParams,
                    preMasterItemId,
                    preReplaceItemId,
                    preSelectItemId
                )
            }

            1 -> {
                val fragment = target as UCDCalendarSelectCoverFragment
                fragment.viewModel.loadCoverList()
                // Returns Unit, so the result has meaning only for id 0.
                return Unit
            }

            else -> {
                // Covers every id other than 0 and 1, including negative ones.
                val fragmentCallback = target as UCDDesignFragmentCallback
                fragmentCallback.invoke(true)
                return Unit
            }
        }
    }
}
