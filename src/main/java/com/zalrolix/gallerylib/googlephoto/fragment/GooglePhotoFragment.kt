/*
 * Container fragment for the Google Photos source. It supplies GooglePhotoPickerMainPage as the
 * content page and GooglePhotoSignInPage as the sign-in page. Sign-in state is read from
 * GoogleRepositoryV2 after the shared activity-scoped GoogleViewModel has been created.
 */
package com.zalrolix.gallerylib.googlephoto.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.fragment.BaseFragment
import com.zalrolix.gallerylib.fragment.BaseGalleryContainerFragment
import com.zalrolix.gallerylib.googlephoto.repository.GoogleRepositoryV2
import com.zalrolix.gallerylib.googlephoto.viewmodel.GoogleViewModel

class GooglePhotoFragment : BaseGalleryContainerFragment(0) {

    private val viewModel: GoogleViewModel by activityViewModels()

    final override val pageClass: Class<out Fragment>
        get() = GooglePhotoPickerMainPage::class.java
    final override val signInPageClass: Class<out BaseFragment>
        get() = GooglePhotoSignInPage::class.java
    final override val source: SOURCE = SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS

    final override suspend fun isSignedIn(): Boolean {
        // Touches the activity-scoped view model so that it gets created
        viewModel
        return GoogleRepositoryV2.instance.isSignedIn()
    }

    final override fun showSecondaryPage(id: String, bundle: Bundle?, pageId: Int) {
        // Once this fragment is no longer attached, the request is dropped rather than passed to
        // the base class.
        if (!isAdded) return
        super.showSecondaryPage(id, bundle, pageId)
    }
}
