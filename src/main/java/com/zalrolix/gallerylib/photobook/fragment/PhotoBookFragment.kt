/*
 * Hosts PhotoBookMainPage in a gallery container for the recents source; isSignedIn always returns
 * true and no sign-in page class is given.
 */
package com.zalrolix.gallerylib.photobook.fragment

import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.fragment.BaseFragment
import com.zalrolix.gallerylib.fragment.BaseGalleryContainerFragment

class PhotoBookFragment :
    BaseGalleryContainerFragment(0) {
    override val source: SOURCE = SOURCE.GALLERY_SOURCE_RECENTS
    override val pageClass: Class<*> get() = PhotoBookMainPage::class.java
    override suspend fun isSignedIn(): Boolean = true

    override val signInPageClass: Class<out BaseFragment>?
        get() = null
}
