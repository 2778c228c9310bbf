/*
 * Routes a single-argument callback to the SearchFragment by type: 0 reports an index change, 1
 * opens the next page for a product, and any other type reports a keyword change.
 */
package com.zalrolix.fpa.pages.fragment

import com.zalrolix.fpa.pages.activity.SearchPageConfig
import com.zalrolix.swbusiness.data.ProductItem
import kotlin.jvm.functions.Function1

class SearchFragmentCallback(
    private val fragment: SearchFragment, private val type: Int
) : Function1<Any?, Unit> {
    override fun invoke(
        p1: Any?
    ) {
        when (type) {
            0 -> fragment.getViewModel().onIndexChanged(p1 as Int)
            1 -> {
                // A null item skips both updates and is passed on as null. Otherwise available
                // follows showPDP, and is true when there is no SearchPageConfig.
                val item = (p1 as ProductItem?)?.also {
                    it.available = (fragment.bundleParams as? SearchPageConfig)?.showPDP ?: true
                }?.also {
                    it.displayText = fragment.getSearchKeyword() ?: ""
                }
                fragment.navigateToNextPage(item)
            }
            else -> fragment.getViewModel().onKeywordChanged(p1 as String)
        }
    }
}
