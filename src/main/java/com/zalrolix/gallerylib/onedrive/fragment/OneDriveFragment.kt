/*
 * Hosts the OneDrive gallery inside the shared container, giving the base class its source,
 * sign-in page and main page class. Sign-in status comes from the Graph repository singleton after
 * the activity-scoped view model has been touched. Opening a secondary page switches the display
 * to half state and pushes either a photo list or a unified list, tagged by page id.
 */
package com.zalrolix.gallerylib.onedrive.fragment

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import com.zalrolix.gallerylib.bean.Display
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.fragment.BaseFragment
import com.zalrolix.gallerylib.fragment.BaseGalleryContainerFragment
import com.zalrolix.gallerylib.onedrive.repository.OneDriveRepositoryMicroGraph
import com.zalrolix.gallerylib.onedrive.viewmodel.OneDriveViewModel

class OneDriveFragment: BaseGalleryContainerFragment() {

    override val source: SOURCE
        get() {
            return SOURCE.GALLERY_SOURCE_ONEDRIVE
        }

    override val signInPageClass: Class<out BaseFragment>?
        get() = OneDriveSignInPage::class.java

    override val pageClass: Class<*>
        get() = OneDriveUnifiedFragment::class.java

    private val mViewModel by activityViewModels<OneDriveViewModel>()

    /**
     * The bare property read forces the lazy view model delegate to run before the repository is
     * queried.
     */
    override suspend fun isSignedIn(): Boolean {
        // Makes sure the shared activity view model exists
        mViewModel
        return OneDriveRepositoryMicroGraph.getInstance().getSignInStatus(requireActivity())
    }

    override fun showSecondaryPage(pageId: String, propertySet: Bundle?, level: Int) {
        if (!isAdded) return
        super.showSecondaryPage(pageId, propertySet, level)

        updateDisplayState(Display.STATE_HALF)
        // A null bundle or an absent flag both count as false and lead to the unified page; for
        // example, page id "a1" with the flag set is added under the tag
        // "OneDrivePhotoFragment-a1".
        if (propertySet?.getBoolean("isFakeFolder",false) == true){
            val targetFragment = OneDrivePhotoFragment()
            val bundle = bundleOf("param_page_id" to pageId)
            bundle.putString("param_page_name",propertySet?.getString(
                "param_page_name"))
            targetFragment.arguments = bundle
            addFragment(targetFragment,"OneDrivePhotoFragment-$pageId")
        }else{
            val targetFragment = OneDriveUnifiedFragment()
            val bundle = bundleOf("param_page_id" to pageId)
            bundle.putString("param_page_name",propertySet?.getString(
                "param_page_name"))
            targetFragment.arguments = bundle
            addFragment(targetFragment,"OneDriveUnifiedFragment-$pageId")
        }

    }
}
