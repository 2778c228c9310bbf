/*
 * An abstract base that holds a SeriesPcuDetailViewModel for its subclasses.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

abstract class ViewModelImpl(val viewModel: SeriesPcuDetailViewModel)
