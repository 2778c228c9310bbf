/*
 * Keeps gallery navigation state and the listener sets that react to it in one process-wide
 * object. saveSecondaryPageState writes the source, secondary page id, bundle and position to the
 * "gallery_pageState" store. restorePageState reads them back on Dispatchers.IO and hands them to
 * every restore listener. updateControlsState tells the best-photo listeners when the two control
 * flags together turn on or off. Library date filters go to a second store, "pageState", which
 * getStore returns.
 */
package com.zalrolix.gallerylib.manager

import android.os.Bundle
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseSelectPhotoView
import com.zalrolix.gallerylib.bean.LIBRARYDATESOURCE
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.exp.parsePersistableBundleFromString
import com.zalrolix.gallerylib.exp.saveToString
import com.zalrolix.gallerylib.exp.toBundle
import com.zalrolix.gallerylib.exp.toPersistableBundle
import com.zalrolix.gallerylib.tools.GalleryDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves the last gallery navigation so it can be restored when the gallery is opened again:
 * - the first level gallery source
 * - the second level page id, bundle and position
 */
object GalleryPageStateManager {

    /**
     * Backs saveSecondaryPageState and restorePageState. Library state goes to pageStateStore
     * instead.
     */
    val dataStore by lazy {
        GalleryDataStore("gallery_pageState")
    }

    /**
     * Each listener receives the state that restorePageState reads.
     */
    val restoreListeners: MutableSet<RestorePageStateListener> = mutableSetOf()

    /**
     * The register and unregister methods below edit this set while synchronized on the set
     * itself.
     */
    val selectPhotoViews: MutableSet<BaseSelectPhotoView> = mutableSetOf()
    /**
     * updateControlsState notifies these listeners when the combined control state flips. The
     * register methods add and remove them under this set's lock.
     */
    val bestPhotoOnlyListeners = mutableSetOf<BestPhotoOnlyControlsStateListener>()


    fun registerSelectPhotoView(listener: BaseSelectPhotoView) {
        synchronized(selectPhotoViews) {
            selectPhotoViews.add(listener)
        }
    }

    fun unregisterSelectPhotoView(listener: BaseSelectPhotoView) {
        synchronized(selectPhotoViews) {
            selectPhotoViews.remove(listener)
        }
    }

    /**
     * Takes a BaseSelectPhotoView, so for the add to compile that type must implement
     * BestPhotoOnlyControlsStateListener.
     */
    fun registerBestPhotoListener(listener: BaseSelectPhotoView) {
        synchronized(bestPhotoOnlyListeners) {
            bestPhotoOnlyListeners.add(listener)
        }
    }

    fun unregisterBestPhotoListener(listener: BaseSelectPhotoView) {
        synchronized(bestPhotoOnlyListeners) {
            bestPhotoOnlyListeners.remove(listener)
        }
    }

    private val pageStateStore by lazy {
        GalleryDataStore("pageState")
    }

    @JvmField var galleryControlsEnabled = true
    @JvmField var bestPhotoControlsEnabled = true
    var bestPhotoInitial = false
    /**
     * Copied once from bestPhotoInitial when the object initializes. Later writes to
     * bestPhotoInitial do not change it.
     */
    var bestPhotoEnabled: Boolean = bestPhotoInitial
    var pageStateEnabled = true

    /** Whether the gallery is picking photos; album titles then get bottom padding. */
    var isSelectMode = false

    /** Whether the selection label bar shows; set with each page type change. */
    var selectionLabelViewShowState = true

    /**
     * Compares galleryControlsEnabled && bestPhotoControlsEnabled before and after block. For
     * example, if both are true and block sets bestPhotoControlsEnabled to false, the result goes
     * from true to false and listeners receive false. If both start false and block sets only one
     * to true, the result stays false and no listener is called.
     */
    fun updateControlsState(block: () -> Unit) {
        val wasEnabled = galleryControlsEnabled && bestPhotoControlsEnabled

        // 更新状态
        block()

        val nowEnabled = galleryControlsEnabled && bestPhotoControlsEnabled

        // 状态变化时通知所有注册的 Controls
        if (wasEnabled != nowEnabled) {
            // Copies the listeners under the lock and calls them after releasing it, so a callback
            // can register or unregister without touching the set being iterated.
            synchronized(bestPhotoOnlyListeners) { bestPhotoOnlyListeners.toList() }
                .forEach { it.bestPhotoOnlyControlsStateChanged(nowEnabled) }
        }
    }

    interface BestPhotoOnlyControlsStateListener {
        fun bestPhotoOnlyControlsStateChanged(enabled: Boolean)
    }

    interface ClearPageStateListener {
        fun clearSecondaryInfo()
    }

    fun getStore(): GalleryDataStore = pageStateStore

    interface RestorePageStateListener {
        fun restorePageState(source: SOURCE, secondaryPageId: String?, bundle: Bundle?, position: Int)
        fun enterPreviousOrderAlbum(klass: SOURCE, secondaryPageId: String?, bundle: Bundle?, position: Int)
    }

    /**
     * Carries the values read on the IO dispatcher back to restorePageState's calling context.
     */
    class PageState(val source: SOURCE, val secondaryPageId: String?, val bundle: Bundle?, val position: Int)

    var pendingSecondaryKey: String? = null

    // stores the secondary page together with its bundle and the last scrolled position
    fun saveSecondaryPageState(source: SOURCE, secondaryPageId: String?, bundle: Bundle?, position: Int) {
        // Stored by enum name, which restorePageState matches back against SOURCE.values().
        dataStore.putString("source", source.name)
        dataStore.putString("secondaryPageId", secondaryPageId)
        // A non-null bundle is saved as a PersistableBundle string, and a conversion exception is
        // only logged, leaving any earlier "bundle" value. A null bundle removes the key, so
        // restore does not return an older bundle.
        bundle?.also {
            try {
                dataStore.putString("bundle", it.toPersistableBundle().saveToString())
            } catch (exception: Exception) {
                LoggerUtil.logException("exception:", exception)
            }
        } ?: dataStore.store.remove("bundle")
        // putInt takes the value first and the key second.
        dataStore.store.putInt(position, "secondaryPagePosition")
    }

    /**
     * Restores the saved page state, if any, and passes it to the restore listeners.
     */
    suspend fun restorePageState() {
        // Without the "source" key, nothing else is read and no listener is called.
        val needRestore = withContext(Dispatchers.IO) {
            dataStore.store.contains("source")
        }

        if (needRestore) {
            val pageState = withContext(Dispatchers.IO) {
                val source = dataStore.getString("source")
                // A missing name, or one with no matching constant, falls back to
                // GALLERY_SOURCE_LOCAL.
                val pageSource = SOURCE.values().firstOrNull { sourceItem -> sourceItem.name == source }
                    ?: SOURCE.GALLERY_SOURCE_LOCAL
                val secondaryPageId = dataStore.getString("secondaryPageId")
                // Is -1 when no position was saved.
                val position = dataStore.store.getInt("secondaryPagePosition", -1)

                val bundleString = dataStore.getString("bundle")
                val bundle = parsePersistableBundleFromString(bundleString).toBundle()

                PageState(pageSource, secondaryPageId, bundle, position)
            }

            // Runs after withContext returns, so listeners are called on the coroutine's original
            // dispatcher, not on IO.
            restoreListeners.forEach {
                it.restorePageState(
                    pageState.source,
                    pageState.secondaryPageId,
                    pageState.bundle,
                    pageState.position
                )
            }
        }
    }

    data class LibraryPageState(
        val libraryDateSource: LIBRARYDATESOURCE,
        val startDate: Long?,
        val endDate: Long?,
        val year: Int?,
        val months: List<Pair<String, Long>>?
    )

    /**
     * Writes to getStore() ("pageState"), not the secondary page store. A null year removes
     * "library_year". Months are stored as name;millis joined with "|", e.g. "Jan;1704067200000|Mar;1709251200000".
     */
    fun saveLibraryPageState(
        libraryDateSource: LIBRARYDATESOURCE,
        startDate: Long? = null,
        endDate: Long? = null,
        year: Int? = null,
        months: List<Pair<String, Long>>? = null
    ) {
        val store = getStore()
        store.putString("library_date_source", libraryDateSource.name)
        /**
         * Dates are written as decimal strings, and a null date passes null to putString.
         */
        store.putString("library_start_date", startDate?.toString())
        store.putString("library_end_date", endDate?.toString())
        if (year != null) {
            store.store.putInt(year, "library_year")
        } else {
            store.store.remove("library_year")
        }
        store.putString("library_months", months?.joinToString(separator = "|", transform = { "${it.first};${it.second}" }))
    }
}
