/*
 * Root page of the Google Photos gallery source. It shows albums, section titles and a search bar
 * in a two-column grid and turns taps into string keys for secondary pages on the parent
 * GooglePhotoFragment. One AlbumAdapter both feeds the grid and raises the search, click and
 * URL-expiry callbacks wired in its initializer. Taps reach openAlbum either through the
 * child-click listener set in init or through the adapter's onAlbumClick. The page listens on
 * EventBus only between onStart and onStop, and hides the soft keyboard on pause and after a
 * search is submitted.
 */
package com.zalrolix.gallerylib.googlephoto.fragment

import android.os.Bundle
import categories.CategoryUtils
import com.zalrolix.gallerylib.util.getYearFromTag
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import search.searchAlbums
import events.EventHub
import eventlog.SearchEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.googlephoto.bean.Album
import com.zalrolix.gallerylib.googlephoto.bean.AlbumType
import eventvalues.CategoryEventProperties
import ui.DimenUtils
import ui.LoadingUtils
import googlephotos.AlbumUtils
import googlephotos.SpecialPage
import googlephotos.getNewAlbumOnUrlExpired
import analytics.Analytics
import model.YearEntry
import org.json.JSONObject
import gallery.BaseItem
import gallery.GallerySource
import gallery.PageType
import gallery.SourceEventProperties
import gallery.Status
import bus.EventBus
import adapters.AlbumAdapter
import kotlinx.coroutines.launch

class GooglePhotoMainPage : BaseGalleryContentPagingFragment(), EventBus.GalleryPageListener {

    private val myAlbumList = arrayListOf<Album>()

    override val source = GallerySource.GALLERY_SOURCE_GOOGLE_PHOTOS

    override fun getPageType(): PageType {
        return PageType.PAGE_ROOT
    }

    override fun onItemChanged(item: BaseItem, position: Int) {
    }

    /**
     * Only Album items are refreshed. The position is checked again after the suspending fetch
     * because the list may change meanwhile, so the new album replaces whatever index the old one
     * holds now. A null result or a vanished item leaves the list untouched.
     */
    override fun onUrlExpired(item: BaseItem) {
        if (item is Album) {
            viewLifecycleOwner.lifecycleScope.launch {
                val position = adapter.getItemPosition(item)
                if (position < 0) return@launch
                val newAlbum = getNewAlbumOnUrlExpired(item) ?: return@launch
                val currentPosition = adapter.getItemPosition(item)
                if (currentPosition < 0) return@launch
                adapter.setData(currentPosition, newAlbum)
            }
        }
    }

    override fun getAdapter(): BaseQuickAdapter<Album, BaseViewHolder> {
        return adapter
    }

    override fun init() {
        super.init()
        // Only clicks on these registered child views reach the listener below.
        adapter.addChildClickViewIds(R.id.album_root, R.id.tv_view_all, R.id.albums_view_all_root, R.id.album_other_item_root)
        // Every registered id opens the tapped row; the row is read from adapter data and cast to
        // Album.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.album_root, R.id.tv_view_all, R.id.albums_view_all_root -> {
                    val album = adapter.data[position] as Album
                    openAlbum(album = album)
                }

                R.id.album_other_item_root -> {
                    val album = adapter.data[position] as Album
                    openAlbum(album = album)
                }
                else -> {}
            }
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = GridLayoutManager(requireContext(), 2)
        // Titles, list rows, "other" rows and the search bar take both spans and so fill a full
        // row. Any other type takes one span, so for example two ALBUM_TYPE_ALBUM items sit side
        // by side.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val albumType = adapter.getItem(position).type
                return when (albumType) {
                    AlbumType.ALBUM_TYPE_YEARS_TITLE,
                    AlbumType.ALBUM_TYPE_LIST,
                    AlbumType.ALBUM_TYPE_ALBUMS_TITLE,
                    AlbumType.ALBUM_TYPE_SHARED_ALBUMS_TITLE,
                    AlbumType.ALBUM_TYPE_CATEGORIES_TITLE,
                    AlbumType.ALBUM_TYPE_OTHER_TITLE,
                    AlbumType.ALBUM_TYPE_OTHER,
                    AlbumType.ALBUM_TYPE_SEARCH_BAR -> 2

                    else -> 1
                }
            }
        }
        return layoutManager
    }

    /**
     * Picks the destination by album type. Each branch except the two special pages builds a
     * prefixed key for the parent. If the parent is not a GooglePhotoFragment, nothing opens,
     * although the category, other and year branches still send their analytics.
     */
    fun openAlbum(album: Album) {
        if (album.type == AlbumType.ALBUM_TYPE_ALL_PHOTOS) {
            openSecondaryPage(SpecialPage.ALL_PHOTOS, null)
        } else if (album.type == AlbumType.ALBUM_TYPE_FAVORITES) {
            openSecondaryPage(SpecialPage.FAVORITES, null)
        } else if (album.type == AlbumType.ALBUM_TYPE_ALBUM && album.id != null) {
            val albumId = album.id!!
            // The album title goes to the secondary page under "albumName".
            val params = bundleOf("albumName" to AlbumUtils.getAlbumTitle(album))
            (parentFragment as? GooglePhotoFragment)?.let {
                // An album with id "abc" opens under the key "myAlbums:abc".
                val key = "myAlbums:" + albumId
                it.showSecondaryPage(key, paramters = params)
            }

        } else if (album.type == AlbumType.ALBUM_TYPE_SHARED_ALBUM && album.id != null) {
            val albumId = album.id!!
            val params = bundleOf("albumName" to AlbumUtils.getAlbumTitle(album))
            (parentFragment as? GooglePhotoFragment)?.let {
                val key = "sharedAlbums:" + albumId
                it.showSecondaryPage(key, paramters = params)
            }

        } else if (album.type == AlbumType.ALBUM_TYPE_CATEGORIES && album.id != null) {
            // The tag is mapped to a content category; a null category ends the tap with no
            // tracking and no navigation. The key uses the category name, not the album id,
            // although a null id still blocks this branch.
            val category = CategoryUtils.getContentCategory(album.tag)
            category?.let {
                val eventValue = CategoryEventProperties.eventPropertyValue(category)
                val event = mapOf("Album" to eventValue)
                // With no tracker set, the event is dropped but navigation still happens.
                Analytics.tracker?.track("PhotoSelection.Album.Categories.Tapped", JSONObject(event))

                (parentFragment as? GooglePhotoFragment)?.let {
                    val key = "category:" + category.name
                    it.showSecondaryPage(key, null)
                }

            }

        } else if (album.type == AlbumType.ALBUM_TYPE_OTHER && album.id != null) {
            val category = CategoryUtils.getContentCategory(album.tag)
            category?.let {
                val eventValue = CategoryEventProperties.eventPropertyValue(category)
                // Other rows are tracked through trackCategory with the Google Photos source value
                // instead of the tracker event used for categories.
                Analytics.trackCategory(SourceEventProperties.eventPropertyValue(GallerySource.GALLERY_SOURCE_GOOGLE_PHOTOS), eventValue)

                (parentFragment as? GooglePhotoFragment)?.let {
                    val key = "other:" + category.name
                    it.showSecondaryPage(key, null)
                }
            }

        } else if (album.type == AlbumType.ALBUM_TYPE_YEAR) {
            // A tag that yields no year makes the branch do nothing after the year list is built.
            val intYear = getYearFromTag(album.tag)
            val adapterData = this.adapter.data

            // Year entries are collected only from albums nested inside list rows; year items at
            // the top level of the data are not included.
            val albumLists = adapterData.filter { it.type == AlbumType.ALBUM_TYPE_LIST }
            val albumYearItem = albumLists.flatMap { it.albums }.filter { it.type == AlbumType.ALBUM_TYPE_YEAR }
            // Each entry pairs the parsed year with the album's toString as its label; albums
            // whose tag gives no year are dropped.
            val yearTitleList = albumYearItem.map {
                val year = getYearFromTag(it.tag)
                year?.let { YearEntry(year, it.toString()) }
            }.filterNotNull()

            intYear?.let {

                val eventValue = SourceEventProperties.eventPropertyValue(GallerySource.GALLERY_SOURCE_GOOGLE_PHOTOS)
                Analytics.trackYear(intYear, eventValue)

                // navigate to the page of the selected year
                val yearTags = yearTitleList.map {
                    "${it.year}-${it.label}"
                }.toTypedArray()
                // The year page receives every collected year as "year-label" strings, for example
                // year 2021 gives "2021-" followed by that album's string.
                val params = bundleOf("yearsTag" to yearTags)

                (parentFragment as? GooglePhotoFragment)?.let {
                    // Tapping a 2021 year album opens the key "year:2021".
                    val key = "year:" + intYear
                    it.showSecondaryPage(key, paramters = params)
                }
            }
        }
    }

    fun openSecondaryPage(page: SpecialPage, bundle: Bundle?) {
        // Silently does nothing when the parent is not a GooglePhotoFragment.
        val parent = (parentFragment as? GooglePhotoFragment) ?: return
        parent.showSecondaryPage(page.key, bundle) }

    private val adapter: AlbumAdapter = AlbumAdapter().apply {
        // A non-empty keyword sends a SearchEvent, opens "searchResult:" plus the keyword (for
        // "cat", "searchResult:cat") and hides the keyboard. The field is cleared and true is
        // returned even for an empty entry.
        onSearchQuery = { etQuery ->
            val keyword = etQuery.text?.toString()
            if (!keyword.isNullOrEmpty()) {
                val event = SearchEvent(keyword)
                EventHub.listener?.onEvent(event)
                (parentFragment as? GooglePhotoFragment)?.let {
                    val key = "searchResult:" + keyword
                    it.showSecondaryPage(key, paramters = null)
                }
                hideKeyboard()
            }
            etQuery.text.clear()
            true
        }

        onAlbumClick = { album ->
            openAlbum(album = album)
        }

        // Expired URLs seen by the adapter are refreshed with the same helper used by
        // onUrlExpired.
        urlExpiredHandler = { expiredAlbum ->
            getNewAlbumOnUrlExpired(expiredAlbum)
        }
    }

    private val pagingEnabled = true

    override fun isPagingEnabled(): Boolean {
        return pagingEnabled
    }

    override fun getStatus(): Status {
        return Status.STAUS_NONE
    }

    override fun onSearch(query: Any?) {
        // The query must be a non-null String; anything else makes the cast throw.
        val keyword = query as String
        LoadingUtils.showLoading(this, true)
        // The list is emptied and the loading indicator shown before the search coroutine starts,
        // so old albums are not shown next to the results.
        adapter.clearData()
        lifecycleScope.launch { searchAlbums(googleFragment = this@GooglePhotoMainPage, query = keyword) }
    }

    fun trackEvent(eventValue: String) {
        val evenSource = SourceEventProperties.eventPropertyValue(GallerySource.GALLERY_SOURCE_GOOGLE_PHOTOS)
        Analytics.trackEvent(evenSource, eventValue)
    }

    fun hideKeyboard() {
        // Without a focused view there is no window token to hide the keyboard from, so it returns
        // early.
        val contentView = activity?.currentFocus ?: return
        val imm = ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
        imm?.hideSoftInputFromWindow(contentView.windowToken, 0)
    }

    override fun onPause() {
        super.onPause()
        // Hiding here keeps the keyboard from staying open after the page leaves the foreground.
        hideKeyboard()
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with the unregister in onStop, so page events arrive only while
        // the fragment is started.
        EventBus.register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.unregister(this)
    }

    override fun getDividerHeight(): Int {
        // A fixed 34 dp divider, converted to pixels for the current screen density.
        return DimenUtils.dp2px(34f)
    }
}
