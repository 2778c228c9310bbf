/*
 * Container fragment for the Drive source. The base class hosts the pages, and this subclass
 * supplies the root page class, the sign-in page and the sign-in check. When a secondary page
 * opens, it picks which child fragment to push.
 */
package com.zalrolix.gallerylib.googledrive.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zalrolix.gallerylib.bean.Display
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.fragment.BaseFragment
import com.zalrolix.gallerylib.fragment.BaseGalleryContainerFragment
import com.zalrolix.gallerylib.googledrive.repository.GoogleDriveRepository
import com.zalrolix.gallerylib.googledrive.repository.GoogleDriveRepositoryV2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GoogleDriveFragment : BaseGalleryContainerFragment() {
    override val source: SOURCE
        get() {
            return SOURCE.GALLERY_SOURCE_GOOGLE_DRIVE
        }

    override val pageClass: Class<*>
        get() = GoogleDriveUnifiedFragment::class.java

    override val signInPageClass: Class<out BaseFragment>?
        get() = GoogleDriveSignInPage::class.java

    /**
     * Runs the scope check on the IO dispatcher, so the suspend call keeps that work off the
     * caller's thread.
     */
    override suspend fun isSignedIn(): Boolean {
        return withContext(Dispatchers.IO) {
            GoogleDriveRepository.hasDriveScope()
        }
    }

    override fun showSecondaryPage(pageId: String, bundle: Bundle?, tag: Int) {
        // Skips everything once the fragment is no longer added.
        if (!isAdded) {
            return
        }
        super.showSecondaryPage(pageId, bundle, tag)
        updateDisplayState(Display.STATE_HALF)
        // A missing bundle and a missing key both count as false, so only an explicit true opens
        // the photo grid instead of another folder page.
        val isFakeFolder = bundle?.getBoolean("isFakeFolder", false) == true
        if (isFakeFolder) {
            val photoFragment: Fragment = GoogleDrivePhotoFragment()
            photoFragment.arguments = Bundle().apply {
                putString("param_page_id", pageId)
                putString("param_page_name", bundle?.getString("param_page_name"))
            }
            // The tag carries the page id, so pageId 42 gives GoogleDrivePhotoFragment-42 and each
            // page gets its own tag.
            addFragment(photoFragment, "GoogleDrivePhotoFragment-" + pageId)
        } else {
            val subFragment: Fragment = GoogleDriveUnifiedFragment()
            subFragment.arguments = Bundle().apply {
                putString("param_page_id", pageId)
                putString("param_page_name", bundle?.getString("param_page_name"))
            }
            addFragment(subFragment, "GoogleDriveUnifiedFragment-" + pageId)
        }
    }
}
