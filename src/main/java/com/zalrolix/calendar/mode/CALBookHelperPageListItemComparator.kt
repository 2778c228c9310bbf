/*
 * Used with PageListItem sorts; items sharing a sortOrder compare as equal, so a stable sort
 * leaves them in input order.
 */
package com.zalrolix.calendar.mode

import com.zalrolix.calendar.info.PageListItem

internal class CALBookHelperPageListItemComparator : Comparator<PageListItem> {
    override fun compare(lhs: PageListItem, rhs: PageListItem): Int {
        // Orders items ascending by sortOrder.
        return compareValues(lhs.sortOrder, rhs.sortOrder)
    }
}
