/*
 * Sets grid span widths from the page adapter's items: GroupDivision, ScoredGroupDivision and
 * PhotosCount fill a full row, and others take one span.
 */
package com.zalrolix.gallerylib.local.fragment

import androidx.recyclerview.widget.GridLayoutManager

import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.ScoredGroupDivision

internal class PhotoGridSpanSizeLookup(
    private val page: LocalRecentMonthPhotosPage,
    private val layoutManager: GridLayoutManager
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // Data is read on each call, so list changes need no new lookup; with spanCount 4, a
        // PhotosCount returns 4.
        val item = page.photoAdapter.data[position]
        return when (item) {
            is GroupDivision,
            is ScoredGroupDivision,
            is PhotosCount -> layoutManager.spanCount
            else -> 1
        }
    }
}
