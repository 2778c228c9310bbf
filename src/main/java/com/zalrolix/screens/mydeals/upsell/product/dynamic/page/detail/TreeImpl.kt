/*
 * Wraps the view model's current item map in a KeyTreeMap at construction, and a null map throws.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem

class TreeImpl(viewModel: SeriesPcuDetailViewModel) : ViewModelImpl(viewModel) {

    @Suppress("UNCHECKED_CAST")
    val tree = KeyTreeMap(viewModel.itemMapLive.value!!)
}
