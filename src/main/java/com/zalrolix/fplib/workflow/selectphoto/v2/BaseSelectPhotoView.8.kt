package com.zalrolix.fplib.workflow.selectphoto.v2

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.DefaultLifecycleObserver
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.databinding.FplibLayoutSelectPhotoBinding
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bean.SelectStatus
import com.zalrolix.gallerylib.bestphoto.BestPhotoConfigHelper
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoOnlyModeManager
import com.zalrolix.gallerylib.jallator.manager.JallatorSignInManager
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GalleryDisplayManager
import com.zalrolix.gallerylib.manager.GalleryPageManager
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import com.zalrolix.gallerylib.manager.GalleryPhotoPermissionManager
import com.zalrolix.gallerylib.manager.GalleryScrollManager
import com.zalrolix.gallerylib.manager.GallerySecondaryPageManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.smartalbum.SmartAlbumClickManager
import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper
import com.zalrolix.tracklib.PhotoSelectionSelectBestPhotosCtaDisplayedEvent
import com.zalrolix.tracklib.TrackEventManager

/**
 * Listens to the gallery managers and keeps the top bar, bottom bar, permission bar and AI Pick
 * banner consistent with the current source, page and selection state.
 */
@SuppressLint("ViewConstructor")
open class BaseSelectPhotoView(ctx: Context) : RelativeLayout(ctx), DefaultLifecycleObserver,
    GalleryDisplayManager.GalleryDisplayListener, GalleryClickManager.GalleryClickListener,
    GalleryClickManager.GallerySelectAllClickListener,
    GalleryClickManager.GalleryDeleteClickListener, GalleryPageManager.PageTypeChangedListener,
    GalleryPageManager.PageDataChangedListener, GalleryPageManager.LibraryDateFilterChangedListener,
    GalleryPageManager.LocalLibraryTabChangedListener, GallerySecondaryPageManager.SecondaryPageShowListener,
    GallerySelectedManager.StatusChangedListener, JallatorSignInManager.SignInListener,
    GalleryPageStateManager.ClearPageStateListener,
    GalleryScrollManager.OnScrollOffsetChangedListener, SmartAlbumClickManager.SmartAlbumClickListener,
    GalleryPageStateManager.BestPhotoOnlyControlsStateListener {
    /**
     * Read by the refresh methods, so it must be assigned before any of them runs. Otherwise
     * access throws UninitializedPropertyAccessException.
     */
    private lateinit var currentSource: SOURCE
    private lateinit var currentSelectStatus: SelectStatus

    private var gallerysFragment: BaseGallerysFragment? = null
    private var binding: FplibLayoutSelectPhotoBinding? = null

    private var pageType: Page? = null

    internal var isShowTopBar = false
    internal var isShowChatBot = false
    private var isShowDragHandle = false
    private var isHideBottomBar = false
    private var hideBottomSelectAll: Boolean = false
    private var showBottomBar = false

    internal var hideTopLeftButtonInPageRoot = false
    private var isBestPhotoOnlyMode = false
    private var isLocalLibraryTabSelected = false
    private var isLibraryDateFilterActive = false
    private var aiPickPhotoCount = 0
    private var savedActionBarDisplayOptions: Int? = null
    private var bestPhotoOnlyActionBarView: View? = null
    private var wasAiPickBannerVisibleForTracking = false

    // =============== AI Pick (is-best) banner ===============

    private fun refreshAiPickBanner() {
        // Does nothing until the binding exists.
        val banner = binding?.aiPickBanner ?: return
        val scoreConfigEnabled = BestPhotoConfigHelper.isScoreConfigEnabled
        val shouldShow = scoreConfigEnabled
            && aiPickPhotoCount > 0
            && hasLoadedEnoughLocalPhotosForAiPickBanner()
            && currentSource == SOURCE.GALLERY_SOURCE_LOCAL
            && isLocalLibraryTabSelected
            && !isHalfScreenSelectMode()
            && !isBestPhotoOnlyMode
            && !isLibraryDateFilterActive
        banner.root.visibility = if (shouldShow) VISIBLE else GONE

        if (shouldShow) {
            // Both strings take the photo count as their format argument.
            banner.tvAiPickTitle.text = context.getString(R.string.fplib_ai_pick_banner_title, aiPickPhotoCount)
            banner.tvAiPickBtnText.text = context.getString(R.string.fplib_ai_pick_banner_button, aiPickPhotoCount)
            if (!wasAiPickBannerVisibleForTracking && GalleryAmplitudeHelper.isTrackingEnabled()) {
                TrackEventManager.dispatch(PhotoSelectionSelectBestPhotosCtaDisplayedEvent().apply {
                    selectedPhotoCount = aiPickPhotoCount
                })
            }
        }
        // Updated after the dispatch so the CTA-displayed event fires only when the banner goes
        // from hidden to shown, not on every refresh while it stays visible.
        wasAiPickBannerVisibleForTracking = shouldShow
        // Must run after the banner visibility is set above, because refreshBottomBar checks
        // isAiPickBannerVisible() and hides the bottom bar while the banner shows.
        refreshBottomBar()
        // Mirror banner visibility into the gallery list so the last row isn't hidden behind the
        // floating banner.
        applyGalleryBottomInsetForAiPickBanner(shouldShow, banner.root)
    }

    private fun refreshPermissionBar() {
        val permissionBar = binding?.permissionBar?.root ?: return
        // Only the local gallery has the Android 14+ "limited photos" mode, so the bar must only
        // appear there: access to user-selected photos is granted, but full media access isn't.
        val isLimitedPhotoGrant = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
            currentSource == SOURCE.GALLERY_SOURCE_LOCAL &&
            PermissionUtil.getInstance().hasPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) &&
            !PermissionUtil.getInstance().hasPermission(context, PermissionUtil.selectedMediaPermission)
        // Holds only the limited-grant result, so it is false both with full media access and with
        // no access.
        GalleryPhotoPermissionManager.permissionGranted = isLimitedPhotoGrant
        permissionBar.visibility = if (isLimitedPhotoGrant) VISIBLE else GONE
    }

    internal fun refreshBottomBar() {
        val bottomBar = binding?.bottomBar ?: return
        val rootView = bottomBar.root
        val selectAllIcon = bottomBar.ivCheckmark
        val selectAllText = bottomBar.photosSelectAll
        // This branch comes first, so a visible AI Pick banner hides the bar even in
        // best-photo-only mode.
        if (isHideBottomBar || isAiPickBannerVisible()) {
            rootView.visibility = GONE
            GallerySelectedManager.isBottomBarVisible = false
        } else if (isBestPhotoOnlyMode && shouldShowBestPhotoOnlyControls()) {
            applyBestPhotoOnlyBottomBarStyle()
        } else if (isBestPhotoOnlyMode && isViewingLocalGallerySource()) {
            // Best-photo-only mode without its controls: hide the whole bar.
            rootView.visibility = GONE
            GallerySelectedManager.isBottomBarVisible = false
        } else {
            applyDefaultBottomBarStyle()
            rootView.visibility = if (showBottomBar) VISIBLE else GONE
            // Keeps the shared flag equal to the bar's real visibility, as the GONE branches do.
            GallerySelectedManager.isBottomBarVisible = showBottomBar
            if (hideBottomSelectAll()) {
                selectAllText.visibility = GONE
                selectAllIcon.visibility = GONE
            } else {
                selectAllText.visibility = VISIBLE
                selectAllIcon.visibility = VISIBLE
                if (shouldShowBestPhotoOnlyControls()) {
                    // Any other status leaves the text and icon as they were last set.
                    when (currentSelectStatus) {
                        SelectStatus.STATUS_SELECT_ALL_BEST_PHOTOS -> {
                            selectAllText.text = context.getString(R.string.g_select_all_best_photos)
                            selectAllIcon.setImageResource(R.drawable.g_gallery_checkmark)
                        }

                        SelectStatus.STATUS_DESELECT_ALL_BEST_PHOTOS -> {
                            selectAllText.text = context.getString(R.string.g_deselect_all_best_photos)
                            selectAllIcon.setImageResource(R.drawable.g_gallery_minus_circle)
                        }

                        else -> Unit
                    }
                } else {
                    // Reaching the page maximum shows "deselect all" even when the status is not
                    // STATUS_CLEAR_SELECT, since nothing more can be selected.
                    if (currentSelectStatus == SelectStatus.STATUS_CLEAR_SELECT || isReachedPageMaxPhotoNum()) {
                        selectAllText.text = context.getString(R.string.g_deselect_all_photos)
                        selectAllIcon.setImageResource(R.drawable.g_gallery_minus_circle)
                    } else {
                        selectAllText.text = context.getString(R.string.g_select_all_photos)
                        selectAllIcon.setImageResource(R.drawable.g_gallery_checkmark)
                    }
                }
            }
        }
    }

    private fun refreshChatbot() {
        if (isShowChatBot) {
            binding?.topBar?.btnChatBot?.visibility = VISIBLE
            val drawable = resources.getDrawable(R.drawable.live_chat_help)
            DrawableCompat.setTint(drawable, context.getColor(R.color.colorPrimary))
            binding?.topBar?.btnChatBot?.setImageDrawable(drawable)
        } else {
            binding?.topBar?.btnChatBot?.visibility = GONE
        }
    }

    private fun refreshDragHandle() {
        binding?.topBar?.dragHandle?.visibility = if (isShowDragHandle) VISIBLE else GONE
    }


    internal fun refreshTitleAndMenu() {
        updateTitleText()
        // Makes the activity rebuild its options menu to match the new title state.
        gallerysFragment?.activity?.invalidateOptionsMenu()
    }

    private fun refreshTopBar() {
        binding?.run {
            topBar?.root?.visibility = if (isShowTopBar) VISIBLE else GONE
            updateTitleText()
            refreshTopBarLeftForBestPhotoOnly()
        }
    }

    private fun refreshTopBarLeftForBestPhotoOnly() {
        val titleView = binding?.topBar?.TextViewLeft ?: return
        if (shouldShowBestPhotoOnlyControls()) {
            titleView.visibility = VISIBLE
            titleView.text = context.getString(R.string.fplib_best_photo_only_cancel)
            // Clears the back arrow. The other branch puts it back, so switching modes both ways
            // leaves the correct icon.
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            // Full explicit default state, safe to re-apply repeatedly.
            titleView.text = context.getString(R.string.TXT_ALBUMS)
            titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_left_bold, 0, 0, 0)
        }
    }

    private fun refreshTopBarLeftVisibility() {
        val shouldHideLeftButton = hideTopLeftButtonInPageRoot && pageType == Page.PAGE_ROOT
        val textViewLeft = binding?.topBar?.TextViewLeft ?: return
        // The left button is always hidden while the top bar is not visible. Best-photo-only
        // controls override hiding it on the root page, so their cancel action stays reachable.
        val hideLeftButton = binding?.topBar?.root?.visibility != VISIBLE ||
                (!shouldShowBestPhotoOnlyControls() && shouldHideLeftButton)
        textViewLeft.visibility = if (hideLeftButton) GONE else VISIBLE
    }

    private fun selectAll() {
        val listeners = GalleryClickManager.outsideSelectAllListeners
        // Iterates while holding the listener collection's lock.
        synchronized(listeners) {
            listeners.forEach { listener ->
                listener.outsideSelectAllClicked(currentSource)
            }
        }
    }

    internal fun rememberLastIndex(item: BaseGalleryBean) {
        // indexOf gives -1 when the item is not among the selected beans, and that value is stored
        // unchanged.
        val index = GallerySelectedManager.selectedBeans.indexOf(item)
        GalleryClickManager.selectedPosition = index
        GalleryClickManager.currentSource = item.sourceType
    }

    // =============== AI Pick (is-best) local best-photo-only mode ===============

    private fun refreshBestPhotoOnlyControls() {
        refreshTopBarLeftForBestPhotoOnly()
        if (shouldShowBestPhotoOnlyControls()) {
            installSystemActionBarCancel()
        } else {
            restoreSystemActionBar()
        }
        refreshBottomBar()
    }

    private fun restoreAiPickSelectedUrisFromBestPhotoOnlyMode() {
        val selectedUris = BestPhotoOnlyModeManager.selectedUris
        // An empty selection clears the manager entirely instead of keeping an empty restored
        // list.
        if (selectedUris.isEmpty()) {
            BestPhotoOnlyModeManager.clear()
            return
        }
        // Keep only the best-photo URIs that are still selected, in best-photo order.
        val restoredUris = BestPhotoOnlyModeManager.bestPhotoUris.filter { selectedUris.contains(it) }.distinct()
        // The set and the list are rebuilt from the same values so they hold the same URIs.
        BestPhotoOnlyModeManager.selectedUris = restoredUris.toSet()
        BestPhotoOnlyModeManager.selectedUriList = restoredUris
    }

    private fun restoreBestPhotoOnlyModeOnLocalSource() {
        // All four conditions must hold. Otherwise the page is not refreshed and the chrome is not
        // applied.
        if (isBestPhotoOnlyMode && BestPhotoOnlyModeManager.hasSelectedUris() &&
            isShowAiPickBanner() && isViewingLocalGallerySource()
        ) {
            gallerysFragment?.refreshCurrentPage()
            // Posted so the chrome is applied on a later pass of the main loop, after
            // refreshCurrentPage has returned.
            post { applyBestPhotoOnlyChrome() }
        }
    }

    private fun restoreSystemActionBar() {
        val activity = activity as? AppCompatActivity ?: return
        val actionBar = activity.supportActionBar ?: return
        // Options are restored only if they were saved earlier. Clearing the field afterwards
        // makes a repeated call leave the display options alone.
        savedActionBarDisplayOptions?.let { actionBar.setDisplayOptions(it) }
        savedActionBarDisplayOptions = null
        (bestPhotoOnlyActionBarView?.parent as? ViewGroup)?.removeView(bestPhotoOnlyActionBarView)
        bestPhotoOnlyActionBarView = null
    }
}
