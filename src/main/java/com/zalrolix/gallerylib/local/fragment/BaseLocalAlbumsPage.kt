/*
 * Shows local photo folders in a grid inside a paging fragment, with subclasses supplying the
 * folders through loadFolders. loadContent fetches them in a coroutine, waits for the fragment's
 * view to exist, and then hands them to showSearchResults, which fills adapter2 and sets the
 * load-more state. The layout managers read adapter2's data so that some folder types span a full
 * row. onPhotoClick turns a tapped year, month or album folder into a key for the parent
 * LocalPhotoFragment's secondary page.
 */
package com.zalrolix.gallerylib.local.fragment

import androidx.core.os.bundleOf
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bean.SelectStatus
import com.zalrolix.gallerylib.bean.eventPropertyValue
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.local.adapter.LocalAlbumAdapter
import com.zalrolix.gallerylib.local.bean.Folder
import com.zalrolix.gallerylib.local.bean.Folder.FolderType
import com.zalrolix.gallerylib.local.bean.SearchResponseBody
import com.zalrolix.gallerylib.local.config.LocalConfig
import com.zalrolix.gallerylib.local.util.LocalAlbumId
import com.zalrolix.gallerylib.local.util.LocalMonthAlbumId
import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper
import com.zalrolix.gallerylib.util.getMonthFromTag
import com.zalrolix.gallerylib.util.getYearFromTag
import kotlinx.coroutines.launch

abstract class BaseLocalAlbumsPage : BaseGalleryContentPagingFragment<Folder, Int, SearchResponseBody<Folder, Int>>() {
    val gallerySource: SOURCE = SOURCE.GALLERY_SOURCE_LOCAL
    val gridSpacing: Boolean = true
    /**
     * The span lookups of both layout managers and showSearchResults share this one adapter, so
     * span sizes follow whatever data it currently holds.
     */
    override val adapter2 = LocalAlbumAdapter(true)

    /**
     * Each read builds a new GridLayoutManager, with its column count taken from LocalConfig.
     */
    override val portraitLayoutManager: RecyclerView.LayoutManager
        get() = GridLayoutManager(requireContext(), LocalConfig.getAlbumColumnCount()).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // getOrNull returns null for a position past the end of the data, so that
                    // position falls to the else branch and takes one column.
                    val folder = adapter2.data.getOrNull(position)
                    // the folder types at ordinals 2 and 6 take the whole row
                    return when (folder?.folderType?.ordinal) {
                        2, 6 -> spanCount
                        else -> 1
                    }
                }
            }
        }

    /**
     * Uses the same span rule as the portrait manager, but with LocalConfig's landscape column
     * count.
     */
    override val landscapeLayoutManager: GridLayoutManager
        get() = GridLayoutManager(requireContext(), LocalConfig.getAlbumColumnCountLandscape()).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val folder = adapter2.data.getOrNull(position)
                    // the folder types at ordinals 2 and 6 take the whole row
                    return when (folder?.folderType?.ordinal) {
                        2, 6 -> spanCount
                        else -> 1
                    }
                }
            }
        }

    override val source: SOURCE
        get() = gallerySource
    /**
     * Takes the column count from integer resources and picks the landscape value when isLandscape
     * is true.
     */
    override fun getColumnCount(isLandscape: Boolean): Int =
        if (isLandscape) resources.getInteger(R.integer.g_album_column_count_land) else resources.getInteger(R.integer.g_album_column_count)

    override val usesGridSpacing: Boolean get() = gridSpacing

    override fun onPhotoClick(item: Folder, index: Int) {
        // A tap does nothing unless the parent fragment is a LocalPhotoFragment, since
        // showSecondaryPage is called on it.
        val fragment = parentFragment as? LocalPhotoFragment ?: return
        val folder = item
        when (folder.folderType) {
            FolderType.FOLDER_TYPE_YEAR -> {
                // If the year cannot be parsed from the tag, nothing is logged or opened.
                // Otherwise the tap is tracked and the year's page opens with -1 as the month in
                // its key.
                getYearFromTag(folder.tag)?.let { year ->
                    GalleryAmplitudeHelper.logAlbumYearsTapped(year, SOURCE.GALLERY_SOURCE_LOCAL.eventPropertyValue())
                    fragment.showSecondaryPage(LocalMonthAlbumId(year = year, month = -1).toKey())
                }
            }
            FolderType.FOLDER_TYPE_MONTH -> {
                val year = getYearFromTag(folder.tag)
                // Both year and month must parse from the tag. If either is null, the tap is
                // ignored.
                if (year == null) return
                val month = getMonthFromTag(folder.tag)
                if (month == null) return
                fragment.showSecondaryPage(LocalMonthAlbumId(year = year, month = month).toKey())
            }
            FolderType.FOLDER_TYPE_ALBUM -> {
                // The album key is built from the folder path, and the folder's name is passed in
                // the bundle under "albumName".
                fragment.showSecondaryPage(LocalAlbumId(folder.path).toKey(), bundleOf("albumName" to folder.name))
            }
            else -> {
                // other folder types open nothing
            }
        }
    }

    override val page: Page
        get() = Page.PAGE_SECONDARY

    override fun loadContent(prevId: Int?) {
        // A null prevId means a first load that replaces the list. Any other value appends to it,
        // as decided in showSearchResults.
        val pageNumber = prevId
        showLoading(true)
        adapter2.removeEmptyView()
        lifecycleScope.launch {
            // If loadFolders fails, the error is logged and tracked and the result becomes an
            // empty list, so the view still gets a result.
            val folders = runCatching {
                loadFolders()
            }.onFailure {
                trackException(it)
            }.getOrNull() ?: emptyList()

            // show the loaded folders on the view's lifecycle
            viewLifecycleOwnerLiveData.observe(this@BaseLocalAlbumsPage, object : Observer<LifecycleOwner?> {
                override fun onChanged(owner: LifecycleOwner?) {
                    if (owner == null) return
                    // Removing the observer right away means the results are shown only once.
                    viewLifecycleOwnerLiveData.removeObserver(this)
                    owner.lifecycleScope.launch {
                        runCatching {
                            showSearchResults(pageNumber, SearchResponseBody(folders.toMutableList(), null, null))
                        }.onFailure {
                            trackException(it)
                        }
                    }
                }
            })
        }
    }

    /**
     * Logs the throwable and sends a "Local Albums Exception" client event whose "Reason" is the
     * exception message, which may be null.
     */
    private fun trackException(e: Throwable) {
        LoggerUtil.logException(e)
        TrackRepository.trackClientEventWithParams("Local Albums Exception", hashMapOf("Reason" to e.message), null)
    }

    abstract suspend fun loadFolders(): List<Folder>

    override fun getSelectAllStatus(): SelectStatus = SelectStatus.STAUS_NONE

    fun showSearchResults(pageNumber: Int?, response: SearchResponseBody<Folder, Int>) {
        val data = response.data
        // Stops the pull-to-refresh spinner and the loading indicator before the list changes.
        viewBinding?.swipeRefreshLayout?.isRefreshing = false
        showLoading(false)
        if (pageNumber == null) {
            adapter2.setNewInstance(data)
        } else {
            adapter2.addData(data)
        }

        adapter2.notifyDataSetChanged()

        // An error marks load-more as failed. Otherwise a next-page token is kept in
        // pendingLoadMoreData for the next request, and without a token paging ends.
        if (response.error != null) {
            loadMoreFail()
        } else if (response.nextPageToken != null) {
            pendingLoadMoreData = response.nextPageToken
            loadMoreComplete()
        } else {
            loadMoreEnd()
        }
    }
}
