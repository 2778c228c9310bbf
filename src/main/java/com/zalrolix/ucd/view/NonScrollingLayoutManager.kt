/*
 * A linear layout manager that refuses horizontal scrolling, while vertical scrolling keeps the
 * inherited behavior.
 */
package com.zalrolix.ucd.view

import androidx.recyclerview.widget.LinearLayoutManager

class NonScrollingLayoutManager(orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(null, orientation, reverseLayout) {
    override fun canScrollHorizontally(): Boolean {
        return false
    }
}
