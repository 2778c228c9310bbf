/*
 * Marks the newly selected pager page in the fragment's adapter, then runs a control-state update
 * whose flag depends on whether that page's item has a local source.
 */
package com.zalrolix.gallerylib.fragment

import androidx.viewpager2.widget.ViewPager2
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DeeplinkFlagTask

class GallerysPageChangeCallback(
    private val fragment: GallerysFragment,
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        fragment.adapter.setSelectedIndex(position)
        // An out-of-range position yields a null source, so the flag below becomes false.
        val source = fragment.adapter.data.getOrNull(position)?.source
        GalleryPageStateManager.updateControlsState {
            DeeplinkFlagTask(source == SOURCE.GALLERY_SOURCE_LOCAL, 2).invoke()
        }
    }
}
