/*
 * Builds the root page of the local gallery: a grid of album folders, with optional smart-album
 * and recent-month strips in header rows. loadContent fetches the folder list into the adapter
 * and, in parallel, decides whether to start observing SmartAlbumViewModel. Header views are
 * looked up by layout position, 0 for recent months and 1 for smart albums, and set up once on
 * first use. Clicking a folder or album routes to a secondary page through the parent
 * LocalPhotoFragment, sometimes first running a best-photo scoring dialog. The page registers
 * itself with GalleryNextActionManager between onCreate and onDestroy so that it can be asked to
 * open a default album.
 */
package com.zalrolix.gallerylib.local.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.repository.TogglesRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bean.SelectStatus
import com.zalrolix.gallerylib.bean.eventPropertyValue
import com.zalrolix.gallerylib.bestphoto.BestPhotoDataStore
import com.zalrolix.gallerylib.bestphoto.PhotoFilter
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoLoadingDialog
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoViewModel
import com.zalrolix.gallerylib.exp.dp2px
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.local.adapter.LocalMainAdapter
import com.zalrolix.gallerylib.local.bean.Folder
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.bean.SearchResponseBody
import com.zalrolix.gallerylib.local.config.LocalConfig
import com.zalrolix.gallerylib.local.repository.LocalRepositoryV2
import com.zalrolix.gallerylib.local.util.LocalAlbumId
import com.zalrolix.gallerylib.local.util.LocalMonthAlbumId
import com.zalrolix.gallerylib.local.util.LocalSecondaryPageId
import com.zalrolix.gallerylib.local.util.LocalSmartAlbumPhotosId
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GalleryManager
import com.zalrolix.gallerylib.manager.GalleryNextActionManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.recentmonth.RecentMonthAlbum
import com.zalrolix.gallerylib.recentmonth.ui.RecentMonthAlbumGalleryView
import com.zalrolix.gallerylib.recentmonth.ui.RecentMonthAlbumViewModel
import com.zalrolix.gallerylib.recentmonth.ui.RecentMonthBestPhotoViewModel
import com.zalrolix.gallerylib.recentmonth.ui.RecentMonthLoadingDialog
import com.zalrolix.gallerylib.smartalbum.LocalBeanPhotoAdapter
import com.zalrolix.gallerylib.smartalbum.PhotoLocationDetector
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import com.zalrolix.gallerylib.smartalbum.SmartAlbumClickManager
import com.zalrolix.gallerylib.smartalbum.toBestPhotoItem
import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumGalleryView
import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumViewModel
import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper
import com.zalrolix.gallerylib.tracking.GalleryTrackHelper
import com.zalrolix.gallerylib.util.getMonthFromTag
import com.zalrolix.gallerylib.util.getYearFromTag
import java.time.LocalDate
import java.util.Calendar
import kotlinx.coroutines.launch
import org.json.JSONObject

class LocalMainPage : BaseGalleryContentPagingFragment<Folder, Int, SearchResponseBody<Folder, Int>>(),
    GalleryNextActionManager.EnterAlbumListener {

    companion object {

        var defaultEnabled = true

        /**
         * Sends nothing when the local source has no event property value; otherwise exactly one
         * of the plan event or the legacy event with Source and Album properties is sent.
         */
        fun trackAlbumViewAll(album: String) {
            val source = SOURCE.GALLERY_SOURCE_LOCAL.eventPropertyValue()
            if (!source.isNullOrEmpty()) {
                // Use Plan Event if tracking plan is enabled, otherwise use old event
                if (AmplitudeEventHelper.isTrackingPlanEnabled) {
                    AmplitudePlanEventHelper.photoSelectionAlbumViewAllClicked()
                } else {
                    val params = mapOf(
                        "Source" to source,
                        "Album" to album
                    )
                    GalleryAmplitudeHelper.sendAmplitudeEvent("PhotoSelection.Album.ViewAll.Tapped", JSONObject(params))
                }
            }
        }
    }

    var smartAlbumViewModel: SmartAlbumViewModel? = null

    /**
     * Declared as a non-null-initialised val, so it stays null for the life of this page.
     */
    internal val recentMonthAlbumViewModel: RecentMonthAlbumViewModel? = null

    /**
     * One-shot flags: the init methods below return at once after their first run, so widths and
     * listeners are assigned only once per page instance.
     */
    private var recentMonthAlbumInitialized = false
    private var smartAlbumInitialized = false

    // BestPhoto ViewModel for batch processing
    private val bestPhotoViewModel: BestPhotoViewModel by activityViewModels()

    // RecentMonth BestPhoto ViewModel for processing recent month albums
    private val recentMonthBestPhotoViewModel: RecentMonthBestPhotoViewModel by activityViewModels()

    override val source: SOURCE = SOURCE.GALLERY_SOURCE_LOCAL

    /**
     * Portrait grid, with its column count from LocalConfig. Plain album cells take one span each
     * and every other folder type takes the full row. With 3 columns, for example, three album
     * cells share a row while a year or smart-album header uses all 3 spans.
     */
    private val gridLayoutManager = GridLayoutManager(
        GalleryLib.getApp(),
        LocalConfig.getAlbumColumnCount()
    ).apply {
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Album cells share a row, every other item takes the full width
            override fun getSpanSize(position: Int): Int =
                when (adapter.getItemOrNull(position)?.type) {
                    Folder.FolderType.FOLDER_TYPE_ALL,
                    Folder.FolderType.FOLDER_TYPE_CAMERA,
                    Folder.FolderType.FOLDER_TYPE_ALBUM -> 1
                    else -> spanCount
                }
        }
    }
    /**
     * Landscape twin of gridLayoutManager. The only difference is the landscape column count.
     */
    private val albumGridLayoutManager = GridLayoutManager(
        GalleryLib.getApp(),
        LocalConfig.getAlbumColumnCountLandscape()
    ).apply {
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Album cells share a row, every other item takes the full width
            override fun getSpanSize(position: Int): Int =
                when (adapter.getItemOrNull(position)?.type) {
                    Folder.FolderType.FOLDER_TYPE_ALL,
                    Folder.FolderType.FOLDER_TYPE_CAMERA,
                    Folder.FolderType.FOLDER_TYPE_ALBUM -> 1
                    else -> spanCount
                }
        }
    }

    /**
     * Creates the activity-scoped view model through a custom factory, because it needs the
     * Application in its constructor. The result is stored so that later calls and the cachedAlbum
     * check in processAndShowRecentMonthAlbumPhotos see the same instance.
     */
    internal fun getSmartAlbumViewModel(): SmartAlbumViewModel {
        return smartAlbumViewModel ?: run {
            val factory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    SmartAlbumViewModel(requireActivity().application) as T
            }
            ViewModelProvider(requireActivity(), factory)
                .get(SmartAlbumViewModel::class.java).also {
                    smartAlbumViewModel = it
                }
        }
    }

    /**
     * Suspends while PhotoLocationDetector scans photo locations. The GPS result is always
     * reported to both tracking back ends before any gate is checked.
     */
    internal suspend fun isSmartAlbumEnable(): Boolean {
        val context = requireContext()
        val detector = PhotoLocationDetector(context)
        val result = detector.detectPhotoLocation(false)

        val hasEnoughGps = result.hasEnoughGps
        val estimatedGpsPhotos = result.estimatedGpsPhotos
        val totalPhotos = result.totalPhotosCount

        val wilsonLowerBound = result.wilsonLowerBound.toDouble()

        val gpsDetectParamsStr = JSONObject().apply {
            put("containGps", if (hasEnoughGps) "1" else "0")
            put("wilsonLowerBound", wilsonLowerBound)
            put("totalPhotosCount", totalPhotos)
            put("estimatedGpsPhotos", estimatedGpsPhotos)
            put("minGpsThreshold", 100)
        }.toString()
        GalleryTrackHelper.trackEventForScreen("PhotoSelection.Memories.GpsDetect", "LocalMainPage", gpsDetectParamsStr)
        // Amplitude 上报
        val gpsDetectParams = mapOf(
            "containGps" to if (hasEnoughGps) "1" else "0",
            "wilsonLowerBound" to wilsonLowerBound,
            "totalPhotosCount" to totalPhotos,
            "estimatedGpsPhotos" to estimatedGpsPhotos,
            "minGpsThreshold" to 100
        )
        GalleryAmplitudeHelper.sendAmplitudeEvent("PhotoSelection.Memories.GpsDetect", JSONObject(gpsDetectParams))
        // After tracking, the result is false if memories are off, if configEn is empty or "A", or
        // if the permission question check fails. Only when all three gates pass does hasEnoughGps
        // decide.
        return if (!GalleryManager.isMemoriesEnabled) {
            false // 对 auto album 进行合流，确保上面逻辑照常上报
        } else if (GalleryManager.configEn.isNullOrEmpty() || GalleryManager.configEn == "A") {
            false
        } else if (!PermissionUtil.getInstance().showAQuestion(
                getContext(),
                PermissionUtil.PERMISSIONS_APPLY_EDIT
            )
        ) {
            false
        } else {
            hasEnoughGps
        }
    }

    /**
     * Both observers are tied to viewLifecycleOwnerLiveData, so they follow each view the fragment
     * creates rather than the fragment itself.
     */
    override fun init() {
        super.init()

        viewLifecycleOwnerLiveData.observe(this, LocalMainPageEventHandler(this, 3))

        viewLifecycleOwnerLiveData.observe(this, LocalMainPageEventHandler(this, 0))

        // Only these child view ids are forwarded to the child click listener. A new clickable id
        // in an item layout must be added here.
        adapter.addChildClickViewIds(
            R.id.album_root,
            R.id.tv_view_all,
            R.id.albums_view_all_root,
            R.id.album_other_item_root
        )
        adapter.setOnItemChildClickListener(LocalGalleryItemClickListener(0, this))
    }

    /**
     * 观察 SmartAlbumViewModel 的状态
     */
    internal fun observeSmartAlbumState(viewModel: SmartAlbumViewModel) {
        // Each call adds a separate observer on the view-lifecycle LiveData. In the shown code it
        // is called from loadContent only after isSmartAlbumEnable returns true.
        viewLifecycleOwnerLiveData.observe(
            this,
            SmartAlbumStateObserver(this, viewModel)
        )
    }

    /**
     * Clears the current selection and cart first, so the scored result does not mix with earlier
     * picks. It then builds a virtual SmartAlbum from photos taken in the last album.months months
     * and opens the recent-month loading dialog. With months = 3 and a current time of 15 May, the
     * query runs from 15 Feb at the same clock time up to now.
     */
    internal suspend fun processAndShowRecentMonthAlbumPhotos(album: RecentMonthAlbum) {
        // 在查询新照片前清除之前的选择状态
        GallerySelectedManager.clearAllSelected()
        GalleryClickManager.clearCart(source)

        // 获取最近N个月的照片
        val endTime = System.currentTimeMillis()
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, -album.months)
        val startTime = calendar.timeInMillis

        val repository = LocalRepositoryV2.instance
        val response = repository.searchPhotosByDateRange(startTime, endTime)

        // Keeps only LocalBean results. The second filter keeps only items whose best-photo form
        // is a LocalBeanPhotoAdapter, since the filters and scoring below work on that type.
        val bestPhotoItems = response.data.filterIsInstance<LocalBean>().map { it.toBestPhotoItem() }
        val localBeanPhotoAdapters = bestPhotoItems.filterIsInstance<LocalBeanPhotoAdapter>()

        // 应用照片过滤逻辑
        val filters = listOf(
            PhotoFilter.screenshotFilter(AppInfo.getApplication()),
            PhotoFilter.extremeAspectRatioFilter()
        )

        // A photo survives only if neither the screenshot filter nor the extreme-aspect-ratio
        // filter flags it.
        val filteredPhotos = localBeanPhotoAdapters.filter { photo ->
            filters.none { filter -> filter.shouldFilterOut(photo) }
        }

        // 创建一个虚拟的 SmartAlbum 对象
        val albumStartDate = run {
            val cal = Calendar.getInstance()
            cal.add(Calendar.MONTH, -album.months)
            LocalDate.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))
        }
        // The id carries the month count, for example "recentMonth_3m". Cover, count and location
        // fields are left empty because the album exists only to carry the filtered photos into
        // scoring.
        val virtualSmartAlbum = SmartAlbum(
            id = "recentMonth_${album.months}m",
            name = album.name,
            subtitle = "",
            cover = emptyList(),
            photoCount = 0,
            startDate = albumStartDate,
            endDate = LocalDate.now(),
            photos = filteredPhotos,
            isHomeCity = false,
            cities = emptyList(),
            pois = emptyList(),
            centerLocation = null,
            distanceFromHomeMiles = null,
            isPoiBased = false,
            isForeignAlbum = false
        )

        // 缓存到 SmartAlbumViewModel
        smartAlbumViewModel?.let {
            SmartAlbumViewModel.cachedAlbum = virtualSmartAlbum
        }

        // If the fragment is detached, it returns after caching but before scoring starts or the
        // dialog is shown.
        val activity = getActivity() ?: return

        recentMonthBestPhotoViewModel.loadDebugScoringUiState(album.months)

        recentMonthBestPhotoViewModel.getBestPhotos(virtualSmartAlbum, filteredPhotos)

        // 使用 RecentMonth 特定的 loading 对话框，传入完成和关闭回调
        val recentMonthDlg = RecentMonthLoadingDialog()
        recentMonthDlg.photosLoadedCallback = RecentMonthPhotosLoadedCallback(this@LocalMainPage, album)
        recentMonthDlg.processAction =
            ProcessRecentMonthPhotosAction(this@LocalMainPage, album)
        val mfm: FragmentManager = activity.supportFragmentManager
        val transaction: FragmentTransaction = mfm.beginTransaction()
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.add(android.R.id.content, recentMonthDlg, null)
        transaction.commit()
    }

    /**
     * Chooses between scoring, handing photos straight to listeners, or opening the smart-album
     * photo page. With best photo enabled and 45 photos: if the album is not yet scored, scoring
     * starts behind a loading dialog; if it is scored, listeners get all photos plus those flagged
     * isBestPhoto. With 30 photos or fewer, or with the toggle off, listeners get an empty best
     * list.
     */
    internal suspend fun processAndShowSmartAlbumPhotos(smartAlbum: SmartAlbum) {
        val smartAlbumId = smartAlbum.id
        val localBeanPhotoAdapters = smartAlbum.photos.filterIsInstance<LocalBeanPhotoAdapter>()

        // Every path inside this branch returns, so the secondary page at the end is opened only
        // when best photo is disabled.
        if (GalleryManager.isBestPhotoEnabled) {
            if (smartAlbum.photoCount > 30 && TogglesRepository.getToggleValue("local_photo_score_switch")) {
                if (!BestPhotoDataStore.isAlbumCompleted(smartAlbumId)) {
                    val activity = getActivity() ?: return
                    // Start BestPhotoViewModel processing
                    bestPhotoViewModel.getBestPhotos(smartAlbum, localBeanPhotoAdapters)
                    val bestPhotoDlg = BestPhotoLoadingDialog()
                    bestPhotoDlg.setOnCompleteListener(
                        SmartAlbumPhotosSelectedCallback(
                            smartAlbum,
                            0
                        )
                    )
                    bestPhotoDlg.onDismissListener = LocalMainPageAction(this, 1)
                    val mfm: FragmentManager = activity.supportFragmentManager
                    val transaction: FragmentTransaction = mfm.beginTransaction()
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    transaction.add(android.R.id.content, bestPhotoDlg, null)
                    transaction.commit()
                    // Stops here; the dialog's completion listener continues the flow once scoring
                    // finishes.
                    return
                }
                bestPhotoViewModel.processSmartAlbumPhotos(smartAlbum, localBeanPhotoAdapters)
                // now directly pass bests
                SmartAlbumClickManager.notifyListeners(
                    smartAlbum,
                    localBeanPhotoAdapters,
                    localBeanPhotoAdapters.filter { (it.localBean).isBestPhoto }
                )
                return
            }
            SmartAlbumClickManager.notifyListeners(smartAlbum, localBeanPhotoAdapters, emptyList())
            return
        }

        // With best photo disabled, photos are processed only when this album is the current
        // source; the secondary page is opened either way.
        if (smartAlbumId == GalleryManager.sourceId) {
            bestPhotoViewModel.processSmartAlbumPhotos(smartAlbum, localBeanPhotoAdapters)
        }
        showSecondaryAlbumPage(LocalSmartAlbumPhotosId())
    }

    /**
     * Pushes clicked album ids into the smart-album header. If the header row is not bound, it
     * tries once more after the next layout pass and otherwise drops the update. It returns early
     * when the fragment has no view, since the posted retry needs recyclerView.
     */
    internal fun refreshClickedAlbums(clickedAlbums: List<String>) {
        val smartAlbumGalleryView = findSmartAlbumView()
        if (smartAlbumGalleryView != null) {
            smartAlbumGalleryView.notifyAlbumsChanged(clickedAlbums)
            return
        }
        if (view == null) return
        // The header may not be bound yet, try again after the next layout pass
        recyclerView.post { findSmartAlbumView()?.notifyAlbumsChanged(clickedAlbums) }
    }

    /**
     * Looks for the recent-month strip in the view holder at layout position 0. It initialises the
     * strip on first sight and applies the state. The retry works like refreshClickedAlbums: one
     * posted attempt, then the state is dropped.
     */
    internal fun updateRecentMonthAlbumState(state: RecentMonthAlbumViewModel.RecentMonthUiState) {
        val viewHolder = adapter.recyclerViewOrNull?.findViewHolderForLayoutPosition(0) as BaseViewHolder?
        val recentMonthAlbumGalleryView =
            viewHolder?.getViewOrNull<View>(R.id.recent_month_album_gallery_view) as? RecentMonthAlbumGalleryView
        if (recentMonthAlbumGalleryView != null) {
            initRecentMonthAlbumView(recentMonthAlbumGalleryView)
            recentMonthAlbumGalleryView.setUiState(state)
            return
        }
        if (view == null) return
        // The header may not be bound yet, try again after the next layout pass
        recyclerView.post {
            val holder = adapter.recyclerViewOrNull?.findViewHolderForLayoutPosition(0) as BaseViewHolder?
            (holder?.getViewOrNull<View>(R.id.recent_month_album_gallery_view) as? RecentMonthAlbumGalleryView)?.let {
                initRecentMonthAlbumView(it)
                it.setUiState(state)
            }
        }
    }

    /**
     * Same pattern as updateRecentMonthAlbumState, but for the smart-album strip at layout
     * position 1, found through findSmartAlbumView.
     */
    internal fun updateSmartAlbumState(state: SmartAlbumViewModel.SmartAlbumUiState) {
        val smartAlbumGalleryView = findSmartAlbumView()
        if (smartAlbumGalleryView != null) {
            initSmartAlbumView(smartAlbumGalleryView)
            smartAlbumGalleryView.setAlbumState(state)
            return
        }
        if (view == null) return
        // The header may not be bound yet, try again after the next layout pass
        recyclerView.post {
            findSmartAlbumView()?.let {
                initSmartAlbumView(it)
                it.setAlbumState(state)
            }
        }
    }

    fun initSmartAlbumView(smartAlbumGalleryView: SmartAlbumGalleryView) {
        if (smartAlbumInitialized) return
        smartAlbumInitialized = true

        // 设置 item 宽度为 RecyclerView 宽度的 1/2.3
        val recyclerViewWidth = recyclerView.width
        // Makes about 2.3 cards visible across the list. A 1080 px wide RecyclerView gives 1080 /
        // 2.3 = 469.56, truncated to 469 px.
        smartAlbumGalleryView.itemWidth = (recyclerViewWidth / 2.3f).toInt()

        smartAlbumGalleryView.onAlbumClickListener = LocalMainPageEventHandler(this, 2)
        // The view-all click is wrapped so that each tap builds a fresh action and invokes it at
        // once.
        smartAlbumGalleryView.onViewAllClickListener = { LocalMainPageAction(this, 0).invoke() }
    }

    /**
     * The base class works with the adapter through this override, so both names refer to one
     * LocalMainAdapter.
     */
    override val adapter2: BaseQuickAdapter<Folder, *>
        get() = adapter

    val adapter = LocalMainAdapter().apply {
        onItemSelected = LocalMainPageEventHandler(this@LocalMainPage, 4)
    }

    /**
     * Maps a folder type to a secondary page. All-photos and camera use fixed ids with localised
     * names, album and other folders use the folder path, and year and month folders parse
     * folder.tag. Any other type is ignored.
     */
    internal fun openFolder(folder: Folder) {
        when (folder.type) {
            Folder.FolderType.FOLDER_TYPE_ALL -> {
                showSecondaryAlbumPage(
                    LocalAlbumId.ALL_PHOTOS,
                    bundleOf("albumName" to R.string.g_album_library.resToString())
                )
            }

            Folder.FolderType.FOLDER_TYPE_CAMERA -> {
                showSecondaryAlbumPage(
                    LocalAlbumId.CAMERA,
                    bundleOf("albumName" to R.string.g_album_camera.resToString())
                )
            }

            Folder.FolderType.FOLDER_TYPE_ALBUM -> {
                showSecondaryAlbumPage(LocalAlbumId(folder.path), bundleOf("albumName" to folder.name))

            }

            // Tracked like trackAlbumViewAll, but with the "other" events. Tracking is skipped
            // when the source value is empty, while the folder still opens.
            Folder.FolderType.FOLDER_TYPE_OTHER -> {
                val source = SOURCE.GALLERY_SOURCE_LOCAL.eventPropertyValue()
                if (!source.isNullOrEmpty()) {
                    if (AmplitudeEventHelper.isTrackingPlanEnabled) {
                        AmplitudePlanEventHelper.photoSelectionAlbumOtherClicked()
                    } else {
                        val params = mapOf(
                            "Source" to source,
                            "Album" to folder.name
                        )
                        GalleryAmplitudeHelper.sendAmplitudeEvent("PhotoSelection.Album.Other.Tapped", JSONObject(params))
                    }
                }
                showSecondaryAlbumPage(LocalAlbumId(folder.path), bundleOf("albumName" to folder.name))
            }

            // Month -1 is passed for a whole-year page. If the tag yields no year, nothing is
            // tracked or opened.
            Folder.FolderType.FOLDER_TYPE_YEAR -> {
                val year = getYearFromTag(folder.tag)
                if (year != null) {
                    val source = SOURCE.GALLERY_SOURCE_LOCAL.eventPropertyValue()
                    GalleryAmplitudeHelper.logAlbumYearsTapped(year, source)
                    showSecondaryAlbumPage(LocalMonthAlbumId(year, -1))
                }
            }

            // Both year and month must parse from the tag, otherwise the tap does nothing.
            Folder.FolderType.FOLDER_TYPE_MONTH -> {
                val year = getYearFromTag(folder.tag)
                val month = getMonthFromTag(folder.tag)
                if (year != null && month != null) {
                    showSecondaryAlbumPage(LocalMonthAlbumId(year, month))
                }
            }

            else -> {}
        }
    }

    override fun onPhotoClick(item: Folder, position: Int) {
    }

    /**
     * Does nothing unless the parent fragment is a LocalPhotoFragment; page ids are turned into
     * string keys with toKey before being handed over.
     */
    fun showSecondaryAlbumPage(id: LocalSecondaryPageId, args: Bundle? = null) {
        val localPhotoFragment = parentFragment as? LocalPhotoFragment ?: return
        localPhotoFragment.showSecondaryPage(id.toKey(), args)
    }

    fun isSpanSizeLookupEnabled(): Boolean = true

    /**
     * The lazy delegates hand back the managers built at construction, so the same instances are
     * reused each time the base class asks.
     */
    override val landscapeLayoutManager: GridLayoutManager by lazy { buildLandscapeLayoutManager() }

    private fun buildLandscapeLayoutManager(): GridLayoutManager = albumGridLayoutManager

    override val portraitLayoutManager: RecyclerView.LayoutManager by lazy { buildPortraitLayoutManager() }

    private fun buildPortraitLayoutManager(): RecyclerView.LayoutManager = gridLayoutManager

    /**
     * Reads column counts from integer resources, while the layout managers above take theirs from
     * LocalConfig.
     */
    override fun getColumnCount(landscape: Boolean): Int {
        return if (landscape) {
            resources.getInteger(R.integer.g_album_column_count_land)
        } else {
            resources.getInteger(R.integer.g_album_column_count)
        }
    }

    /**
     * The root page offers no select-all, so it always reports STAUS_NONE.
     */
    override fun getSelectAllStatus() = SelectStatus.STAUS_NONE

    /**
     * Acts only when main-gallery permissions are granted. It first pops the whole child back
     * stack of the parent LocalPhotoFragment, then opens the camera album or, for any other value,
     * all photos. A failed pop is logged and the album is still opened.
     */
    override fun enterDefaultAlbum(album: GalleryNextActionManager.DefaultAlbum) {
        if (PermissionUtil.getInstance().hasPermissionsMainGallery(requireContext())) { // 执行下一步操作
            (parentFragment as? LocalPhotoFragment)?.let {
                if (it.isAdded) {
                    try {
                        it.childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception:", e)
                    }
                }
            }
            when (album) {
                GalleryNextActionManager.DefaultAlbum.Camera -> {
                    showSecondaryAlbumPage(
                        LocalAlbumId.CAMERA,
                        bundleOf("albumName" to R.string.g_album_camera.resToString())
                    )
                }
                else -> {
                    showSecondaryAlbumPage(
                        LocalAlbumId.ALL_PHOTOS,
                        bundleOf("albumName" to R.string.g_album_library.resToString())
                    )
                }
            }
        }
    }

    /**
     * Doubles the base bar height when the AI source bar is shown. A base dimension of 48 px gives
     * 96 px when isAiEnabled is true and hideExtraSourceBar is false.
     */
    override val sourceBarHeight: Int get() {
        var headerHeight =
            resources.getDimensionPixelSize(R.dimen.g_gallery_source_bar_height)

        if (GalleryManager.isAiEnabled && !GalleryManager.hideExtraSourceBar) {
            headerHeight *= 2
        }

        return headerHeight
    }

    override val sourceBarExtraHeight: Int get() {
        return dp2px(34f)
    }

    /**
     * Removal from the shared listener list is done under the list's own lock, matching the add in
     * onCreate, so concurrent readers never see it mid-change.
     */
    override fun onDestroy() {
        super.onDestroy()
        synchronized(GalleryNextActionManager.enterAlbumListeners) {
            GalleryNextActionManager.enterAlbumListeners.remove(this)
        }
    }

    /**
     * Registering in onCreate rather than with the view means the page can receive
     * enterDefaultAlbum while its view is absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        synchronized(GalleryNextActionManager.enterAlbumListeners) {
            GalleryNextActionManager.enterAlbumListeners.add(this)
        }
    }

    override val page: Page
        get() = Page.PAGE_ROOT

    /**
     * Launches two independent coroutines in lifecycleScope, so both are cancelled with the
     * fragment. The first loads the folder list, treating a null cursor as 0, and replaces the
     * adapter's list. The second runs the smart-album check only when showSmartAlbum is set, so
     * the list can appear before or after the GPS scan ends.
     */
    override fun loadContent(cursor: Int?) {
        showLoading(true)
        adapter.removeEmptyView()
        lifecycleScope.launch {
            val response = LocalRepositoryV2.instance.searchAlbumList(cursor ?: 0)
            showLoading(false)
            adapter.setList(response.data)
        }
        if (GalleryManager.showSmartAlbum) {
            lifecycleScope.launch {
                if (isSmartAlbumEnable()) {
                    observeSmartAlbumState(getSmartAlbumViewModel())
                }
            }
        }
    }

    /**
     * Returns null if the adapter has no RecyclerView, if position 1 has no bound holder, or if
     * that holder lacks a SmartAlbumGalleryView.
     */
    fun findSmartAlbumView(): SmartAlbumGalleryView? {
        val viewHolder = adapter.recyclerViewOrNull?.findViewHolderForLayoutPosition(1) as BaseViewHolder?
        return viewHolder?.getViewOrNull<View>(R.id.smart_album_gallery_view) as? SmartAlbumGalleryView
    }

    /**
     * One-shot setup for the recent-month strip: the same 1/2.3 item width rule as the smart-album
     * strip, plus its album click handler.
     */
    fun initRecentMonthAlbumView(recentMonthAlbumGalleryView: RecentMonthAlbumGalleryView) {
        if (recentMonthAlbumInitialized) return
        recentMonthAlbumInitialized = true

        // 设置 item 宽度为 RecyclerView 宽度的 1/2.3
        val recyclerViewWidth = recyclerView.width
        recentMonthAlbumGalleryView.setItemWidth((recyclerViewWidth / 2.3f).toInt())

        recentMonthAlbumGalleryView.onAlbumClickListener = LocalMainPageEventHandler(this, 1)
    }
}
