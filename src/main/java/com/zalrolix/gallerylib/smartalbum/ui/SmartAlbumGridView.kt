/*
 * Shows a full-width header above a two-column grid of smart albums. A ConcatAdapter places the
 * single row from SmartAlbumHeaderAdapter before the rows of gridAdapter, and the span lookup
 * gives the header both columns while each album takes one. Album clicks reach callers by pushing
 * onAlbumClickListener into gridAdapter.
 */
package com.zalrolix.gallerylib.smartalbum.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import com.zalrolix.gallerylib.widget.GridSpacingItemDecoration

/**
 * Smart album gallery view in grid format.
 */
class SmartAlbumGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    internal val gridAdapter: SmartAlbumGridAdapter

    /** Album click callback. */
    var onAlbumClickListener: ((album: SmartAlbum) -> Unit) = {}
        set(value) {
            field = value
            gridAdapter.onAlbumClickListener = value
            gridAdapter.notifyDataSetChanged()
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.g_view_smart_album_grid, this, true)

        val recyclerView = findViewById<RecyclerView>(R.id.rv_smart_albums)

        val headerAdapter = SmartAlbumHeaderAdapter()
        gridAdapter = SmartAlbumGridAdapter(
            diffCallback = SmartAlbumDiffCallback()
        ).apply {
            // Copies the no-op default; later assignments go through the setter.
            onAlbumClickListener = this@SmartAlbumGridView.onAlbumClickListener
        }

        // Initialize RecyclerView with ConcatAdapter
        recyclerView.adapter = ConcatAdapter(headerAdapter, gridAdapter)

        val defaultSpanCount = 2
        recyclerView.layoutManager = GridLayoutManager(context, defaultSpanCount).apply {
            spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Positions are ConcatAdapter positions, so 0 is the header; with a header
                    // count other than one, the full span would land on an album row.
                    return if (position == defaultSpanIndex) {
                        defaultSpanCount
                    } else {
                        1
                    }
                }
            }
        }

        val spacing = context.resources.getDimensionPixelSize(R.dimen.g_smart_album_grid_item_spacing)
        // Applies the same gap between cells and below each row, without outer edge padding.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(
            spacing = spacing,
            bottomSpacing = spacing,
            includeEdge = false
        ))
    }

    companion object {
        // Position of the header row, which spans the full width
        const val defaultSpanIndex = 0
    }
}
