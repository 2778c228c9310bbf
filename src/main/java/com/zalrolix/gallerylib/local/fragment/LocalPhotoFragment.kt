/*
 * Hosts the local-device photo gallery. It chooses between the cached library page and a fresh
 * main page from modeIndex, and turns string route ids into specific photo, month, year and album
 * pages. It also keeps the tab bar, blur background, calendar button and date filter chip in step
 * with the selected tab. Photo permission is checked on every resume: the permission launchers
 * only set pendingChildRefresh, and the next onResume consumes it by refreshing the shown page and
 * the back-stack pages. The chosen date filter is held in dateFilter, mirrored to
 * GalleryPageManager and forwarded to the library page once that page has been added. View
 * references are bound in onViewCreated, and the methods that touch them use null-safe calls, so
 * before binding they change nothing.
 */
package com.zalrolix.gallerylib.local.fragment

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.bean.Display
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bestphoto.BestPhotoConfigHelper
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoOnlyModeManager
import com.zalrolix.gallerylib.fragment.BaseFragment
import com.zalrolix.gallerylib.fragment.BaseGalleryContainerFragment
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.local.repository.LocalRepositoryV2
import com.zalrolix.gallerylib.local.util.LocalAlbumId
import com.zalrolix.gallerylib.local.util.LocalAlbumsId
import com.zalrolix.gallerylib.local.util.LocalMonthAlbumId
import com.zalrolix.gallerylib.local.util.LocalRecentMonthAlbumId
import com.zalrolix.gallerylib.local.util.LocalRecentMonthBestPhotosId
import com.zalrolix.gallerylib.local.util.LocalSmartAlbumPhotosId
import com.zalrolix.gallerylib.local.util.LocalSmartAlbumsId
import com.zalrolix.gallerylib.local.util.LocalYearAlbumId
import com.zalrolix.gallerylib.local.util.LocalYearMonthsId
import com.zalrolix.gallerylib.local.util.LocalYearsAlbumsId
import com.zalrolix.gallerylib.manager.GalleryManager
import com.zalrolix.gallerylib.manager.GalleryPageManager
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import com.zalrolix.gallerylib.manager.GalleryPermissionManager
import com.zalrolix.gallerylib.tracking.GalleryTrackHelper
import com.zalrolix.gallerylib.util.GalleryUIV2Preferences
import com.zalrolix.gallerylib.util.TimeFormat
import com.zalrolix.gallerylib.widget.BlurView
import java.util.Calendar
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Container for the local source. It registers itself as a page type listener in onCreate and
 * unregisters in onDestroy, so pageTypeChanged is only called between those two points.
 */
class LocalPhotoFragment : BaseGalleryContainerFragment(), GalleryPageManager.PageTypeChangedListener {
    override val source = SOURCE.GALLERY_SOURCE_LOCAL
    /**
     * Serves two roles in showDefaultPage: it is the class built by reflection for the albums
     * position, and its simple name is the fragment tag for both positions.
     */
    override val pageClass: Class<out Fragment> = LocalMainPage::class.java
    /**
     * Null because the local source has no sign-in step, matching isSignedIn, which always reports
     * true.
     */
    override val signInPageClass: Class<out BaseFragment>? = null

    override suspend fun isSignedIn(): Boolean = true

    /**
     * Binds the settings button with click code 1 and sends the local photo filter tracking event
     * tied to the view lifecycle. Reading viewLifecycleOwner throws when the fragment has no view,
     * so this needs the view to exist.
     */
    override fun init() {
        view?.findViewById<Button>(R.id.btn_settings)?.setOnClickListener(LocalPhotoClickListener(this, 1))
        val config = GalleryLib.galleryConfig
        val localConfig = config.localConfig

        val context = context
        val viewLifecycleOwner = viewLifecycleOwner

        GalleryTrackHelper.sendLocalPhotoFilterTrack(context, viewLifecycleOwner)
    }

    /**
     * Registers for page type changes first, then pushes two values derived from the initial
     * modeIndex: whether the library tab is selected and whether best-photo controls are enabled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GalleryPageManager.addPageTypeChangedListener(this)
        syncPageTypeWithManager()
        updatePageState()
    }

    /**
     * Reverses what onCreate set up. It unregisters the listener, clears the library tab flag and
     * turns best-photo controls back on, so the shared state no longer reflects this fragment's
     * tab.
     */
    override fun onDestroy() {
        super.onDestroy()
        GalleryPageManager.removePageTypeChangedListener(this)
        GalleryPageManager.setLocalLibraryTab(false)
        GalleryPageStateManager.updateControlsState { GalleryPageStateManager.bestPhotoControlsEnabled = true }
    }

    /**
     * Only the first resume without photo permission starts a permission request; later resumes
     * without it show the permission view instead.
     */
    private var firstResume = true

    /**
     * Media location is asked for at most once while this fragment exists.
     */
    private var mediaLocationRequested = false

    /**
     * With photo permission, it may ask once for media location, hides the permission view,
     * ensures the right default page is shown and notifies permission listeners. Without
     * permission, the first resume requests access unless the launching intent carries
     * INTENT_PARAM_SHARE_DATA set to true, and later resumes show the permission view. On that
     * first resume with the share flag set, neither a request nor the permission view happens.
     */
    override fun onResume() {
        super.onResume()

        val context = requireContext()
        val hasPermission = PermissionUtil.getInstance().hasPhotoPermission(context)
        if (hasPermission) {
            // Starts the best-photo status report; the call returns at once after an earlier
            // report has succeeded.
            trackRemoveBestPhotoUsers()
        } else {
            // Set only here and never cleared, so it stays true even after permission is granted
            // later.
            permissionDenied = true
        }
        if (hasPermission) {
            // Identity comparison against the APP_NAME values, so only these two app names reach
            // the media location request.
            if (AppInfo.getAppName() === APP_NAME.JallaTor || AppInfo.getAppName() === APP_NAME.PhotoBooks) {
                // Reading the EXIF location of photos needs an extra permission
                val context1 = requireContext()
                if (!mediaLocationRequested && !PermissionUtil.getInstance().hasPermission(
                        context1, Manifest.permission.ACCESS_MEDIA_LOCATION
                    )
                ) {
                    // The request includes the photo permission too. It is made only once while
                    // media location is missing.
                    mediaLocationRequested = true
                    requestPermissionLauncher.launch(requestedPermissions.toTypedArray())
                }
            }
            showPermissionView(false)
            // Returns early when the page for the current tab is already in the container, so
            // repeated resumes do not replace it.
            showDefaultPage()
            GalleryPermissionManager.notifyPermissionListeners()
        } else if (firstResume) {
            firstResume = false
            val activity = activity
            val intent = activity?.intent
            val shareData = intent?.getBooleanExtra(
                "INTENT_PARAM_SHARE_DATA", false
            ) ?: false
            if (!shareData) {
                // requestSystem is true here, so the system dialog is launched; the settings
                // screen is never opened from this path.
                requestPhotoPermission(true)
            }
        } else {
            showPermissionView(true)
        }

        // Refresh the pages once a permission request has been granted
        if (pendingChildRefresh) {
            // The refresh runs here rather than in the launcher callbacks. The flag is cleared
            // right after, so each grant causes exactly one refresh.
            refreshChildPages()
            pendingChildRefresh = false
        }

        val galleryConfig = GalleryLib.galleryConfig
        val localConfig = galleryConfig.localConfig
    }

    override fun onStart() {
        super.onStart()
        // Repeats the onCreate sync so the shared library tab flag and the best-photo controls
        // match modeIndex each time the fragment starts.
        syncPageTypeWithManager()
        updatePageState()
    }

    override fun showDefaultPage() {
        // Nothing is done while detached, because childFragmentManager and the view are needed
        // below.
        if (!isAdded) return

        updatePageState()

        // Keep the current page if it already matches the selected tab
        // The Library tab has index 0 in the V2 gallery UI and index 1 otherwise
        val currentFragment = findPageFragment()
        val expectedModeIndex = if (GalleryManager.isGalleryUiV2) 0 else 1
        // Example: the V2 UI with tabs starts at modeIndex 0, which equals the expected 0, so a
        // LocalPhotosLibraryPage already in the container is kept; at modeIndex 1 a LocalMainPage
        // is kept. Any other combination falls through and replaces the page.
        if (modeIndex == expectedModeIndex && currentFragment is LocalPhotosLibraryPage) {
            return
        } else if (modeIndex != expectedModeIndex && currentFragment is LocalMainPage) {
            return
        }

        try {
            val containerViewId = containerId
            val pageClass = pageClass

            if (modeIndex == expectedModeIndex) {
                // Library page position
                if (libraryPage == null) {
                    // Created once and cached in libraryPage, so returning to this tab reuses the
                    // same instance with its AllPhotos arguments and scroll-to-bottom flag.
                    val args = Bundle()
                    args.putString("albumId", "AllPhotos")
                    args.putString("albumName", "Library")
                    args.putBoolean("scrollToBottom", true)
                    libraryPage = LocalPhotosLibraryPage().apply {
                        arguments = args
                    }
                }
                val fm = childFragmentManager
                val transaction = fm.beginTransaction()
                // The tag is pageClass's simple name even for the library page, so both positions
                // use the same tag.
                transaction.replace(containerViewId, libraryPage!!, pageClass.simpleName)
                transaction.commit()

                // Track Library tab viewed
                if (GalleryManager.showPhotoTabs) {
                    AmplitudeEventHelper.photosTabLibraryViewed()
                    TrackRepository.trackEventWithCallback("click_photos_tab_library", null)
                }

                // Queued on the view's message queue with code 1, so it runs after this method
                // returns rather than during it.
                view?.post(LocalPhotoRunnable(this, 1))
            } else {
                // Albums page position
                val fm = childFragmentManager
                val transaction = fm.beginTransaction()
                // A new page is built by reflection on every switch to this position, which needs
                // an accessible no-argument constructor.
                transaction.replace(containerViewId, pageClass.newInstance() as Fragment, pageClass.simpleName)
                transaction.commit()

                // Track Albums tab viewed
                if (GalleryManager.showPhotoTabs) {
                    AmplitudeEventHelper.photosTabAlbumsViewed()
                }
            }
        } catch (e: Exception) {
            // Any failure while building or committing the transaction is logged, and the display
            // and tab state below are still updated.
            LoggerUtil.logException("exception:", e)
        }

        // Both positions end in the half display state.
        updateDisplayState(Display.STATE_HALF)

        // Show the tab bar after the page is added
        updateTabState(true)
    }

    /**
     * Checks attachment and lets the base class handle the id first. It then maps the id to an
     * entity and pushes the matching page with addFragment. An id of unknown shape gives a null
     * entity and adds nothing, though the base call and the half display state have already run.
     */
    override fun showSecondaryPage(
        id: String, subPageStargs: Bundle?, searchIndex: Int
    ) {
        if (!isAdded) return

        super.showSecondaryPage(id, subPageStargs, searchIndex)

        updateDisplayState(Display.STATE_HALF)

        // Parse the route id into the entity of the secondary page
        val entity = if (id.startsWith("album:")) {
            val albumName = id.removePrefix("album:")
            LocalAlbumId(albumName)
        } else if (id.startsWith("year:")) {
            val year = id.removePrefix("year:")
            // toInt throws NumberFormatException for a non-numeric year, and nothing here catches
            // it; the same holds for the yearMonths, month and recentMonth forms.
            LocalYearAlbumId(year.toInt())
        } else if (id.startsWith("yearMonths:")) {
            val year = id.removePrefix("yearMonths:")
            LocalYearMonthsId(year.toInt())
        } else if (id.startsWith("month:")) {
            val yearAndMonth = id.removePrefix("month:")
            // Example: month:2023/7 gives year 2023 and month 7. Without a slash, both substring
            // calls return the whole text, so month:2023 gives year 2023 and month 2023.
            val year = yearAndMonth.substringBefore("/")
            val month = yearAndMonth.substringAfter("/")
            LocalMonthAlbumId(year.toInt(), month.toInt())
        } else if (id == "yearAlbums") {
            LocalYearsAlbumsId()
        } else if (id == "smartAlbumsNoThanks") {
            // Differs from smartAlbums only in the flag, which later becomes showNoThanks on the
            // smart albums page.
            LocalSmartAlbumsId(true)
        } else if (id == "smartAlbums") {
            LocalSmartAlbumsId(false)
        } else if (id == "smartAlbumPhotos") {
            LocalSmartAlbumPhotosId()
        } else if (id == "albums") {
            LocalAlbumsId()
        } else if (id.startsWith("recentMonthBestPhotos:")) {
            val data = id.removePrefix("recentMonthBestPhotos:")
            // Example: recentMonthBestPhotos:3:Summer gives month number 3 and album name Summer.
            // A non-numeric first part falls back to 1, a missing second part gives an empty name,
            // and anything after a second colon is dropped.
            val parts = data.split(":")
            val monthNum = parts[0].toIntOrNull() ?: 1
            val albumName = if (parts.size > 1) parts[1] else ""
            LocalRecentMonthBestPhotosId(monthNum, albumName)
        } else if (id.startsWith("recentMonth:")) {
            val data = id.removePrefix("recentMonth:")
            val parts = data.split(":")
            // Unlike the best-photos form, a non-numeric number here throws instead of falling
            // back.
            val monthNum = parts[0].toInt()
            val albumName = if (parts.size > 1) parts[1] else ""
            LocalRecentMonthAlbumId(monthNum, albumName)
        } else {
            null
        }

        // A negative searchIndex turns on the scroll flags passed to the year, month and album
        // pages; searchIndex itself is also handed to every addFragment call.
        val scrollToPosition = searchIndex < 0
        entity?.let { entityId ->
            when (entityId) {
                is LocalAlbumId -> {
                    val albumId = entityId.id
                    val isSpecialAlbum =
                        entityId == LocalAlbumId.ALL_PHOTOS || entityId == LocalAlbumId.CAMERA
                    val albumName = subPageStargs?.getString("albumName") ?: ""

                    // With the photo tabs, the Library album reuses the Library tab
                    if (GalleryManager.showPhotoTabs) {
                        val view1 = libraryTabView
                        if (view1 != null && view1.visibility == View.VISIBLE && TextUtils.equals(
                                albumName, "Library"
                            )
                        ) {
                            // When the Library tab view is visible, a Library album route becomes
                            // a click on that tab and no page is pushed; return@let leaves only
                            // the entity block.
                            view1.performClick()
                            return@let
                        }
                    }

                    // Check if this is the Library album and V2 UI mode is enabled
                    val shouldUseLibraryPage =
                        GalleryManager.isGalleryUiV2 && TextUtils.equals(
                            albumName, "Library"
                        )

                    if (shouldUseLibraryPage) {
                        val targetScrollToBottom = scrollToPosition && isSpecialAlbum
                        val args = Bundle()
                        args.putString("albumId", albumId)
                        args.putString("albumName", albumName)
                        args.putBoolean("scrollToBottom", targetScrollToBottom)
                        val libraryPage = LocalPhotosLibraryPage().apply {
                            arguments = args
                        }
                        // Both branches pass identical arguments and the same tag built from the
                        // album id; only the page class differs.
                        addFragment(libraryPage, "LocalPhotosPage:$albumId", searchIndex)
                    } else {
                        // Use generic LocalPhotosPage for other albums
                        val targetScrollToBottom = scrollToPosition && isSpecialAlbum
                        val args = Bundle()
                        args.putString("albumId", albumId)
                        args.putString("albumName", albumName)
                        args.putBoolean("scrollToBottom", targetScrollToBottom)
                        val photosPage = LocalPhotosPage().apply {
                            arguments = args
                        }
                        addFragment(photosPage, "LocalPhotosPage:$albumId", searchIndex)
                    }
                }

                is LocalYearAlbumId -> {
                    val year = entityId.year
                    val args = Bundle()
                    args.putInt("year", year)
                    args.putBoolean("scrollToYear", scrollToPosition)
                    val monthAlbumsPage = LocalMonthAlbumsPage().apply {
                        arguments = args
                    }
                    // The tag includes the year, so each year gets its own tag.
                    addFragment(monthAlbumsPage, "LocalMonthAlbumsPage:$year", searchIndex)
                }

                is LocalMonthAlbumId -> {
                    val month = entityId.month
                    val year = entityId.year
                    val args = Bundle()
                    args.putInt("year", year)
                    args.putInt("month", month)
                    args.putBoolean("scrollToMonth", scrollToPosition)
                    val monthPhotosPage = LocalMonthPhotosPage().apply {
                        arguments = args
                    }
                    // The tag holds only the month, so the same month of two different years gets
                    // the same tag.
                    addFragment(monthPhotosPage, "LocalMonthPhotosPage:$month", searchIndex)
                }

                is LocalYearsAlbumsId -> {
                    val yearsAlbumsPage = LocalYearsAlbumsPage()
                    addFragment(yearsAlbumsPage, "LocalYearsAlbumsPage", searchIndex)
                }

                is LocalSmartAlbumsId -> {
                    // When smart albums are disabled or unsupported, the route is ignored and no
                    // page is added.
                    if (GalleryManager.smartAlbumsEnabled && GalleryManager.smartAlbumsSupported) {
                        val noSkipShowLimitPrompt = entityId.noThanks
                        val jallaTorSmartAlbums =
                            LocalSmartAlbumsPage.newInstance(showNoThanks = noSkipShowLimitPrompt)
                        addFragment(jallaTorSmartAlbums, "LocalSmartAlbumsPage", searchIndex)
                    }
                }

                is LocalSmartAlbumPhotosId -> {
                    if (GalleryManager.smartAlbumsEnabled && GalleryManager.smartAlbumsSupported) {
                        val firstAlbumPhotosPage = LocalSmartAlbumPhotosPage()
                        addFragment(firstAlbumPhotosPage, "LocalSmartAlbumPhotosPage", searchIndex)
                    }
                }

                is LocalAlbumsId -> {
                    val myAlbumsPage = LocalMyAlbumsPage()
                    addFragment(myAlbumsPage, "LocalMyAlbumsPage", searchIndex)
                }

                is LocalYearMonthsId -> {
                    val year = entityId.year
                    val yearMonthAlbumsPage = LocalYearMonthAlbumsPage().apply {
                        arguments = Bundle().apply {
                            putInt("year", year)
                        }
                    }
                    addFragment(yearMonthAlbumsPage, "LocalYearMonthAlbumsPage:$year", searchIndex)
                }

                is LocalRecentMonthAlbumId -> {
                    val index = entityId.index
                    val albumName = entityId.albumName

                    val page = LocalRecentMonthPhotosPage.newInstance(index, albumName)
                    addFragment(page, "LocalRecentMonthPhotosPage:$index", searchIndex)
                }

                is LocalRecentMonthBestPhotosId -> {
                    val monthNumber = entityId.index
                    val monthName = entityId.albumName

                    val monthPreviewPage =
                        LocalRecentMonthPhotosPage.newInstance(monthNumber, monthName)
                    // Reuses the recent month page class but with a fixed tag, so every
                    // best-photos month shares one tag.
                    addFragment(
                        monthPreviewPage,
                        "LocalRecentMonthPhotosPage:recentMonth",
                        searchIndex
                    )
                }
            }
        }
    }

    /**
     * Set by either permission launcher when anything was granted, and consumed by the next
     * onResume.
     */
    var pendingChildRefresh = false

    /**
     * Photo permission plus ACCESS_MEDIA_LOCATION, asked together both by the first request and by
     * the media location request in onResume.
     */
    private val requestedPermissions: List<String> by lazy {
        listOf(PermissionUtil.PHOTO_PERMISSION, Manifest.permission.ACCESS_MEDIA_LOCATION)
    }

    /**
     * Registered in a property initializer, so registration happens during construction, before
     * the fragment is created, as the Activity Result API requires.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { results: Map<String, Boolean> ->
        // Refresh the pages on the next resume once access was granted
        if (results.values.any { it }) {
            // Granting only media location also counts, since any true value sets the flag.
            pendingChildRefresh = true
        }
    }

    /**
     * Internal, so other classes in the module can launch it; a grant defers the refresh in the
     * same way as the multi-permission launcher.
     */
    internal val requestSinglePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted: Boolean ->
        if (granted) {
            pendingChildRefresh = true
        }
    }

    /**
     * Launches the system dialog on the first request ever, when Android wants a rationale shown,
     * or when requestSystem is true; otherwise it opens this app's details screen in system
     * settings. Example: after a permanent denial, a call with requestSystem false finds isFirst
     * false and no rationale, so settings opens. The first-request flag is cleared after every
     * call, whichever branch ran.
     */
    fun requestPhotoPermission(requestSystem: Boolean) {
        val store = GalleryUIV2Preferences.dataStore
        // Defaults to true when the key has never been written.
        val isFirst = store.store
            .getBoolean("first_request_photo_permission", true)

        if (isFirst || shouldShowRequestPermissionRationale(PermissionUtil.PHOTO_PERMISSION) || requestSystem) {
            val permissions = requestedPermissions
            requestPermissionLauncher.launch(permissions.toTypedArray())
        } else {
            // The system dialog is no longer shown, open the app settings instead
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The package: scheme URI selects this app's own details page.
            val uri = Uri.parse("package:" + requireContext().packageName)
            intent.data = uri
            startActivity(intent)
        }

        val store2 = GalleryUIV2Preferences.dataStore
        store2.store
            .putBoolean("first_request_photo_permission", false)
    }

    /**
     * Showing the view also reports the container page type and empty data to GalleryPageManager;
     * hiding it only changes visibility. When v_permission cannot be found, visibility is left
     * alone.
     */
    fun showPermissionView(show: Boolean) {
        if (show) {
            GalleryPageManager.pageTypeChanged(source, Page.PAGE_CONTAINER)
            GalleryPageManager.pageDataChanged(false)
        }

        val view = view?.findViewById<View>(R.id.v_permission)
        if (view != null) {
            view.visibility = if (show) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Tab bar views bound in onViewCreated. They stay null before that, so tab styling calls have
     * no effect until then.
     */
    private var albumsTabView: View? = null
    private var libraryTabView: View? = null
    private var albumsTabIcon: ImageView? = null
    private var albumsTabLabel: TextView? = null
    private var libraryTabIcon: ImageView? = null
    private var libraryTabLabel: TextView? = null
    private var albumsTabBackground: View? = null
    private var libraryTabBackground: View? = null

    // Library page instance (created lazily)
    var libraryPage: LocalPhotosLibraryPage? = null

    // Bottom bar views for V2 UI
    private var calendarFilterButton: View? = null

    // Date filter chip (shown when filter is active)
    var filterChipLayout: View? = null
    var filterChipText: TextView? = null
    private var filterChipCloseView: View? = null

    // Current date filter
    var dateFilter: DateFilterResult? = null

    /**
     * Set only by a successful best_photo_users_status report. It is a plain field, so a recreated
     * fragment starts unset again.
     */
    private var bestPhotoUsersTracked = false

    /**
     * Index of the selected tab
     */
    var modeIndex = if (GalleryManager.showPhotoTabs) {
        // Example: with tabs and the V2 UI the value is 0, the library index, so the Library tab
        // starts selected. Without tabs, the V2 UI gives 1, the albums position, so LocalMainPage
        // is shown.
        if (GalleryManager.isGalleryUiV2) 0 else 1
    } else {
        if (GalleryManager.isGalleryUiV2) 1 else 0
    }

    /**
     * Only the local root page shows the tab bar; any other page, or any other source, hides it.
     */
    override fun pageTypeChanged(source: SOURCE, page: Page, id: String?, isGuestUser: Boolean) {
        if (page == Page.PAGE_ROOT && source == SOURCE.GALLERY_SOURCE_LOCAL) {
            // On the root page: show tab bar, title, background
            updateTabState(true)
        } else {
            // On sub pages: hide tab bar, title, background
            updateTabState(false)
        }
    }

    /**
     * True when the V2 gallery UI uses the new layout
     */
    val useNewLayout: Boolean = GalleryManager.isGalleryUiV2 && GalleryManager.newLayoutEnabled

    /**
     * Sync the selected tab with GalleryPageManager state
     */
    internal fun syncPageTypeWithManager() {
        // True exactly when modeIndex is the library index: 0 in the V2 UI, 1 otherwise.
        GalleryPageManager.setLocalLibraryTab(
            modeIndex == (if (GalleryManager.isGalleryUiV2) 0 else 1)
        )
    }

    /**
     * Reset date filter
     */
    fun resetDateFilter() {
        // The local filter, the shared flag and the chip are cleared before the page is told, so
        // the bottom bar sees no filter even when no library page exists.
        dateFilter = null
        GalleryPageManager.setLibraryDateFilter(false)
        updateFilterChip(null)

        // Clear filter in LocalPhotosLibraryPage
        val libraryPage =
            findPageFragment() as? LocalPhotosLibraryPage ?: libraryPage
        // Prefers the page currently in the container and falls back to the cached library page;
        // when neither exists, the reset reaches no page.
        libraryPage?.onDateFilterResult(DateFilterResult.Reset)
    }

    /**
     * Update calendar filter button visibility
     */
    private fun updateCalendarFilterVisibility() {
        // Only the new layout manages the calendar button here; other layouts leave both views as
        // they are.
        if (!useNewLayout) return

        // Hide calendar button and chip in BestPhoto-only mode
        if (GalleryManager.isGalleryUiV2 && !BestPhotoOnlyModeManager.isBestPhotoModeActive()) {
            val isLibraryTabActive =
                (modeIndex != if (GalleryManager.isGalleryUiV2) 1 else 0)
            // The V2 check above reduces this to modeIndex != 1, which is true for the library
            // index 0.
            if (isLibraryTabActive) {
                // On the library tab the button follows dateFilter and the chip is redrawn from
                // it.
                updatePhotosButtonVisibility()
                updateFilterChip(dateFilter)
            } else {
                calendarFilterButton?.visibility = View.GONE
                filterChipLayout?.visibility = View.GONE
            }
        } else {
            calendarFilterButton?.visibility = View.GONE
            filterChipLayout?.visibility = View.GONE
        }
    }

    /**
     * Refresh all child pages (called after permission is granted)
     */
    fun refreshChildPages() {
        // Refresh LocalMainPage if it's the current primary page
        val mainPage = findPageFragment() as? LocalMainPage
        // Each cast is tried against the current page; a page of neither type is not refreshed by
        // these two calls.
        mainPage?.refresh()

        // Refresh LocalPhotosLibraryPage if it's the current primary page
        val libraryPage = findPageFragment() as? LocalPhotosLibraryPage
        libraryPage?.refresh()

        // Refresh any pages in the back stack
        val backStackCount = childFragmentManager.backStackEntryCount
        // Each back stack entry's name is used as a fragment tag. Entries with no matching
        // fragment, or whose fragment is not a paging page, are skipped.
        for (i in 0 until backStackCount) {
            val entry = childFragmentManager.getBackStackEntryAt(i)
            val fragment = childFragmentManager.findFragmentByTag(entry.name)
            if (fragment is BaseGalleryContentPagingFragment<*, *, *>) {
                val page = fragment
                page.refresh()
            }
        }
    }

    /**
     * Show calendar bottom sheet for date filtering
     */
    fun showDateFilterSheet() {
        // The sheet is preset from the current filter; no filter, or Reset, opens the month picker
        // on today's year and month.
        val currentFilter = dateFilter

        // Determine picker type from current filter
        val pickerType = when (currentFilter) {
            is DateFilterResult.MonthSelected -> PICKER_TYPE_MONTH
            is DateFilterResult.YearSelected -> PICKER_TYPE_YEAR
            is DateFilterResult.CustomRange -> PICKER_TYPE_RANGE
            else -> PICKER_TYPE_MONTH  // Default to month picker
        }

        val currentYear = when (currentFilter) {
            is DateFilterResult.MonthSelected -> currentFilter.year
            is DateFilterResult.YearSelected -> currentFilter.year
            else -> Calendar.getInstance().get(Calendar.YEAR)
        }

        // Calendar.MONTH is zero-based, so with no month filter in January the value passed is 0.
        val currentMonth = when (currentFilter) {
            is DateFilterResult.MonthSelected -> currentFilter.month
            else -> Calendar.getInstance().get(Calendar.MONTH)
        }

        // -1 marks that no custom range is set, for both ends.
        val rangeStartMillis =
            if (currentFilter is DateFilterResult.CustomRange) currentFilter.startMillis else -1L
        val rangeEndMillis =
            if (currentFilter is DateFilterResult.CustomRange) currentFilter.endMillis else -1L

        val bottomSheet = DateFilterBottomSheet.newInstance(
            pickerType, currentYear, currentMonth, rangeStartMillis, rangeEndMillis
        )
        // This listener always sets the shared filter flag to true; clearing a filter goes through
        // resetDateFilter instead.
        bottomSheet.pickListener = { result: DateFilterResult ->
            dateFilter = result

            // Update shared page manager state for bottom bar
            GalleryPageManager.setLibraryDateFilter(true)
            updateFilterChip(result)

            // Pass date filter to LocalPhotosLibraryPage for filtering
            applyDateFilter(result)
        }
        // Shown through childFragmentManager, so the sheet belongs to this fragment rather than to
        // the activity.
        bottomSheet.show(childFragmentManager, "DateFilterBottomSheet")
    }

    /**
     * Pass the date filter to the library page once the page has been added
     */
    internal fun applyDateFilter(result: DateFilterResult) {
        // The coroutine is tied to the view lifecycle, so it is cancelled if the view is destroyed
        // before the page is added. It targets the cached libraryPage field, not whichever page is
        // shown. viewLifecycleOwner throws when there is no view.
        viewLifecycleOwner.lifecycleScope.launch {
            waitForPageAdded()
            libraryPage?.onDateFilterResult(result)
        }
    }

    /**
     * Update filter chip visibility and text
     * Hide the calendar filter button while a date filter is active
     */
    fun updateFilterChip(result: DateFilterResult?) {
        // Only shown in V2 UI mode and not in BestPhoto-only mode
        if (!(GalleryManager.isGalleryUiV2 && !BestPhotoOnlyModeManager.isBestPhotoModeActive())) {
            // Outside the V2 UI, or in best-photo-only mode, both the button and the chip are
            // hidden whatever the filter.
            calendarFilterButton?.visibility = View.GONE
            filterChipLayout?.visibility = View.GONE
        } else {
            when (result) {
                is DateFilterResult.MonthSelected -> {
                    calendarFilterButton?.visibility = View.GONE
                    filterChipLayout?.visibility = View.VISIBLE
                    val monthName = TimeFormat.getMonthName(result.month, 1)
                    // Example: a MonthSelected in 2024 makes the chip read the formatted month
                    // name, a space, then 2024.
                    val monthYear = "$monthName ${result.year}"
                    filterChipText?.text = monthYear
                    filterChipLayout?.apply {
                        filterChipText?.let {
                            // Queued with code 3 after the text changes, so it runs after the
                            // current message with the chip layout and its text view.
                            this.post(
                                com.zalrolix.gallerylib.local.fragment.LocalPageUpdateTask(
                                    3,
                                    this, it
                                )
                            )
                        }
                    }
                }

                is DateFilterResult.YearSelected -> {
                    calendarFilterButton?.visibility = View.GONE
                    filterChipLayout?.visibility = View.VISIBLE
                    val yearText = result.year.toString()
                    filterChipText?.text = yearText
                    filterChipLayout?.apply {
                        filterChipText?.let {
                            this.post(
                                com.zalrolix.gallerylib.local.fragment.LocalPageUpdateTask(
                                    3,
                                    this, it
                                )
                            )
                        }
                    }
                }

                is DateFilterResult.CustomRange -> {
                    calendarFilterButton?.visibility = View.GONE
                    filterChipLayout?.visibility = View.VISIBLE
                    val startDate = TimeFormat.formatDateWithYear(result.startMillis)
                    val endDate = TimeFormat.formatDateWithYear(result.endMillis)
                    // Both ends are formatted with their year and joined by a spaced hyphen.
                    val rangeText = "$startDate - $endDate"
                    filterChipText?.text = rangeText
                    filterChipLayout?.apply {
                        filterChipText?.let {
                            this.post(
                                com.zalrolix.gallerylib.local.fragment.LocalPageUpdateTask(
                                    3,
                                    this, it
                                )
                            )
                        }
                    }
                }

                else -> {
                    // A null filter or Reset hides the chip and shows the button; the V2 check
                    // always passes here, because the outer branch already required it.
                    filterChipLayout?.visibility = View.GONE
                    calendarFilterButton?.visibility =
                        if (GalleryManager.isGalleryUiV2) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * Update the tab bar, background and bottom bar state
     * @param visible true if showing the root page, false for sub-pages
     */
    fun updateTabState(visible: Boolean) {
        // Without photo tabs this method changes nothing, including the calendar button.
        if (GalleryManager.showPhotoTabs) {
            // Update background visibility
            val blurView = view?.findViewById<BlurView>(R.id.blur_view)
            // INVISIBLE keeps the blur view's space in the layout, unlike GONE.
            blurView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE

            // Update tab colors based on modeIndex
            if (context != null) {
                // Colors are applied only while a context is attached, because requireContext
                // throws otherwise.
                val primaryColor =
                    this@LocalPhotoFragment.requireContext().getColor(R.color.colorPrimary)
                val darkGrayColor =
                    this@LocalPhotoFragment.requireContext().getColor(R.color.clrBlack)

                // The selected tab gets the primary color and g_bg_photo_tab; the other tab gets
                // black and the white background.
                if ((modeIndex == if (GalleryManager.isGalleryUiV2) 0 else 1)) {
                    // Library tab selected
                    albumsTabIcon?.setColorFilter(darkGrayColor)
                    albumsTabLabel?.setTextColor(darkGrayColor)
                    libraryTabIcon?.setColorFilter(primaryColor)
                    libraryTabLabel?.setTextColor(primaryColor)
                    albumsTabBackground?.setBackgroundResource(R.drawable.g_bg_photo_tab_white)
                    libraryTabBackground?.setBackgroundResource(R.drawable.g_bg_photo_tab)
                } else {
                    // Albums tab selected
                    albumsTabIcon?.setColorFilter(primaryColor)
                    albumsTabLabel?.setTextColor(primaryColor)
                    libraryTabIcon?.setColorFilter(darkGrayColor)
                    libraryTabLabel?.setTextColor(darkGrayColor)
                    albumsTabBackground?.setBackgroundResource(R.drawable.g_bg_photo_tab)
                    libraryTabBackground?.setBackgroundResource(R.drawable.g_bg_photo_tab_white)
                }
            }

            if (visible) {
                if (useNewLayout) {
                    if (blurView != null) {
                        // Queued on the blur view with code 2, so it runs after this method
                        // returns.
                        blurView.post(LocalPhotoRunnable(blurView, 2))
                    }

                    // Only the Library tab shows the calendar filter
                    val isLibraryPage = (modeIndex != if (GalleryManager.isGalleryUiV2) 1 else 0)
                    // For modeIndex values 0 and 1, this test gives the same result as the library
                    // index check used in updatePageState.
                    if (isLibraryPage) {
                        updateCalendarFilterVisibility()
                    } else {
                        calendarFilterButton?.visibility = View.GONE
                        filterChipLayout?.visibility = View.GONE
                    }
                }
            } else {
                // Sub pages: hide calendar button
                calendarFilterButton?.visibility = View.GONE
            }
        }
    }

    // Set when the photo permission was missing on resume
    var permissionDenied = false

    /**
     * Report the best photo users status once
     */
    fun trackRemoveBestPhotoUsers() {
        // Send event only once
        if (bestPhotoUsersTracked) return

        // Runs only after the best-photo override has been applied; without a context or a view
        // lifecycle it does nothing.
        if (BestPhotoConfigHelper.overallOverrideApplied) {
            val context = context
            if (context == null) return
            // Read before the coroutine starts, so a counter change while the stats are loading is
            // not seen.
            val lowFreeCount = BestPhotoConfigHelper.debugCounter < 5
            viewLifecycleOwner.lifecycleScope.launch {
                val stats = LocalRepositoryV2.instance.getLocalImageStats(context)
                // Without stats no event is sent and the flag stays unset, so the next resume
                // tries again.
                if (stats == null) {
                    return@launch
                }
                val localPhotoCount = stats.first
                // Checked again after the stats load, in case another report succeeded while this
                // coroutine was suspended.
                if (this@LocalPhotoFragment.bestPhotoUsersTracked) return@launch

                // Example: 250 photos with a counter of 3 makes lowFreeCount true, so is_valid is
                // false. 100 photos, a counter of 5 and photo permission give true.
                val isValid = (localPhotoCount >= 100 &&
                        !lowFreeCount && PermissionUtil.getInstance().hasPhotoPermission(context))
                val eventParams = HashMap<String, Any?>()
                eventParams["freeNum"] = BestPhotoConfigHelper.debugCounter
                eventParams["has_photo_permission"] = PermissionUtil.getInstance().hasPhotoPermission(context)
                eventParams["local_photo_count"] = localPhotoCount
                eventParams["is_valid"] = isValid
                TrackRepository.trackEventWithListener(
                    "best_photo_users_status",
                    "select_photo",
                    eventParams,
                    object : ApiCallback<JSONObject>() {
                        override fun onSuccess(result: JSONObject?) {
                            // The only place the flag is set, so a report is repeated on later
                            // resumes until one succeeds.
                            bestPhotoUsersTracked = true
                        }

                        override fun onFailure(message: String?) {
                            // The flag stays unset, so a later resume reports again
                        }

                        override fun onFinish() {
                        }
                    })
            }
        }
    }

    private fun updatePageState() {
        // Without photo tabs the controls are always enabled; with tabs they are enabled only
        // while the library tab is selected.
        val isLibraryPage = !GalleryManager.showPhotoTabs || (modeIndex == if (GalleryManager.isGalleryUiV2) 0 else 1)
        GalleryPageStateManager.updateControlsState { GalleryPageStateManager.bestPhotoControlsEnabled = isLibraryPage }
    }

    fun updatePhotosButtonVisibility() {
        if (!useNewLayout) return

        val photosBtn = calendarFilterButton

        if (GalleryManager.isGalleryUiV2 && !BestPhotoOnlyModeManager.isBestPhotoModeActive()) {
            // A null dateFilter shows the button and any filter hides it; the repeated V2 check
            // here always passes.
            if (GalleryManager.isGalleryUiV2 && dateFilter == null) {
                photosBtn?.visibility = View.VISIBLE
            } else if (dateFilter != null) {
                photosBtn?.visibility = View.GONE
            }
        } else {
            photosBtn?.visibility = View.GONE
        }
    }

    /**
     * Picker type codes passed to DateFilterBottomSheet.newInstance, chosen in showDateFilterSheet
     * from the current filter.
     */
    companion object {
        /**
         * Date filter picker types
         */
        private const val PICKER_TYPE_MONTH = 0
        private const val PICKER_TYPE_YEAR = 1
        private const val PICKER_TYPE_RANGE = 2
    }

    /**
     * Binds every view reference the other methods use and rewires the tab constraints for the new
     * layout. It also attaches click listeners with distinct codes and starts observing
     * best-photo-only mode.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize tab views
        albumsTabView = view.findViewById(R.id.cl_photo_albums)
        libraryTabView = view.findViewById(R.id.cl_photo_library)
        albumsTabIcon = view.findViewById(R.id.iv_photo_albums)
        albumsTabLabel = view.findViewById(R.id.tv_photo_albums)
        libraryTabIcon = view.findViewById(R.id.iv_photo_library)
        libraryTabLabel = view.findViewById(R.id.tv_photo_library)
        albumsTabBackground = view.findViewById(R.id.bg_photo_albums)
        libraryTabBackground = view.findViewById(R.id.bg_photo_library)

        // Initialize bottom bar views for V2 UI
        calendarFilterButton = view.findViewById(R.id.btn_calendar_filter)

        // Initialize filter chip views
        filterChipLayout = view.findViewById(R.id.layout_filter_chip)
        filterChipText = view.findViewById(R.id.tv_filter_chip_text)
        filterChipCloseView = view.findViewById(R.id.iv_filter_chip_close)

        // Adjust layout constraints for the new layout
        if (useNewLayout) {
            val filterChipParams =
                filterChipLayout?.layoutParams as? androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
            val albumsTabParams =
                albumsTabView?.layoutParams as? androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
            val libraryTabParams =
                libraryTabView?.layoutParams as? androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
            // 3dp converted to pixels, used for every margin set below.
            val spacing = DeviceUtil.dp2px(3f)

            // Filter chip: constrained to the albums tab
            filterChipParams?.endToStart = R.id.cl_photo_albums

            // Albums tab: between the filter chip and the library tab
            albumsTabParams?.horizontalChainStyle = 0
            albumsTabParams?.startToStart = ConstraintLayout.LayoutParams.UNSET
            albumsTabParams?.startToEnd = R.id.layout_filter_chip
            albumsTabParams?.endToStart = R.id.cl_photo_library
            albumsTabParams?.endToEnd = ConstraintLayout.LayoutParams.UNSET
            albumsTabParams?.marginStart = 0
            albumsTabParams?.marginEnd = spacing
            albumsTabParams?.topMargin = spacing
            albumsTabParams?.bottomMargin = spacing

            // Library tab: after the albums tab
            libraryTabParams?.startToStart = ConstraintLayout.LayoutParams.UNSET
            libraryTabParams?.endToStart = ConstraintLayout.LayoutParams.UNSET
            libraryTabParams?.startToEnd = R.id.cl_photo_albums
            // 0 is the parent id, so the library tab ends at the parent's end.
            libraryTabParams?.endToEnd = 0
            libraryTabParams?.leftMargin = spacing
            libraryTabParams?.rightMargin = spacing
            libraryTabParams?.topMargin = spacing
            libraryTabParams?.bottomMargin = spacing
        }

        // Setup tab click listeners
        albumsTabView?.setOnClickListener(LocalPhotoClickListener(this, 2))
        libraryTabView?.setOnClickListener(LocalPhotoClickListener(this, 3))

        // Setup V2 UI filter button listeners
        calendarFilterButton?.setOnClickListener(LocalPhotoClickListener(this, 4))

        // Setup filter chip listeners
        filterChipCloseView?.setOnClickListener(LocalPhotoClickListener(this, 5))
        // The chip body gets code 0, separate from the close icon's code 5.
        filterChipLayout?.setOnClickListener(LocalPhotoClickListener(this, 0))

        // Wait for layout to be measured before calculating
        filterChipLayout?.let { chipLayout ->
            this.view?.let { v ->
                val task = com.zalrolix.gallerylib.local.fragment.ThumbnailWidthUpdater(
                    v,
                    chipLayout,
                    this
                )
                // A width above zero means the root view is already measured, so the task runs
                // now; otherwise it is posted through LocalPhotoRunnable with code 0.
                if (v.width > 0) task() else v.post(
                    LocalPhotoRunnable(
                        task,
                        0
                    )
                )
            }
        }

        // Update calendar filter button visibility based on initial tab
        updateCalendarFilterVisibility()

        // Observe BestPhoto-only mode state changes to update icon visibility
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and begins again on the next
            // start; it ends for good when the view lifecycle is destroyed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                BestPhotoOnlyModeManager.stateChangesFlow.collect {
                    updateCalendarFilterVisibility()
                }
            }
        }
    }
}
