package com.zalrolix.screens.mydeals.upsell.product.giftscorner.viewmodel

import androidx.lifecycle.ViewModel

import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.ProductDetailed

/**
 * Both fields must be assigned before first read, or lateinit throws.
 */
class PCProductViewModel : ViewModel() {
    lateinit var product: ProductDetailed
    lateinit var items: List<Any>
}
