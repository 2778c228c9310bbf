package com.zalrolix.gallerylib.fragment

import com.zalrolix.gallerylib.adapter.photo.PhotoSizeConfig

/*
* GallerysFragment lazy value supplier
* */
class GallerysFragmentSupplier(val fragment: GallerysFragment, val type: Int) : Function0<Any?> {

    /**
     * Type 0 builds a GallerysPageChangeCallback. Any other type builds a PhotoSizeConfig, which needs the
     * fragment attached, since requireActivity throws otherwise.
     */
    override fun invoke(): Any? {
        return when(type) {
            0 -> {
                GallerysPageChangeCallback(fragment)
            }
            else -> {
                PhotoSizeConfig.forContext(fragment.requireActivity())
            }
        }
    }
}
