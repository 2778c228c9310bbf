/*
 * Routes child-view clicks from the month albums page's lists back to that page, with clickType
 * fixed at construction deciding which list the listener serves. Tag clicks go to selectYear.
 * "View all" clicks derive a year from the tapped folder's tag and ask the parent
 * LocalPhotoFragment to open a page keyed by that year.
 */
package com.zalrolix.gallerylib.local.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.adapter.album.YearTag
import com.zalrolix.gallerylib.local.bean.Folder
import com.zalrolix.gallerylib.local.util.LocalYearMonthsId
import com.zalrolix.gallerylib.util.getYearFromTag

/**
 * Click listener for [LocalMonthAlbumsPage].
 *
 * Handles:
 * - [CLICK_TYPE_MONTH_TAG]: year tag chip → delegate to [LocalMonthAlbumsPage.selectYear].
 * - any other type: "View all" button on an album row → open the months page of that year
 *   through [LocalPhotoFragment.showSecondaryPage].
 */
class MonthAlbumsClickListener(
    private val page: LocalMonthAlbumsPage,
    private val clickType: Int
) : OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (clickType) {
            CLICK_TYPE_MONTH_TAG -> {
                // Clicks on other child views of the row are ignored.
                if (view.id == R.id.tv_tag) {
                    val tag = page.tagAdapter.data[position] as YearTag
                    page.selectYear(tag.year, true)
                }
            }

            else -> {
                if (view.id == R.id.tv_view_all) {
                    // An out-of-range position yields a null folder rather than an exception; if
                    // no year comes back, the click does nothing.
                    val folder = page.monthAlbumAdapter.data.getOrNull(position) as Folder?
                    val year = getYearFromTag(folder?.tag) ?: return
                    // Nothing opens when the page is not hosted by a LocalPhotoFragment.
                    val parentFragment = page.parentFragment as? LocalPhotoFragment ?: return
                    parentFragment.showSecondaryPage(LocalYearMonthsId(year).toKey())
                }
            }
        }
    }

    companion object {
        const val CLICK_TYPE_MONTH_TAG = 0
    }
}
