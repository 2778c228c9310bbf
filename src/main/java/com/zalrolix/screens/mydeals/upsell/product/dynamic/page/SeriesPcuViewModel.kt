package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The series flow's choice: the picked category's id (templateSizes) and its size description
 * (selectedSkuSize). Both hold null until first set.
 */
class SeriesPcuViewModel : ViewModel() {
    val templateSizes = MutableLiveData<String?>()
    val selectedSkuSize = MutableLiveData<String?>()
}
