/*
 * Lays items out horizontally, allowing horizontal scrolling only while the design view is in
 * preview or has flagged a swipe.
 */
package com.zalrolix.ucd.view

import androidx.recyclerview.widget.LinearLayoutManager

internal class UCDDesignViewLayoutManager(val designView: UCDDesignView) : LinearLayoutManager(designView.context, LinearLayoutManager.HORIZONTAL, false) {

    override fun canScrollHorizontally(): Boolean {
        return designView.preview || designView.hasSwiped
    }
}
