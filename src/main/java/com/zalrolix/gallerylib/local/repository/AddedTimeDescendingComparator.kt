/*
 * Orders LocalBean items by addedTime, largest first, by passing right before left to
 * compareValues.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.gallerylib.local.bean.LocalBean

class AddedTimeDescendingComparator : Comparator<LocalBean> {
    override fun compare(left: LocalBean, right: LocalBean): Int {
        return compareValues(right.addedTime, left.addedTime)
    }
}
