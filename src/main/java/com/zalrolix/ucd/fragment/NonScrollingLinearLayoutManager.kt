/*
 * A LinearLayoutManager built without a context whose scroll queries both return false, so the
 * list lays out its items but never scrolls.
 */
package com.zalrolix.ucd.fragment

import androidx.recyclerview.widget.LinearLayoutManager

class NonScrollingLinearLayoutManager(orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(null, orientation, reverseLayout) {

    override fun canScrollHorizontally(): Boolean {
        return false
    }

    override fun canScrollVertically(): Boolean {
        return false
    }
}
