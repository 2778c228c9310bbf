package com.zalrolix.screens.mydeals.upsell.product.giftscorner.viewmodel

import androidx.lifecycle.ViewModel

import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.ProductDetailed

/**
 * The product and personalized options the upsell activity hands to the personalize page; null
 * until the activity sets them.
 */
class PCProductViewModel : ViewModel() {
    var product: ProductDetailed? = null
    var personalizedOptions: List<*>? = null
}
