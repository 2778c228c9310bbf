/*
 * Forwards child-view clicks from the month photos page to that page, with clickType chosen at
 * construction selecting either group-header handling in the photo list or month tag handling. The
 * header branch tolerates bad positions and unexpected items, while the tag branch indexes tag
 * data directly.
 */
package com.zalrolix.gallerylib.local.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.adapter.album.MonthTag
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision

/**
 * Click listener for [LocalMonthPhotosPage].
 *
 * Handles:
 * - [CLICK_TYPE_SELECT_ALL]: select-all button on a group header →
 *   delegate to [LocalMonthPhotosPage.onSelectAllButtonClick].
 * - any other type: month tag chip → delegate to [LocalMonthPhotosPage.selectMonth].
 */
class MonthPhotosClickListener(
    private val page: LocalMonthPhotosPage,
    private val clickType: Int
) : OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (clickType) {
            CLICK_TYPE_SELECT_ALL -> {
                // An out-of-range position, or an item that is not a BaseGalleryBean, ends the
                // click silently.
                val data = adapter.data.getOrNull(position) as? BaseGalleryBean ?: return
                if (view.id == R.id.tv_select_all) {
                    // Only group header rows are acted on; any other bean type is ignored.
                    val groupDivision = data as? GroupDivision ?: return
                    page.onSelectAllButtonClick(groupDivision)
                }
            }

            else -> {
                if (view.id == R.id.tv_tag) {
                    // The position is used as an index into albumTagAdapter rather than the
                    // adapter passed in, so it must come from that tag list.
                    val tag = page.albumTagAdapter.data[position] as MonthTag
                    page.selectMonth(tag.month, true)
                }
            }
        }
    }

    companion object {
        const val CLICK_TYPE_SELECT_ALL = 0
    }
}
