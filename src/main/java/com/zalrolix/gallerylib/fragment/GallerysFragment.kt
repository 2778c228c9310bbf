/*
 * Hosts the gallery: a horizontal strip of photo sources above a pager with one container fragment
 * per source. The two are kept in step through selectSource, because the pager ignores swipes.
 * Manager listeners are added in onCreate and onStart and removed in onDestroy and onStop.
 * Selection and page-data events debounce through a main-thread Handler that can hide the
 * selected-photo views. Restore and album-entry calls select a source, wait in a coroutine for its
 * container and page, then open a secondary page. Back presses fall back to the local source.
 */
package com.zalrolix.gallerylib.fragment

import android.Manifest
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DeeplinkFlagTask
import com.alnoro.wrenda.commonlibrary.tools.device.FoldableState
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.adapter.GalleryFragmentAdapter
import com.zalrolix.gallerylib.adapter.GallerySourceAdapter
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GallerySource
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bean.eventPropertyValue
import com.zalrolix.gallerylib.bean.isLocal
import com.zalrolix.gallerylib.bean.toGallerySource
import com.zalrolix.gallerylib.databinding.GFragmentGalleryBinding
import com.zalrolix.gallerylib.exp.awaitFragmentAdded
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.gallerylib.instagram.fragment.InstagramFragment
import com.zalrolix.gallerylib.local.fragment.LocalPhotoFragment
import com.zalrolix.gallerylib.local.fragment.SelectDateFragment
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GalleryNextActionManager
import com.zalrolix.gallerylib.manager.GalleryPageManager
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import com.zalrolix.gallerylib.manager.GalleryPhotoEyeManager
import com.zalrolix.gallerylib.manager.GalleryRecentPhotoManager
import com.zalrolix.gallerylib.manager.GalleryScrollManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.manager.GallerySignInManager
import com.zalrolix.gallerylib.manager.GallerySourcesManager
import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper
import com.zalrolix.gallerylib.util.GalleryPreferences
import com.zalrolix.gallerylib.util.GalleryUIV2Preferences
import com.zalrolix.gallerylib.viewmodel.GallerysViewModel
import com.zalrolix.gallerylib.widget.HorizontalSpacingItemDecoration
import com.zalrolix.gallerylib.widget.Scrollable
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Title string resource per strip entry; a source missing here gets a null title from updateTitle.
 */
val sourceTitleResIds = mapOf<SOURCE, Int>(
    SOURCE.GALLERY_SOURCE_LOCAL to R.string.g_local_photo_title,
    SOURCE.GALLERY_SOURCE_FACEBOOK to R.string.g_facebook_signin_title,
    SOURCE.GALLERY_SOURCE_INSTAGRAM to R.string.g_instagram_signin_title,
    SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS to R.string.g_google_photo_signin_title,
    SOURCE.GALLERY_SOURCE_DROPBOX to R.string.g_dropbox_signin_title,
    SOURCE.GALLERY_SOURCE_JALLATOR to R.string.g_jallator_signin_title,
    SOURCE.GALLERY_SOURCE_GOOGLE_DRIVE to R.string.g_google_drive_signin_title,
    SOURCE.GALLERY_SOURCE_ONEDRIVE to R.string.g_onedrive_signin_title,
)

/**
 * Returns a copy with the title resolved from resources at call time. An entry tagged photobook
 * always gets the local photo title.
 */
fun GallerySource.updateTitle() = copy(title = when {
    tag == "photobook" -> R.string.g_local_photo_title.resToString()
    else -> sourceTitleResIds[source]?.resToString()
})

open class GallerysFragment : BaseBindingFragment<GFragmentGalleryBinding>(),
    GallerySignInManager.SignInListener, GallerySelectedManager.SelectedChangedListener,
    GalleryPageStateManager.RestorePageStateListener, GalleryPageManager.PageTypeChangedListener,
    GalleryPageManager.PageDataChangedListener, GalleryClickManager.GallerySelectAllClickListener,
    GalleryScrollManager.OnScrollOffsetChangedListener, GalleryRecentPhotoManager.RecentPhotoListener,
    GalleryPhotoEyeManager.GalleryPhotoEyeListener {

    companion object {
        private const val MSG_SET_FLOATING_VIEW = 1
        private const val MSG_REFRESH_FLOATING_VIEW = 2
    }

    private val SHOW_DURATION_MILLIS = 300L
    private val HIDE_DURATION_MILLIS = 250L

    private val viewModel: GallerysViewModel by viewModels()
    private var enablePhotoBookSource = false

    var isSecondaryPage: Boolean = false

    // Created by refreshGallerySourceListLayout, which init calls first; reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var adapter: GallerySourceAdapter
    // Set by select-all or deselect-all clicks while resumed. The next debounced update clears
    // each flag and hides the floating views once per flag.
    private var isSelectAllClicked: Boolean = false
    private var isDeselectAllClicked: Boolean = false
    private var hasTabBar: Boolean = false
    private var isPageStateRestored = false
    private var isPreOrderAlbumRestored = false

    // 26 dp converted with the system density, e.g. density 2.75 gives 71.5, truncated to 71 px. A
    // single instance, so it can be removed before being added again.
    private val gallerySourceItemDecoration by lazy {
        (26 * Resources.getSystem().displayMetrics.density).toInt().let {
            HorizontalSpacingItemDecoration(it, true)
        }
    }

    // The strip is built first, because the final selectSource reads the lateinit adapter it
    // creates. The strip is hidden when sources are initialized and only one is listed. With
    // swipes off, pages change only through setCurrentItem. The pager gets its own copy of the
    // list, and selecting the first source positions both views.
    override fun init() {
        viewBinding?.rvGallerySource?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        refreshGallerySourceListLayout(true)

        val gallerySources = getGallerySourceList()
        if (GallerySourcesManager.sourcesInitialized && gallerySources.size == 1) {
            viewBinding?.rvGallerySource?.visibility = View.GONE
        }

        viewBinding?.vpGallery?.apply {
            if (AppInfo.isSAApp()) {
                isSaveEnabled = false
            }
            isUserInputEnabled = false
            adapter = GalleryFragmentAdapter(
                this@GallerysFragment, getGallerySourceList().toMutableList()
            )
        }

        hideFloatingViews()
        getGallerySourceList().firstOrNull()?.let { selectSource(it.source) }
    }

    // Rebuilds the strip adapter so titles and spacing follow the new configuration, while keeping
    // the selected source.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshGallerySourceListLayout(true)
    }

    // A fold change rebuilds the strip the same way.
    override fun onFoldStateChanged(newState: FoldableState) {
        super.onFoldStateChanged(newState)
        refreshGallerySourceListLayout(true)
    }

    override fun getViewBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): GFragmentGalleryBinding {
        return GFragmentGalleryBinding.inflate(inflater, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These listeners stay until onDestroy, so events still arrive while the fragment is
        // stopped; each shared list is changed while holding its own lock.
        synchronized(GalleryRecentPhotoManager.listeners) {
            GalleryRecentPhotoManager.listeners.add(this)
        }
        synchronized(GallerySelectedManager.selectedListeners) {
            GallerySelectedManager.selectedListeners.add(this)
        }
        synchronized(GalleryPageStateManager.restoreListeners) {
            GalleryPageStateManager.restoreListeners.add(this)
        }
        GalleryPageManager.addPageTypeChangedListener(this)
        synchronized(GalleryPageManager.pageDataChangedListeners) {
            GalleryPageManager.pageDataChangedListeners.add(this)
        }
        GalleryClickManager.registerGallerySelectAllClickListener(this, 10)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Repeats the check from init, so the pager keeps no saved state when AppInfo.isSAApp() is
        // true.
        if (AppInfo.isSAApp()) {
            viewBinding?.vpGallery?.isSaveEnabled = false
        }
    }

    // Undoes every onCreate registration, then runs DeeplinkFlagTask with true through
    // GalleryPageStateManager.updateControlsState.
    override fun onDestroy() {
        super.onDestroy()

        synchronized(GalleryRecentPhotoManager.listeners) {
            GalleryRecentPhotoManager.listeners.remove(this)
        }
        synchronized(GallerySelectedManager.selectedListeners) {
            GallerySelectedManager.selectedListeners.remove(this)
        }
        synchronized(GalleryPageStateManager.restoreListeners) {
            GalleryPageStateManager.restoreListeners.remove(this)
        }
        GalleryPageManager.removePageTypeChangedListener(this)
        synchronized(GalleryPageManager.pageDataChangedListeners) {
            GalleryPageManager.pageDataChangedListeners.remove(this)
        }
        GalleryClickManager.unregisterGallerySelectAllClickListener(this)

        GalleryPageStateManager.updateControlsState { DeeplinkFlagTask(true, 2).invoke() }
    }

    // These registrations last only while started. The lazy pageChangeCallback is one instance, so
    // onStop unregisters exactly what was registered. Any pending floating-view message is
    // replaced by one due in 200 ms.
    override fun onStart() {
        super.onStart()

        synchronized(GallerySignInManager.listeners) {
            GallerySignInManager.listeners.add(this)
        }
        GalleryScrollManager.listeners.add(this)
        synchronized(GalleryPhotoEyeManager.listeners) {
            GalleryPhotoEyeManager.listeners.add(this)
        }
        synchronized(GalleryPreferences.preferenceListeners) {
            GalleryPreferences.preferenceListeners.add(GalleryUIV2Preferences)
        }

        viewBinding?.vpGallery?.registerOnPageChangeCallback(pageChangeCallback)

        handler.removeMessages(MSG_SET_FLOATING_VIEW)
        handler.sendEmptyMessageDelayed(MSG_SET_FLOATING_VIEW, 200L)
    }

    override fun onStop() {
        super.onStop()

        synchronized(GallerySignInManager.listeners) {
            GallerySignInManager.listeners.remove(this)
        }
        GalleryScrollManager.listeners.remove(this)
        synchronized(GalleryPhotoEyeManager.listeners) {
            GalleryPhotoEyeManager.listeners.remove(this)
        }
        synchronized(GalleryPreferences.preferenceListeners) {
            GalleryPreferences.preferenceListeners.remove(GalleryUIV2Preferences)
        }

        viewBinding?.vpGallery?.unregisterOnPageChangeCallback(pageChangeCallback)
        // Clears the shared selection when the fragment stops because it is being removed or its
        // activity is finishing.
        if (isRemoving || activity?.isFinishing == true) {
            GallerySelectedManager.clearAllSelected()
        }
    }

    // This fragment's own child back stack is popped first; otherwise the current container
    // decides. False leaves the press to the caller.
    open fun onBackPressed(): Boolean {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            return true
        }
        return currentFragmentBack()
    }

    // If the container's child back stack has entries, one is popped. Otherwise, when a local
    // entry exists and is not the current page, the local source is selected. Anything else,
    // including no container, returns false. For example, a non-local page with an empty stack
    // switches to the local page.
    fun currentFragmentBack(): Boolean {
        val currentFragment = findCurrentContainerFragment()
        if (currentFragment != null) {
            if (currentFragment.childFragmentManager.backStackEntryCount >= 1) {
                currentFragment.childFragmentManager.popBackStack()
                return true
            }

            val currentItem = viewBinding?.vpGallery?.currentItem ?: 0
            val localIndex = adapter.data.indexOfFirst { it.source.isLocal() }
            if (localIndex >= 0 && currentItem != localIndex) {
                selectSource(SOURCE.GALLERY_SOURCE_LOCAL)
                return true
            }
        }

        return false
    }

    // Logs the failure, then moves the strip and pager straight to the local entry instead of
    // calling selectSource. So no analytics event, selectedPosition reset or controls update
    // happens, and nothing moves when no local entry exists.
    override fun onSignInFailure(source: SOURCE, e: Exception) {
        LoggerUtil.logException("exception", e)
        val index = adapter.data.indexOfFirst { it.source == SOURCE.GALLERY_SOURCE_LOCAL }
        if (index in adapter.data.indices) {
            adapter.setSelectedIndex(index)
            viewBinding?.rvGallerySource?.smoothScrollToPosition(index)
            viewBinding?.vpGallery?.setCurrentItem(index, false)
        }
    }

    // hasTabBar is stored for onScrollOffsetChanged. The blur bar shows when best photo is enabled
    // or the page is not secondary, so a secondary page with best photo off hides it; that choice
    // is also written to selectionLabelViewShowState. When shown, blur is off under a tab bar and
    // the bottom line is hidden. Floating views are hidden for every page type.
    override fun pageTypeChanged(
        source: SOURCE, page: Page, pageTitle: String?, hasTabBar: Boolean
    ) {
        this.hasTabBar = hasTabBar
        isSecondaryPage = page == Page.PAGE_SECONDARY
        val isBestPhotoBottomBarVisible =
            GalleryPageStateManager.bestPhotoEnabled || !(page == Page.PAGE_SECONDARY)
        GalleryPageStateManager.selectionLabelViewShowState = isBestPhotoBottomBarVisible
        val blurView = viewBinding?.blurView
        blurView?.apply {
            visibility = if (isBestPhotoBottomBarVisible) View.VISIBLE else View.GONE
        }
        if (blurView != null && blurView.visibility == View.VISIBLE) {
            blurView.apply {
                setBlurEnable(!hasTabBar)
                if (hasTabBar) {
                    showBottomLine = false
                }
            }
        }

        // hide floating views
        when (page) {
            Page.PAGE_SIGN_IN -> {
                hideFloatingViews()
            }

            else -> {
                hideFloatingViews()
            }
        }
    }

    // Each call cancels a pending refresh and schedules one 100 ms later, so three changes within
    // that window cause one refresh.
    override fun pageDataChanged(
        containPhotos: Boolean, containAlbum: Boolean, hasPhotoSelected: Boolean
    ) {
        handler.removeMessages(MSG_REFRESH_FLOATING_VIEW)
        handler.sendEmptyMessageDelayed(MSG_REFRESH_FLOATING_VIEW, 100L)
    }

    fun updateSelectAll(bean: BaseGalleryBean?) {

    }

    override fun selectedChanged(bean: BaseGalleryBean, isFromClick: Boolean) {
        scheduleFloatingViewUpdate()
    }

    override fun clearAllSelected() {
        scheduleFloatingViewUpdate()
    }

    // Only flagged while resumed, so clicks reaching a paused gallery never hide the floating
    // views later.
    override fun deselectAllClicked(source: SOURCE, beans: List<BaseGalleryBean>) {
        if (isResumed) {
            isDeselectAllClicked = true
        }
    }

    override fun selectAllClicked(source: SOURCE, beans: List<BaseGalleryBean>) {
        if (isResumed) {
            isSelectAllClicked = true
        }
    }

    // Only a visible blur bar changes. Its bottom line shows past an offset of 10 without a tab
    // bar: 11 without one shows it, while 10, or 11 with a tab bar, hides it.
    override fun onScrollOffsetChanged(scrollOffset: Int) {
        val blurView = viewBinding?.blurView
        if (blurView != null && blurView.visibility == View.VISIBLE) {
            val isShowLine = scrollOffset > 10 && hasTabBar == false
            blurView.showBottomLine = isShowLine
        }
    }

    open fun selectAll(source: SOURCE) {
        scheduleFloatingViewUpdate()
    }

    open fun unselectAll(source: SOURCE) {
        scheduleFloatingViewUpdate()
    }

    // Runs the default body declared in GallerySelectAllClickListener, named by the super
    // qualifier; the two slider overrides below do the same.
    override fun clearCartClicked(source: SOURCE) {
        super<GalleryClickManager.GallerySelectAllClickListener>.clearCartClicked(source)
    }

    override fun sliderSelectClicked(
        source: SOURCE, beans: List<BaseGalleryBean>
    ) {
        super<GalleryClickManager.GallerySelectAllClickListener>.sliderSelectClicked(source, beans)
    }

    override fun sliderDeselectClicked(
        source: SOURCE, beans: List<BaseGalleryBean>
    ) {
        super<GalleryClickManager.GallerySelectAllClickListener>.sliderDeselectClicked(source, beans)
    }

    // Once a call gets past the pager adapter check, later calls return at once. restore true
    // keeps the click manager's selectedPosition. The container is found by the tag f plus the
    // source index, which matches only if the pager adapter's item id equals its position. The
    // coroutine waits for the container and its page before scrolling or opening the secondary
    // page.
    override fun restorePageState(
        source: SOURCE,
        secondaryPageId: String?,
        bundle: Bundle?,
        secondaryPagePosition: Int,
    ) {
        if (isPageStateRestored) return
        selectSource(source, true)

        val sourceIndex = adapter.data.indexOfFirst {
            it.source == source
        }

        val adapter = (viewBinding?.vpGallery?.adapter as? GalleryFragmentAdapter) ?: return
        adapter.let {
            lifecycleScope.launch {
                val tag = "f${sourceIndex.toLong()}"
                val fragment = childFragmentManager.awaitFragmentAdded(
                    tag,
                ) as BaseGalleryContainerFragment

                fragment.waitForPageAdded()

                // With no secondary page id, an InstagramFragment whose page is Scrollable is
                // scrolled to the saved position when that is zero or more.
                if (fragment is InstagramFragment && secondaryPageId.isNullOrEmpty()) {
                    (fragment.findPageFragment() as? Scrollable)?.takeIf {
                        secondaryPagePosition >= 0
                    }?.setScrollPosition(secondaryPagePosition)
                }

                if (!secondaryPageId.isNullOrEmpty()) {
                    fragment.showSecondaryPage(
                        secondaryPageId, bundle, secondaryPagePosition
                    )
                }
            }

            // Set right after launching, not when the coroutine ends, so a second call during the
            // wait is already ignored.
            isPageStateRestored = true
        }
    }

    // The same steps as restorePageState, with its own once-only flag and a lifecycle gate. A
    // missing bundle is replaced by one naming the page with g_in_your_order, and with no page id
    // only the source is selected.
    override fun enterPreviousOrderAlbum(
        source: SOURCE,
        secondaryPageId: String?,
        bundle: Bundle?,
        secondaryPagePosition: Int,
    ) {
        // 只在页面处于正确时机（如 RESUMED 或 STARTED）执行
        if (lifecycle.currentState !in arrayOf(Lifecycle.State.STARTED, Lifecycle.State.RESUMED)) {
            return
        }
        if (isPreOrderAlbumRestored) return
        selectSource(source, true)

        val sourceIndex = adapter.data.indexOfFirst {
            it.source == source
        }

        val adapter = (viewBinding?.vpGallery?.adapter as? GalleryFragmentAdapter) ?: return
        adapter.let {
            lifecycleScope.launch {
                val tag = "f${sourceIndex.toLong()}"
                val fragment = childFragmentManager.awaitFragmentAdded(
                    tag,
                ) as BaseGalleryContainerFragment

                fragment.waitForPageAdded()

                // 确保 secondaryPageId 不为空才执行跳转
                if (!secondaryPageId.isNullOrEmpty()) {
                    val pageName = getString(R.string.g_in_your_order)
                    fragment.showSecondaryPage(
                        secondaryPageId,
                        bundle ?: bundleOf("param_page_name" to pageName),
                        secondaryPagePosition
                    )
                }
            }

            isPreOrderAlbumRestored = true
        }
    }

    // @JvmOverloads lets Java callers omit the album, which defaults to Camera. Announces a click
    // on the local source, selects it, then tells each enter-album listener, under that list's
    // lock, which album to open.
    @JvmOverloads
    fun enterDefaultAlbum(
        album: GalleryNextActionManager.DefaultAlbum = GalleryNextActionManager.DefaultAlbum.Camera
    ) {
        val defaultSource = SOURCE.GALLERY_SOURCE_LOCAL
        GallerySourcesManager.notifySourceClicked(defaultSource)
        selectSource(defaultSource)

        synchronized(GalleryNextActionManager.enterAlbumListeners) {
            GalleryNextActionManager.enterAlbumListeners.forEach { it.enterDefaultAlbum(album) }
        }
    }

    override fun animatedShowPhotoEye() {

    }

    override fun animatedHidePhotoEye() {

    }

    // Only at API level 34 or above and only when the current container is a LocalPhotoFragment;
    // it asks again for READ_MEDIA_IMAGES through that fragment's launcher.
    fun onAddMorePhotosClick() {
        val currentFragment = findCurrentContainerFragment()
        if (currentFragment is LocalPhotoFragment) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                currentFragment.requestSinglePermissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES)
            }
        }
    }

    // When the system still allows a rationale, the permission dialog is requested again. When it
    // does not, as after a lasting refusal, the app's system settings page opens and
    // pendingChildRefresh is set on the local fragment.
    fun onAccessAllPhotosClick() {
        val currentFragment = findCurrentContainerFragment()
        if (currentFragment is LocalPhotoFragment) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        currentFragment.requireActivity(), Manifest.permission.READ_MEDIA_IMAGES
                    )
                ) {
                    currentFragment.requestSinglePermissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES)
                } else {
                    val intent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            data = Uri.parse("package:${currentFragment.requireContext().packageName}")
                        }
                    currentFragment.startActivity(intent)
                    currentFragment.pendingChildRefresh = true
                }
            }
        }
    }

    // Refreshes every paging page inside the current container, not only the visible one; nothing
    // happens without a container.
    fun refreshCurrentPage() {
        findCurrentContainerFragment()?.let { container ->
            container.childFragmentManager.fragments.filterIsInstance<BaseGalleryContentPagingFragment<*, *, *>>()
                .forEach { page -> page.refresh() }
        }
    }

    // Finds the strip entry for the source; for RECENTS, that is the entry tagged photobook. An
    // unlisted source changes nothing. oldSource is read before setSelectedIndex, so later checks
    // compare with the previous choice. A switch outside a restore resets
    // GalleryClickManager.selectedPosition to -1, and leaving the local source re-enables the next
    // action.
    fun selectSource(source: SOURCE, restore: Boolean = false) {
        val oldSource = adapter.data.firstOrNull { it.isSelected }?.source
        adapter.data.indexOfFirst {
            if (source == SOURCE.GALLERY_SOURCE_RECENTS) {
                it.tag == "photobook"
            } else {
                it.source == source
            }
        }.also { index ->
            if (index >= 0) {
                if (oldSource != null && oldSource != source && !restore) {
                    GalleryClickManager.selectedPosition = -1
                }

                adapter.setSelectedIndex(index)
                viewBinding?.rvGallerySource?.smoothScrollToPosition(index)
                viewBinding?.vpGallery?.setCurrentItem(index, false)

                // DeeplinkFlagTask gets true only when the new source is local.
                GalleryPageStateManager.updateControlsState {
                    DeeplinkFlagTask(source == SOURCE.GALLERY_SOURCE_LOCAL, 2).invoke()
                }
                if (oldSource == SOURCE.GALLERY_SOURCE_LOCAL && source != oldSource) {
                    GalleryNextActionManager.setNextActionEnabled(true)
                }

                // Reselecting the current source sends nothing. With photobook enabled, RECENTS
                // sends photobooks and other sources send their non-empty event value, both as
                // Select_freegift.photoselect.displayed. Otherwise a non-empty value goes to the
                // tracking plan helper when that is enabled, or as PhotoSelection.Source.Tapped.
                if (source != oldSource) {
                    val eventValue = source.eventPropertyValue()
                    if (enablePhotoBookSource) {
                        if (source == SOURCE.GALLERY_SOURCE_RECENTS) {
                            val parameters = JSONObject(
                                mapOf("Source" to "photobooks")
                            )
                            GalleryAmplitudeHelper.sendAmplitudeEvent(
                                "Select_freegift.photoselect.displayed", parameters
                            )
                        } else {
                            eventValue?.takeIf { it.isNotEmpty() }?.let {
                                val parameters = JSONObject(
                                    mapOf("Source" to it)
                                )
                                GalleryAmplitudeHelper.sendAmplitudeEvent(
                                    "Select_freegift.photoselect.displayed", parameters
                                )
                            }
                        }
                    } else {
                        eventValue?.takeIf { it.isNotEmpty() }?.let {
                            if (AmplitudeEventHelper.isTrackingPlanEnabled) {
                                AmplitudePlanEventHelper.photoSelectionSourceClicked()
                            } else {
                                val parameters = JSONObject(
                                    mapOf("Source" to it)
                                )
                                GalleryAmplitudeHelper.sendAmplitudeEvent(
                                    "PhotoSelection.Source.Tapped", parameters
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    private val pageChangeCallback: GallerysPageChangeCallback by lazy {
        GallerysPageChangeCallback(this)
    }

    // Like enterPreviousOrderAlbum, but without the lifecycle gate or once-only flag, so each call
    // reselects and may reopen the page. The default bundle names the page with g_album_camera.
    open fun autoEnterAlbum(
        source: SOURCE,
        secondaryPageId: String?,
        bundle: Bundle?,
        secondaryPagePosition: Int,
    ) {
        selectSource(source, true)

        val sourceIndex = adapter.data.indexOfFirst { it.source == source }

        val adapter = (viewBinding?.vpGallery?.adapter as? GalleryFragmentAdapter) ?: return
        adapter.let {
            lifecycleScope.launch {
                val tag = "f${sourceIndex.toLong()}"
                val fragment = childFragmentManager.awaitFragmentAdded(
                    tag,
                ) as BaseGalleryContainerFragment

                fragment.waitForPageAdded()

                if (!secondaryPageId.isNullOrEmpty()) {
                    val pageName = getString(R.string.g_album_camera)
                    fragment.showSecondaryPage(
                        secondaryPageId,
                        bundle ?: bundleOf("param_page_name" to pageName),
                        secondaryPagePosition
                    )
                }
            }
        }
    }

    // Acts only on a changed value. Before init creates the strip adapter, only the flag changes,
    // and init reads it later. Afterwards the strip gets the retitled list and the pager a new
    // adapter, so pager pages line up with strip entries with or without the photobook entry.
    fun enablePhotoBookSource(enable: Boolean) {
        if (enablePhotoBookSource != enable) {
            enablePhotoBookSource = enable
            if (!::adapter.isInitialized) return
            val gallerySources = getGallerySourceList()
            this.adapter.setList(gallerySources.map {
                it.updateTitle()
            })
            viewBinding?.let {
                it.vpGallery.adapter = GalleryFragmentAdapter(this,
                    gallerySources.toMutableList())
            }
        }
    }

    // The pager's current page index read as a strip index; null without a view or past the list's
    // end.
    val currentGallerySource: SOURCE?
        get() = viewBinding?.let {
            adapter.data.getOrNull(it.vpGallery.currentItem)?.source
        }

    // Null without a view, when the pager adapter is not a GalleryFragmentAdapter, or when no
    // fragment carries the f plus index tag yet.
    fun findCurrentContainerFragment(): BaseGalleryContainerFragment? {
        return viewBinding?.let { binding ->
            val currentItem = binding.vpGallery.currentItem
            binding.vpGallery.adapter as? GalleryFragmentAdapter ?: return@let null

            val tag = "f${currentItem.toLong()}"
            childFragmentManager.findFragmentByTag(tag) as? BaseGalleryContainerFragment
        }
    }

    // True only when the fragment in the current container's containerId slot is a
    // SelectDateFragment, whose selection is then confirmed.
    fun tryHandleNextByContainer(): Boolean {
        findCurrentContainerFragment()?.let { currentFragment ->
            currentFragment.childFragmentManager.findFragmentById(currentFragment.containerId)
                .let { fragment ->
                    if (fragment is SelectDateFragment) {
                        fragment.confirmSelection()
                        return true
                    }
                }
        }

        return false
    }

    // Runs on the main thread. A refresh message consumes the select-all and deselect-all flags,
    // hiding the floating views for each flag set. It then pushes the set message 200 ms ahead,
    // replacing any pending one. Every message is reported as handled.
    private val handler: Handler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            MSG_REFRESH_FLOATING_VIEW -> {
                if (isSelectAllClicked) {
                    hideFloatingViews()
                    isSelectAllClicked = false
                }

                if (isDeselectAllClicked) {
                    hideFloatingViews()
                    isDeselectAllClicked = false
                }

                handler.removeMessages(MSG_SET_FLOATING_VIEW)
                handler.sendEmptyMessageDelayed(MSG_SET_FLOATING_VIEW, 200L)
            }
        }
        true
    }

    // The refresh steps run at once, so a burst of selection changes leaves a single set message
    // due 200 ms after the last.
    private fun scheduleFloatingViewUpdate() {
        if (isSelectAllClicked) {
            hideFloatingViews()
            isSelectAllClicked = false
        }
        if (isDeselectAllClicked) {
            hideFloatingViews()
            isDeselectAllClicked = false
        }
        handler.removeMessages(MSG_SET_FLOATING_VIEW)
        handler.sendEmptyMessageDelayed(MSG_SET_FLOATING_VIEW, 200L)
    }

    private var showingPhotoEye = true
    // Copies isSelected onto the fresh list so the chosen source survives; before the adapter
    // exists, entries keep their own flags. The decoration is removed before being re-added, so
    // spacing never stacks. recreateAdapter makes a new GallerySourceAdapter and clears the
    // recycled pool so old item views are not reused; otherwise the list is swapped in place.
    private fun refreshGallerySourceListLayout(recreateAdapter: Boolean = false) {
        val selectedSource = if (::adapter.isInitialized) {
            adapter.data.firstOrNull { it.isSelected }?.source
        } else {
            null
        }
        val newSources =
            getGallerySourceList().map { it.updateTitle() }.toMutableList().apply {
                if (selectedSource != null) {
                    forEach { item -> item.isSelected = item.source == selectedSource }
                }
            }

        viewBinding?.rvGallerySource?.apply {
            clipToPadding = false
            runCatching { removeItemDecoration(gallerySourceItemDecoration) }
            addItemDecoration(gallerySourceItemDecoration)

            if (recreateAdapter || !this@GallerysFragment::adapter.isInitialized) {
                val sourceAdapter = GallerySourceAdapter(R.layout.g_item_gallery_source, newSources)

                sourceAdapter.setOnItemClickListener { _, _, position ->
                    sourceAdapter.data.getOrNull(position)?.source?.let { selectedItem ->
                        GallerySourcesManager.notifySourceClicked(selectedItem)
                        selectSource(selectedItem)
                    }
                }
                // The first line sets the fragment's field; inside apply, the bare adapter is the
                // RecyclerView's, so the second attaches it to the strip.
                this@GallerysFragment.adapter = sourceAdapter
                adapter = sourceAdapter
                recycledViewPool.clear()
            } else {
                this@GallerysFragment.adapter.setNewInstance(newSources.toMutableList())
            }

            invalidateItemDecorations()
            // Posted so the scroll follows the new layout; the range check skips the -1 returned
            // when nothing is selected.
            post {
                val selectedIndex = newSources.indexOfFirst { it.isSelected }
                if (selectedIndex in 0..<newSources.size) {
                    smoothScrollToPosition(selectedIndex)
                }
            }
        }
    }

    // Keeps enabled sources whose flag shares a bit with sourceFlags: flags 0b0101 keep flag
    // 0b0100 and drop 0b0010. OneDrive is removed unless the gallery config has a OneDrive access
    // token that is non-empty. With photobook enabled, its RECENTS entry goes first and shifts
    // every other index by one.
    open fun getGallerySourceList(): List<GallerySource> {
        // 先根据配置添加图片来源
        val sourceFlags = GallerySourcesManager.sourceFlags
        val sources =
            GallerySourcesManager.enabledSources.mapNotNull { item ->
                return@mapNotNull if ((item.flag and sourceFlags) > 0) {
                    item.toGallerySource()
                } else {
                    null
                }
            }.toMutableList().apply {
                //support oneDrive
                GalleryLib.galleryConfig?.oneDriveConfig?.takeIf {
                    !it.accessToken.isNullOrEmpty()
                } ?: apply {
                    removeIf { it.source == SOURCE.GALLERY_SOURCE_ONEDRIVE }
                }
            }.toMutableList()

        return mutableListOf<GallerySource>().apply {
            if (enablePhotoBookSource) {
                add(0,
                    GallerySource(
                        R.drawable.g_selector_gallery_photobook,
                        8,
                        SOURCE.GALLERY_SOURCE_RECENTS,
                        null
                    ))
            }
            addAll(sources)
        }
    }

    /** Shows again the selected-photos views that hideFloatingViews hides. */
    fun showFloatingViews() {
        viewBinding?.ivSelectedImages?.visibility = View.VISIBLE
        viewBinding?.tvSelectedImageCount?.visibility = View.VISIBLE
    }

    // Does nothing without a view.
    private fun hideFloatingViews() {
        viewBinding?.ivSelectedImages?.apply {
            visibility = View.GONE
        }

        viewBinding?.tvSelectedImageCount?.apply {
            visibility = View.GONE
        }
    }
}
