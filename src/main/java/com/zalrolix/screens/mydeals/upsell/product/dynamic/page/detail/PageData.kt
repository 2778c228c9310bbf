/*
 * Holds the detail page's state as separate LiveData fields, so banner, price, samples, options
 * and the rest can each be observed and updated on their own.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import androidx.lifecycle.MutableLiveData

/**
 * Lists start empty and dataValid starts false; the other fields start with no value.
 */
data class PageData(
    val banner:MutableLiveData<Any?> = MutableLiveData(),
    val pcuDes:MutableLiveData<String?> = MutableLiveData(),
    val price: MutableLiveData<SeriesPcuPrice?> = MutableLiveData(),
    val samples: MutableLiveData<ArrayList<SeriesPcuDetailSampleItem>> = MutableLiveData(ArrayList()),
    val options: MutableLiveData<ArrayList<Any?>> = MutableLiveData(ArrayList()),
    val productInfo:MutableLiveData<String?> = MutableLiveData(),
    val dataValid: MutableLiveData<Boolean> = MutableLiveData(false)
)

/** The detail's price text, the struck-through original price and the saving; each null when absent. */
data class SeriesPcuPrice(val price: String?, val originalPrice: String?, val discountDecs: String?)
