/*
 * Holds one shared SingleLiveEvent of BaseGalleryBean in a companion object, created lazily on
 * first access.
 */
package com.zalrolix.gallerylib.repository

import com.jallator.shippingaddress.view.SingleLiveEvent
import com.zalrolix.gallerylib.bean.BaseGalleryBean

class GallerysRepository {

    companion object {
        val lazyValue = lazy {
            SingleLiveEvent<BaseGalleryBean>()
        }

    }

}
