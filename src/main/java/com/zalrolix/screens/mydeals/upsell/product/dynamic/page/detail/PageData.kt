package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import androidx.lifecycle.MutableLiveData

/**
 * samples and options start as empty lists, the others as null, and dataValid as false.
 */
data class PageData(
    val banner:MutableLiveData<Any?> = MutableLiveData(),
    val pcuDes:MutableLiveData<String?> = MutableLiveData(),
    val price: MutableLiveData<Any?> = MutableLiveData(),
    val samples: MutableLiveData<ArrayList<SeriesPcuDetailSampleItem>> = MutableLiveData(ArrayList()),
    val options: MutableLiveData<ArrayList<Any?>> = MutableLiveData(ArrayList()),
    val productInfo:MutableLiveData<String?> = MutableLiveData(),
    val dataValid: MutableLiveData<Boolean> = MutableLiveData(false)
)
