package com.zalrolix.fplib.workflow.selectphoto.v2

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.zalrolix.fplib.FPLibInterface
import com.zalrolix.fplib.gallery.exp.toFPPhoto
import com.zalrolix.fplib.workflow.selectphoto.InternalSelectPhotoUpdater
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.Display
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bestphoto.BestPhotoConfigHelper
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoLoadingDialog
import com.zalrolix.gallerylib.facebook.manager.FacebookSignInManager
import com.zalrolix.gallerylib.jallator.manager.JallatorSignInManager
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GalleryDisplayManager
import com.zalrolix.gallerylib.manager.GalleryManager
import com.zalrolix.gallerylib.manager.GalleryNextActionManager
import com.zalrolix.gallerylib.manager.GalleryPageManager
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import com.zalrolix.gallerylib.manager.GalleryScrollManager
import com.zalrolix.gallerylib.manager.GallerySecondaryPageManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.manager.PhotoLoadErrorManager
import com.zalrolix.gallerylib.preview.activity.GalleryPreviewActivity
import com.zalrolix.gallerylib.smartalbum.LocalBeanPhotoAdapter
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import com.zalrolix.gallerylib.smartalbum.SmartAlbumClickManager
import com.zalrolix.gallerylib.tracking.GalleryTrackHelper

/**
 * Only a Context constructor exists, so this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
open class BaseSelectPhotoView(
    context: Context,
) : RelativeLayout(context),
    DefaultLifecycleObserver,
    GalleryDisplayManager.GalleryDisplayListener,
    GalleryClickManager.GalleryClickListener,
    GalleryClickManager.GallerySelectAllClickListener,
    GalleryClickManager.GalleryDeleteClickListener,
    GalleryPageManager.PageTypeChangedListener,
    GalleryPageManager.PageDataChangedListener,
    GalleryPageManager.LibraryDateFilterChangedListener,
    GalleryPageManager.LocalLibraryTabChangedListener,
    GallerySecondaryPageManager.SecondaryPageShowListener,
    GallerySelectedManager.StatusChangedListener,
    JallatorSignInManager.SignInListener,
    GalleryPageStateManager.ClearPageStateListener,
    GalleryPageStateManager.BestPhotoOnlyControlsStateListener,
    GalleryScrollManager.OnScrollOffsetChangedListener,
    SmartAlbumClickManager.SmartAlbumClickListener {
    private var aiPickLoadingDialog: BestPhotoLoadingDialog? = null
    private var aiPickReplaceSelectionDialog: AlertDialog? = null

    private var containPhotos: Boolean = false
    private var currentPageTitle: String? = null
    private var isActive: Boolean = false
    private var isLibraryDateFilterActive: Boolean = false
    private var isLocalLibraryTabSelected: Boolean = false

    val isCreateNewCalendar: Boolean
        get() = selectPhotoParams?.isCreateNewCalendar == true
    val isFromMDWorkFlow: Boolean
        get() = selectPhotoParams?.fromMyDeals == true

    /**
     * True on the local source while the page shows no photos, that is, while it lists albums.
     */
    val isInLocalAlbum: Boolean
        get() = currentSource == SOURCE.GALLERY_SOURCE_LOCAL && !containPhotos

    val isMDCalendarWorkflow: Boolean
        get() = selectPhotoParams?.isMDCalendarWorkflow == true
    val isMultipleNoDuplicateMode: Boolean
        get() = pickerMode == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_POP_NODUPLICATE

    val isShowAiPickBanner: Boolean
        get() {
            if (BestPhotoConfigHelper.scoreOverrideApplied) {
                return true
            } else {
                return BestPhotoConfigHelper.scoreOverrideApplied
            }
        }

    var isShowDragHandle: Boolean = false
    var isShowTopBar: Boolean = false
    /**
     * Reset on detach and on resetSelectedPhotos so banner tracking can fire again.
     */
    private var wasAiPickBannerVisibleForTracking: Boolean = false

    var isSingleSelectMode: Boolean = false
        private set
    var isRadioMode: Boolean = false
    val isHalfScreenSelectMode: Boolean
        get() = halfScreenMode
    private var halfScreenMode: Boolean = false
    var isShowChatBot: Boolean = false
    var isChangeLayout: Boolean = false
    val isSelectPhotoAddPagesMode: Boolean
        get() = pickerMode == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_ADDPAGES

    var isRecentMode: Boolean = false
    val isSingleNoDuplicateSelectMode: Boolean
        get() = pickerMode == SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE

    var stopSelectAll: Boolean = false

    var isGalleryShowed: Boolean = false
        private set
    var isPhotoBookSourceEnable: Boolean = false
        private set
    var isCreateNewBook: Boolean = false
        private set

    private lateinit var currentSource: SOURCE
    val currentSelectedPhotos: MutableList<UniquePhotoId> = mutableListOf()

    val previousSelectedPhotos = ArrayList<UniquePhotoId>()
    private lateinit var pickerMode: SelectPhotoPicker.PickerMode

    private var pageType: Page? = null
    private var autoSaveStateWhenStop = false

    private lateinit var dismissReceiver: LocalEventManager.EventReceiver
    private lateinit var instanceId: String
    private var screenOrientation: Int? = null
    var isHideBottomBar: Boolean = false
    var isBestPhotoOnlyMode: Boolean = false

    private var secondaryPageSource: SOURCE? = null
    private var secondaryPageId: String? = null
    private var secondaryPageBundle: Bundle? = null
    private var showBottomBar: Boolean = false
    private var mGallerysFragment: BaseGallerysFragment? = null
    private var gallerySelectListener: InternalSelectPhotoUpdater? = null

    private var selectPhotoParams: SelectPhotoParams? = null

    private var hideBottomSelectAll = false

    final override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        val listeners = FacebookSignInManager.listeners
        // Holding the shared listener collection's lock keeps it from being modified while results
        // are forwarded. The same pattern is used for nextPressedListeners.
        synchronized(listeners) {
            listeners.forEach {
                it.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LocalEventManager.registerReceiver(receiver = dismissReceiver)
        attachAiPickLoadingDialogCallbacks()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // On phones, the orientation stored in screenOrientation is reapplied. A null value means
        // there is nothing to restore.
        if (!isTablet()) {
            screenOrientation?.let {
                getActivity()?.requestedOrientation = it
            }
        }

        unregisterAllListeners()
        GallerySelectedManager.clearAllSelected()
        // The errors are copied and cleared in one step under PhotoLoadErrorManager.lock, so each
        // error is reported once even if another thread adds errors meanwhile. The report itself
        // runs outside the lock.
        val photoLoadErrors =
            synchronized(PhotoLoadErrorManager.lock) {
                PhotoLoadErrorManager.errors
                    .takeIf { it.isEmpty().not() }
                    ?.toList()
                    ?.also { PhotoLoadErrorManager.errors.clear() }
                    .orEmpty()
            }
        if (photoLoadErrors.isNotEmpty()) {
            // A failure while reporting is swallowed so that displayStateChanged below still runs
            // during destroy.
            runCatching {
                GalleryTrackHelper.reportLoadPhotoErrors(photoLoadErrors)
            }
        }
        // The gone state is reported last, after listeners and the selection are cleared.
        displayStateChanged(Display.STATE_GONE)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LocalEventManager.unregisterReceiver(dismissReceiver)
        aiPickReplaceSelectionDialog?.dismiss()
        // During a configuration change the loading dialog is left showing so it survives
        // recreation. The references below are dropped either way, and onAttachedToWindow
        // re-attaches its callbacks.
        if (getActivity()?.isChangingConfigurations != true) {
            aiPickLoadingDialog?.dismissAllowingStateLoss()
        }
        aiPickReplaceSelectionDialog = null
        aiPickLoadingDialog = null
        wasAiPickBannerVisibleForTracking = false
    }

    override fun onLibraryDateFilterChanged(isActive: Boolean) {
        // A repeated value is ignored to avoid redundant banner refreshes.
        if (isActive == isLibraryDateFilterActive) return

        isLibraryDateFilterActive = isActive
        refreshAiPickBanner()
    }

    override fun onLocalLibraryTabChanged(isSelected: Boolean) {
        // An unchanged tab state is ignored, so the three refreshes run only on a real change.
        if (isSelected == this.isLocalLibraryTabSelected) return

        this.isLocalLibraryTabSelected = isSelected
        refreshBestPhotoOnlyControls()
        refreshTopBarLeftVisibility()
        refreshAiPickBanner()
    }

    fun onNextPressed() {
        // Page state is saved before the next listeners run, so they see the current secondary
        // page position.
        savePageState()
        synchronized(GalleryNextActionManager.nextPressedListeners) {
            GalleryNextActionManager.nextPressedListeners.forEach { it.onNextPressed() }
        }
        mGallerysFragment?.onNextPressed()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        refreshTitleAndMenu()
        refreshBottomBar()
        refreshPermissionBar()
    }

    override fun onScrollOffsetChanged(scrollOffset: Int) {
        showBottomLine(scrollOffset)
    }

    override fun onSecondaryPageShow(
        source: SOURCE,
        secondaryPageId: String,
        bundle: Bundle?,
        secondaryPagePosition: Int,
    ) {
        // Events that arrive while stopped are ignored, so the saved secondary page always belongs
        // to the view that was active.
        if (!isActive) return

        secondaryPageSource = source
        this.secondaryPageId = secondaryPageId
        secondaryPageBundle = bundle
    }

    fun onSkipClick() {
        savePageState()
        (gallerySelectListener as? FPLibInterface.AddPageInternalSelectPhotoUpdater)?.skipClick()
    }

    override fun onSmartAlbumClicked(
        album: SmartAlbum,
        allPhotos: List<LocalBeanPhotoAdapter>,
        bestPhotos: List<LocalBeanPhotoAdapter>,
    ) {
        // This instance's id is stored before the smart album state is saved under the fixed
        // "smartAlbumPhotos" key.
        GalleryPageStateManager.pendingSecondaryKey = instanceId
        GalleryPageStateManager.saveSecondaryPageState(
            source = SOURCE.GALLERY_SOURCE_LOCAL,
            key = "smartAlbumPhotos",
            bundle = null,
            clickPosition = -1,
        )
        gallerySelectListener?.onSmartAlbumClicked(
            activity = getActivity(),
            album = album,
            allPhotos = allPhotos.map { it.localBean.toFPPhoto() },
            bestPhotos = bestPhotos.map { it.localBean.toFPPhoto() },
        )
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        isActive = true
        GallerySelectedManager.isCreateNewCalendar = isCreateNewCalendar
        updateControlState()

        // In the MyDeals flow, except for the calendar, the selection parked by onStop under
        // instanceId is restored. remove() makes that a one-time restore. Every other flow
        // rebuilds the selection with initSelectedPhotos.
        if (isMDCalendarWorkflow.not() && isFromMDWorkFlow) {
            val removedStates = GallerySelectedManager.selectedStates.remove(instanceId)
            if (removedStates?.isNotEmpty() == true) {
                GallerySelectedManager.selectedPhotos.addAll(removedStates)
            }
        } else {
            initSelectedPhotos()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        isActive = false
        stopSelectAll()
        val currentActivity = GalleryLib.currentActivity
        // The selection is parked only when leaving for a screen other than the preview activity
        // and autoSaveStateWhenStop is set. Opening the preview keeps the live selection in place.
        if (currentActivity !is GalleryPreviewActivity &&
            currentActivity != null &&
            this.autoSaveStateWhenStop
        ) {
            // The calendar workflow turns off selection saving instead of parking the selection.
            if (isMDCalendarWorkflow) {
                GallerySelectedManager.setSelectionSaveEnabled(enabled = false)
            } else {
                // Park the current selection under this instance so onStart can restore it
                val selectedPhotos = GallerySelectedManager.selectedPhotos
                if (selectedPhotos.isNotEmpty()) {
                    // toSet() takes a copy before clear() empties the shared list, which also
                    // collapses duplicates. An empty selection parks nothing, so an older entry
                    // for this instance stays.
                    GallerySelectedManager.selectedStates[instanceId] = selectedPhotos.toSet()
                    selectedPhotos.clear()
                }
            }
        }
    }

    override fun pageDataChanged(
        containPhotos: Boolean,
        containAlbum: Boolean,
        hasPhotoSelected: Boolean,
    ) {
        if (!isActive) return

        // The bottom bar shows only for pages with photos and no albums.
        showBottomBar = containPhotos && !containAlbum
        this.containPhotos = containPhotos

        // When select-all is disabled, hideBottomSelectAll keeps its previous value. The cast
        // throws if a selected item is not a BaseGalleryBean.
        if (GalleryManager.isSelectAllEnabled) {
            hideBottomSelectAll =
                GallerySelectedManager.hasSelectedOfType(
                    GallerySelectedManager.selectedItems.filter { (it as BaseGalleryBean).isImageType() },
                    GallerySelectedManager.ContainType.STATE_ALREADY_SELECTED,
                )
        }
        refreshBottomBar()
        updateTitleText()
        refreshAiPickBanner()
        if (this.isBestPhotoOnlyMode && shouldShowBestPhotoOnlyControls()) {
            // Posting defers the refresh until after the current event dispatch on the UI thread.
            post {
                refreshBestPhotoOnlyControls()
            }
        }
    }

    override fun pageTypeChanged(
        source: SOURCE,
        page: Page,
        pageTitle: String?,
        hasTabBar: Boolean,
    ) {
        // Events from other gallery sources are ignored. currentSource is lateinit and must be set
        // before the first accepted event, or reading it throws.
        if (!isActive || !isEventFromActiveGallerySource(source)) return

        // The old source is captured before it is overwritten, so the move onto the local source
        // can be detected.
        val previousSource = currentSource
        this.pageType = page
        currentSource = source
        currentPageTitle = pageTitle
        updateTitleText()
        refreshPermissionBar()
        refreshAiPickBanner()

        if (shouldRestoreBestPhotoOnlyModeOnLocalSource(previousSource, source)) {
            restoreBestPhotoOnlyModeOnLocalSource()
        } else {
            refreshBestPhotoOnlyControls()
        }

        refreshTopBarLeftVisibility()
    }

    fun resetSelectedPhotos() {
        GallerySelectedManager.clearAllSelected()
        currentSelectedPhotos.clear()
        previousSelectedPhotos.clear()
        wasAiPickBannerVisibleForTracking = false
        initSelectedPhotos()
        updateTitleText()
        val selectedStates = GallerySelectedManager.selectedStates
        if (selectedStates.isNotEmpty()) {
            // Parked state is updated only if some instance has already parked one, so a reset
            // never creates the first entry.
            selectedStates[instanceId] = GallerySelectedManager.selectedPhotos.toSet()
        }
    }

    fun savePageState() {
        // The "In Your Order" secondary page is never saved.
        if (secondaryPageId == "In Your Order") return

        // When no secondary page is open, the main source is used. This requires currentSource to
        // be initialized.
        val source = secondaryPageSource ?: currentSource
        GalleryPageStateManager.saveSecondaryPageState(
            source = source,
            key = secondaryPageId,
            bundle = secondaryPageBundle,
            clickPosition = GalleryClickManager.selectedPosition,
        )
    }
}
