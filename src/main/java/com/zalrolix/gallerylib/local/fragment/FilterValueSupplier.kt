package com.zalrolix.gallerylib.local.fragment

import androidx.fragment.app.Fragment

// Modes 0 and 1 return the selected start and end dates; any other mode opens the smart album photos page.
class FilterValueSupplier(
    private val fragment: Fragment,
    private val mode: Int
) : () -> Any? {

    /**
     * Modes 0 and 1 need a DateFilterBottomSheet and other modes need a LocalSmartAlbumsPage. Any
     * other fragment makes the cast throw.
     */
    override fun invoke(): Any? {
        return when (mode) {
            0 -> (fragment as DateFilterBottomSheet).startDate
            1 -> (fragment as DateFilterBottomSheet).endDate
            else -> {
                // If the parent is not a LocalPhotoFragment, nothing opens. Unit is returned
                // either way.
                val parentViewGroup = (fragment as LocalSmartAlbumsPage).parentFragment
                (parentViewGroup as? LocalPhotoFragment)?.showSecondaryPage("smartAlbumPhotos")
                Unit
            }
        }
    }
}
