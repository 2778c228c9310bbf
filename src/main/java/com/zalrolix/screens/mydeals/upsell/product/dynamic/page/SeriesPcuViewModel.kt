package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Both LiveData fields are untyped and hold null until first set.
 */
class SeriesPcuViewModel : ViewModel() {
    val templateSizes = MutableLiveData<Any?>()
    val selectedSkuSize = MutableLiveData<Any?>()
}
