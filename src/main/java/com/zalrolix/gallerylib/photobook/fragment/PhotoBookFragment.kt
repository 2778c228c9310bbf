package com.zalrolix.gallerylib.photobook.fragment

import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.fragment.BaseGalleryContainerFragment

class PhotoBookFragment :
    BaseGalleryContainerFragment(0) {
    override val source: SOURCE = SOURCE.GALLERY_SOURCE_RECENTS
    override fun getPageClass(): Class<*> = PhotoBookMainPage::class.java
    /**
     * The recents source needs no account, so there is no sign-in page to return.
     */
    override suspend fun isSignedIn(): Boolean = true

    override fun getSignInPageClass(): Class<*>? {
        return null
    }
}
