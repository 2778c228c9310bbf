/*
 * Click handler for a product's "own" color choice. Unless Utils.isFastDoubleClick flags a rapid
 * repeat, it passes categoryListAdapter a copy of the product with customColorId "own", plus null
 * and false.
 */
package com.zalrolix.swbusiness.components.categories.screens

import com.zalrolix.fplib.tools.Utils
import com.zalrolix.swbusiness.data.ProductItem

class OwnProductClickAction(
    private val fragment: ProductsByCategoryCodeFragment,
    private val productItem: ProductItem
) : () -> Unit {

    override fun invoke() {
        val isFirstReset = ProductsByCategoryCodeFragment.isFirstLaunch
        if (!Utils.isFastDoubleClick()) {
            // 调用 categoryListAdapter，传入修改过的 productItem、null 和 false 作为参数
            fragment.categoryListAdapter.invoke(
                productItem.copy(customColorId = "own"),
                null,
                false
            )
        }
    }
}
