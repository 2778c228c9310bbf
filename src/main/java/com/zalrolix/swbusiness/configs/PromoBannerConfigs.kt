/*
 * A companion MutableLiveData shares nullable PromoBannerModel data across all instances.
 */
package com.zalrolix.swbusiness.configs

import androidx.lifecycle.MutableLiveData

class PromoBannerConfigs : BaseConfigs() {
        companion object {
            val displayData: MutableLiveData<PromoBannerModel?> = MutableLiveData()

        }
}
