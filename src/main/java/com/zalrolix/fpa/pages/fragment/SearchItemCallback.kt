/*
 * Runs a product search for the keyword it receives, then records that keyword as searched on the
 * fragment's own view model.
 */
package com.zalrolix.fpa.pages.fragment

import com.zalrolix.fpa.pages.activity.SearchPageConfig
import com.zalrolix.fpa.viewmodel.FPACategoryViewModel
import kotlin.jvm.functions.Function1

class SearchItemCallback(
    private val viewModel: FPACategoryViewModel, private val fragment: SearchFragment, private val type: Int
) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        // Types 0 and 1 behave the same way: they use the config slug, or an empty string when
        // bundleParams is not a SearchPageConfig. Any other type always passes an empty string.
        // All three types finish by calling onKeywordSearched with the same keyword.
        when (type) {
            0 -> {
                val keyword = (fragment.bundleParams as? SearchPageConfig)?.slug ?: ""
                viewModel.searchProductsForFPAAsync(p1, keyword, fragment.getSearchKeyword())
                fragment.getViewModel().onKeywordSearched(p1)
            }
            1 -> {
                val keyword = (fragment.bundleParams as? SearchPageConfig)?.slug ?: ""
                viewModel.searchProductsForFPAAsync(p1, keyword, fragment.getSearchKeyword())
                fragment.getViewModel().onKeywordSearched(p1)
            }
            else -> {
                viewModel.searchProductsForFPAAsync(p1, "", fragment.getSearchKeyword())
                fragment.getViewModel().onKeywordSearched(p1)
            }
        }
    }
}
