/*
 * Routes one generic callback on behalf of a SmartAlbumGalleryView by mode. Mode 0 forwards the
 * argument, cast to SmartAlbum, to the view's album click listener. Any other mode treats it as
 * the picked year strings and applies them to the view's filter.
 */
package com.zalrolix.gallerylib.smartalbum.ui

import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper
import com.zalrolix.gallerylib.tracking.GalleryTrackHelper

/** Callback for album clicks (mode 0) and year picker selections (other modes). */
class SmartAlbumCallback(
    private val owner: SmartAlbumGalleryView, private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (this.mode) {
            0 -> {
                owner.onAlbumClickListener?.invoke(p1 as SmartAlbum)
            }
            else -> {    // YearPickerDialog.onYearsSelected
                val years = @Suppress("UNCHECKED_CAST") (p1 as Set<String>)
                // Only refresh when the selection actually changed
                if (years != owner.selectedYearFilters) {
                    owner.selectedYearFilters = years
                    // This is set through the class rather than the instance, so the choice is
                    // also kept beyond this one view.
                    SmartAlbumGalleryView.savedYearSelection = years
                    owner.useCurrentSelection = true
                    owner.updateYearLabel()
                    owner.applyYearFilter(scrollToTop = true)
                }
                // Both logging calls run on every confirm, even when the selection was unchanged
                // and nothing was refreshed.
                GalleryAmplitudeHelper.logMemoriesClicked("Year_selection")
                GalleryTrackHelper.trackMemoriesClicked("LocalMainPage", "Year_selection")
            }
        }
    }
}
