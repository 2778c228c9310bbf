/*
 * Sets up a photo grid whose span count is the product of the two span sizes from SpanSizeConfig,
 * so rows can hold either factor of items. Portrait and landscape layout managers map the
 * adapter's view types to span widths, and onResume resets the current grid's span count for the
 * present orientation. The zoom and saved-column helpers step or divide column counts by the local
 * span size or the configured album column count. Folder mode adds or removes a spacing decoration
 * on the recycler view.
 */
package com.zalrolix.gallerylib.fragment

import android.content.res.Configuration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.config.SpanSizeConfig
import com.zalrolix.gallerylib.exp.dp
import com.zalrolix.gallerylib.local.config.LocalConfig
import com.zalrolix.gallerylib.widget.FolderItemDecoration

abstract class BaseDriveFragment<NXT, RES : Any> : BasePhotoFragment<NXT, RES>() {
    /**
     * Built with GalleryLib.context when the fragment is constructed; adapter2 is only read when
     * the lookup runs during layout.
     */
    override val portraitLayoutManager: RecyclerView.LayoutManager =
        GridLayoutManager(GalleryLib.context, SpanSizeConfig.getSpanSize(false) * SpanSizeConfig.getLocalSpanSize(false)).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Types 0 and 1 fill the whole row, type 3 takes product/spanSize cells and
                    // other types take product/localSpanSize. Example: spanSize 3 and
                    // localSpanSize 4 give 12 spans; a type 3 item takes 4 cells (3 per row) and
                    // the others take 3 cells (4 per row).
                    return when (adapter2.getItemViewType(position)) {
                        0 -> {
                            spanCount
                        }
                        1 -> {
                            spanCount
                        }
                        3 -> {
                            SpanSizeConfig.getSpanSize(false) * SpanSizeConfig.getLocalSpanSize(false) /
                                    SpanSizeConfig.getSpanSize(false)
                        }
                        else -> {
                            SpanSizeConfig.getSpanSize(false) * SpanSizeConfig.getLocalSpanSize(false) /
                                    SpanSizeConfig.getLocalSpanSize(false)
                        }
                    }
                }
            }
        }
    /**
     * Same mapping as the portrait manager, using the landscape span sizes.
     */
    override val landscapeLayoutManager: GridLayoutManager =
        GridLayoutManager(GalleryLib.context, SpanSizeConfig.getSpanSize(true) * SpanSizeConfig.getLocalSpanSize(true)).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (adapter2.getItemViewType(position)) {
                        0 -> {
                            spanCount
                        }
                        1 -> {
                            spanCount
                        }
                        3 -> {
                            SpanSizeConfig.getSpanSize(true) * SpanSizeConfig.getLocalSpanSize(true) /
                                    SpanSizeConfig.getSpanSize(true)
                        }
                        else -> {
                            SpanSizeConfig.getSpanSize(true) * SpanSizeConfig.getLocalSpanSize(true) /
                                    SpanSizeConfig.getLocalSpanSize(true)
                        }
                    }
                }
            }
        }

    override fun toSavedColumnCount(count: Int): Int {
        // Divides by the album column count for the current orientation, e.g. 12 with an album
        // count of 4 saves 3.
        return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            count / LocalConfig.getAlbumColumnCountLandscape()
        } else {
            count / LocalConfig.getAlbumColumnCount()
        }
    }

    override fun isSelectAllEnabled() = false

    override fun getZoomColumnCount(columnCount: Int, isPinch: Boolean): Int {
        // Zooming steps by one local span size and is clamped only on the side it moves toward.
        // Example: localSpanSize 4 and 12 columns; a pinch gives 8, floored at
        // 4*minPhotoColumnCount, while a spread gives 16, capped at 4*maxPhotoColumnCount.
        val albumCount = SpanSizeConfig.getLocalSpanSize(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        val targetCount = if (isPinch) {
            columnCount - albumCount
        } else {
            columnCount + albumCount
        }
        return if (isPinch) {
            targetCount.coerceAtLeast(albumCount * LocalConfig.minPhotoColumnCount)
        } else {
            targetCount.coerceAtMost(albumCount * LocalConfig.maxPhotoColumnCount)
        }
    }

    override fun getColumnCount(isLandscape: Boolean): Int {
        return SpanSizeConfig.getSpanSize(isLandscape) * SpanSizeConfig.getLocalSpanSize(isLandscape)
    }

    private var folderMode = false

    private var folderDecoration: FolderItemDecoration? = null

    fun setFolderMode(need: Boolean) {
        // The decoration is added only on the off-to-on change, so repeated true calls don't stack
        // it, and removed on the on-to-off change.
        if (need && !folderMode) {
            folderDecoration = FolderItemDecoration(8f.dp.toInt()).also { recyclerView.addItemDecoration(it) }
        } else if (!need && folderMode) {
            folderDecoration?.let { recyclerView.removeItemDecoration(it) }
            folderDecoration = null
        }
        folderMode = need
    }

    override fun onResume() {
        super.onResume()
        // Span sizes can differ by orientation, so each resume resets the span count to the
        // product for the current one; a layout manager that is not a GridLayoutManager is left
        // unchanged.
        val spanSize = SpanSizeConfig.getSpanSize(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) *
                SpanSizeConfig.getLocalSpanSize(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        (recyclerView.layoutManager as? GridLayoutManager)?.setSpanCount(spanSize)
    }

}
