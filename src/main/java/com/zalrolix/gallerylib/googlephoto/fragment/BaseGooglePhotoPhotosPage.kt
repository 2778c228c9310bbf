/*
 * Base for the paged Google Photos photo lists. It fixes the source and the adapter, and builds
 * the grid layout managers for portrait and landscape. In both grids, GroupDivision and
 * PhotosCount items fill a whole row and every other item takes one cell. While the page is
 * started, it is registered with GalleryUrlManager as a URL-expiry listener.
 */
package com.zalrolix.gallerylib.googlephoto.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.config.SpanSizeConfig
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.googlephoto.adapter.GooglePhotoPhotoAdapter
import com.zalrolix.gallerylib.googlephoto.bean.SearchResponseBody
import com.zalrolix.gallerylib.manager.GalleryUrlManager

abstract class BaseGooglePhotoPhotosPage : BaseGalleryContentPagingFragment<BaseGalleryBean, String, SearchResponseBody<BaseGalleryBean, String>>(),
    GalleryUrlManager.UrlExpiredListener {

    final override val source: SOURCE = SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS
    /**
     * The single adapter shared by both span lookups, which read its data list at layout time.
     */
    final override val adapter2 = GooglePhotoPhotoAdapter()

    /**
     * Each read of this getter builds a new GridLayoutManager. Its column count comes from
     * SpanSizeConfig with false, which is the portrait setting.
     */
    final override val portraitLayoutManager: RecyclerView.LayoutManager
        get() = let {
            val layoutManager =
                GridLayoutManager(requireContext(), SpanSizeConfig.getSpanSize(false))

            // Group headers and the photo count row span the full width
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Any exception falls back to one cell. For example, a position past the end
                    // of adapter2.data after the list changed yields 1 instead of crashing layout.
                    return try {
                        if (adapter2.data[position] is GroupDivision) {
                            layoutManager.spanCount
                        } else if (adapter2.data[position] is PhotosCount) {
                            layoutManager.spanCount
                        } else {
                            1
                        }
                    } catch (e: Exception) {
                        1
                    }
                }
            }
            layoutManager
        }
    /**
     * Same rule as the portrait grid, but the column count comes from SpanSizeConfig with true.
     */
    final override val landscapeLayoutManager: GridLayoutManager
        get() = let {
            val layoutManager =
                GridLayoutManager(requireContext(), SpanSizeConfig.getSpanSize(true))

            // Group headers and the photo count row span the full width
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return try {
                        if (adapter2.data[position] is GroupDivision) {
                            layoutManager.spanCount
                        } else if (adapter2.data[position] is PhotosCount) {
                            layoutManager.spanCount
                        } else {
                            1
                        }
                    } catch (e: Exception) {
                        1
                    }
                }
            }
            layoutManager
        }

    /**
     * Empty hook that subclasses may override to react to a tapped item.
     */
    open fun onItemClick(item: BaseGalleryBean) {
    }

    override val page: Page
        get() {
            return Page.PAGE_SECONDARY
        }

    final override fun onStart() {
        super.onStart()
        // Registration is paired with removal in onStop, so the listener is only held while the
        // page is visible.
        GalleryUrlManager.addListener(this)
    }

    final override fun onStop() {
        super.onStop()
        GalleryUrlManager.removeListener(this)
    }
}
