package com.zalrolix.calendar.mode

import com.zalrolix.calendar.info.PageListItem

internal class CALBookHelperMaxPhotoSizeComparator : Comparator<PageListItem> {
    override fun compare(lhs: PageListItem, rhs: PageListItem): Int {
        // Orders items ascending by getSortOrder.
        return compareValues(lhs.getSortOrder(), rhs.getSortOrder())
    }
}
