package com.zalrolix.fplib.workflow.selectphoto.v2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.zalrolix.fpie.R
import com.zalrolix.fplib.event.SelectPhotoFullScreenEvent
import com.zalrolix.fplib.event.SelectPhotoHalfScreenEvent
import com.zalrolix.fplib.gallery.exp.toFPPhoto
import com.zalrolix.fplib.gallery.exp.toSource
import com.zalrolix.fplib.tools.EventBus
import com.zalrolix.fplib.workflow.selectphoto.InternalSelectPhotoUpdater
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.Display
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bean.SelectStatus
import com.zalrolix.gallerylib.bestphoto.PhotoFilter
import com.zalrolix.gallerylib.bestphoto.PostPhotoFilter
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoOnlyModeManager
import com.zalrolix.gallerylib.fragment.GallerysFragment
import com.zalrolix.gallerylib.jallator.manager.JallatorSignInManager
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GalleryDisplayManager
import com.zalrolix.gallerylib.manager.GalleryPageManager
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import com.zalrolix.gallerylib.manager.GalleryPreviewManager
import com.zalrolix.gallerylib.manager.GalleryScrollManager
import com.zalrolix.gallerylib.manager.GallerySecondaryPageManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.manager.GallerySourcesManager
import com.zalrolix.gallerylib.smartalbum.SmartAlbumClickManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

@SuppressLint("ViewConstructor")
open class BaseSelectPhotoView(context: Context?, private val fragmentManager: FragmentManager) : RelativeLayout(context),
    DefaultLifecycleObserver, GalleryDisplayManager.GalleryDisplayListener, GalleryClickManager.GalleryClickListener,
    GalleryClickManager.GallerySelectAllClickListener,
    GalleryClickManager.GalleryDeleteClickListener, GalleryPageManager.PageTypeChangedListener,
    GalleryPageManager.PageDataChangedListener,
    GalleryPageManager.LibraryDateFilterChangedListener, GalleryPageManager.LocalLibraryTabChangedListener,
    GallerySecondaryPageManager.SecondaryPageShowListener, GallerySelectedManager.StatusChangedListener,
    JallatorSignInManager.SignInListener, GalleryPageStateManager.ClearPageStateListener,
    GalleryPageStateManager.BestPhotoOnlyControlsStateListener, GalleryScrollManager.OnScrollOffsetChangedListener,
    SmartAlbumClickManager.SmartAlbumClickListener {

    private var stopSelectAll: Boolean = false
    var pageType: Page? = null
    var aiPickPhotoCount: Int = 0

    var gallerySelectListener: InternalSelectPhotoUpdater? = null

    var hostView: View? = null

    private var mGallerysFragment: BaseGallerysFragment? = null

    var notDismissAfterSelectPhoto = false

    var selectPhotoParams: SelectPhotoParams? = null

    var themeId: Int = 0

    /**
     * 已选中的照片。
     */
    private val currentSelectedPhotos: MutableList<UniquePhotoId> = ArrayList()

    private val previousSelectedPhotos = ArrayList<UniquePhotoId>()

    var isActive = false
        private set

    var pickerMode: SelectPhotoPicker.PickerMode = SelectPhotoPicker.PickerMode.SINGLE

    var customSources: List<SOURCE> = emptyList()

    var aiPickAdditionalPrePhotoFilters: List<PhotoFilter> = listOf()
    var aiPickAdditionalPostPhotoFilters: List<PostPhotoFilter> = listOf()

    var justNeedSelectOnePhoto = false

    var enableDeselectPhoto = false

    var autoSaveStateWhenStop = false
    var showCountInTopBar = false
    var closeActivityOnDismiss = false
    var hideTopLeftButtonInPageRoot = false
    var showAlreadySelectMessageAlert = false

    private var isBestPhotoOnlyMode = false

    var currentSelectStatus: SelectStatus = SelectStatus.NONE_SELECT_STATUS

    private var isSingleSelectMode = false

    private lateinit var currentSource: SOURCE

    // Current display state of the gallery (half or full screen).
    private var currViewState = Display.STATE_FULL

    var lowResolutionDialog: AlertDialog? = null

    private val events = MutableSharedFlow<BaseGalleryBean>()

    /**
     * SupervisorJob lets one failed click coroutine fail without cancelling the others on this
     * scope.
     */
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun deselectAllClicked(source: SOURCE, beans: List<BaseGalleryBean>) {
        if (!isActive) {
            return
        }

        // Without a view-tree lifecycle owner nothing is cleared, and the job is cancelled with
        // that lifecycle rather than with mainScope.
        val scope = ViewTreeLifecycleOwner.get(this)?.lifecycleScope ?: return
        scope.launch {
            // Made non-cancelable so the user can't dismiss the progress mid-loop; setCancelable
            // is skipped when no dialog is returned.
            showProgress(
                context.getString(R.string.TXT_TITLE_CLEAR_ALL_WAITING),
                context.getString(R.string.TXT_GETTING_HISTORY_MSG)
            )?.setCancelable(false)

            beans.forEach { bean ->
                val uniquePhotoId = bean.toUniquePhotoId()
                // && binds tighter than ||, so this reads as current || (multiTiles && previous):
                // earlier selections are only unselected inside the multi-tiles workflow.
                val selected = currentSelectedPhotos.contains(uniquePhotoId) || (enterMultiTilesWorkflow()) && previousSelectedPhotos.contains(uniquePhotoId)
                if (selected) {
                    val photo = bean.toFPPhoto()
                    // Suspends per photo, so unselection runs one bean at a time in list order;
                    // the title, bottom bar and progress are only updated after the whole list is
                    // done.
                    awaitUnselectPhoto(photo)
                }
            }

            refreshTitleAndMenu()
            refreshBottomBar()

            hideProgress()
        }
    }

    fun disableNextWhenNoPhotoSelected(): Boolean {
        // Defaults to false when no listener is set.
        return gallerySelectListener?.disableNextWhenNoPhotoSelected() ?: false
    }

    fun dismiss() {
        // Page state is saved before the result is set and listeners are told of the dismissal.
        savePageState()

        // Only half screen single select mode passes the activity intent back as result data.
        if (isSingleSelectMode && isHalfScreenSelectMode()) {
            activity?.setResult(Activity.RESULT_OK, activity?.intent)
        } else {
            activity?.setResult(Activity.RESULT_OK)
        }

        gallerySelectListener?.dismissed(activity)

        // Inside the multi-tiles workflow the activity is kept open and preview listeners are not
        // told to close.
        if (!enterMultiTilesWorkflow()) {
            if (closeActivityOnDismiss) activity?.finish()

            // Notify close-preview listeners.
            synchronized(GalleryPreviewManager.closePreviewListeners) {
                for (listener in GalleryPreviewManager.closePreviewListeners) {
                    listener.onPreviewClosed()
                }
            }
        }
    }

    override fun displayStateChanged(
        state: Display
    ) {
        // Events fire only on a real change while active; since currViewState starts as full, an
        // initial full state posts nothing.
        if (isActive && state != currViewState) {
            currViewState = state

            when (currViewState) {
                Display.STATE_HALF -> {
                    EventBus.getDefault().post(SelectPhotoHalfScreenEvent())
                }

                Display.STATE_FULL -> {
                    EventBus.getDefault().post(SelectPhotoFullScreenEvent())
                }

                else -> Unit
            }
        }
    }

    fun enterMultiTilesWorkflow(): Boolean {
        return gallerySelectListener?.enterMultiTilesWorkflow() ?: false
    }

    fun exitBestPhotoOnlyMode() {
        // Guard makes repeated calls no-ops, so the mode manager and page refresh run once per
        // exit.
        if (!isBestPhotoOnlyMode) return

        isBestPhotoOnlyMode = false
        BestPhotoOnlyModeManager.disableBestPhotoMode()
        mGallerysFragment?.refreshCurrentPage()

        refreshBestPhotoOnlyControls()
        refreshAiPickBanner()
    }

    override fun galleryClicked(bean: BaseGalleryBean) {
        // The shared flow has no replay or buffer: emit waits until every current collector takes
        // the bean, and a click with no collector is dropped. Launching keeps the click callback
        // itself from suspending.
        mainScope.launch {
            events.emit(bean)
        }
    }

    fun getAiPickSelectedPhotosCount(): Int {
        // Counts cached best-photo URIs, not currentSelectedPhotos.
        return BestPhotoOnlyModeManager.cachedBestPhotoUris.size
    }

    open fun getAlreadySelectMessage(): String =
        context.getString(
            if (enterMultiTilesWorkflow())
                R.string.TXT_DLG_MESSAGE_ALREADY_SELECTED_MULTI
            else
                R.string.TXT_DLG_MESSAGE_ALREADY_SELECTED
        )

    /**
     * Throws if currentSource hasn't been assigned yet.
     */
    fun getCurrentSource(): Source = currentSource.toSource()

    open fun getRecentAlbum(): String = ""

    fun getSelectPhotosCount(): Int = currentSelectedPhotos.size

    /**
     * -1 when the current source is not among the enabled sources.
     */
    fun getSelectedSourceIndex() = GallerySourcesManager.enabledSources.indexOf(currentSource)

    open fun getTitleText(): String? {
        val count = getSelectPhotosCount()
        // With count 0 or the flag off, a generic title is shown; e.g. count 3 in the US yields
        // TXT_MULTI_PHOTO_SELECTED formatted with 3.
        return if (count == 0 || !showCountInTopBar) {
            if (APP_NAME.PhotoBooks == AppInfo.getAppName() || justNeedSelectOnePhoto) {
                context.getString(R.string.TXT_SELECT_PHOTO)
            } else {
                context.getString(R.string.TXT_SELECT_PHOTOS_TITLE)
            }
        } else {
            when {
                count == 1 -> context.getString(R.string.TXT_SELECT_ONEPHOTO_TITLE, count)
                Localize.isUS() || Localize.isUK() -> context.getString(R.string.TXT_MULTI_PHOTO_SELECTED).format(count)
                else -> context.getString(R.string.TXT_SELECT_COUNT_TITLE).format(count)
            }
        }
    }

    /**
     * Returns true when the caller should leave the picker, false when the back press was handled
     * here.
     */
    fun goBackIfNeeded(): Boolean {
        stopSelectAll()

        // Back press first leaves best-photo-only mode instead of leaving the gallery.
        if (isBestPhotoOnlyMode && isViewingLocalGallerySource() && isShowAiPickBanner) {
            exitBestPhotoOnlyMode()
            return false
        }

        // No gallery fragment under this tag means nothing can consume back, so the caller
        // proceeds.
        val mGalleysFragment = fragmentManager.findFragmentByTag(fragmentTag) as? GallerysFragment ?: return true

        // If the fragment doesn't consume the back press, the selection is cancelled.
        val consume = mGalleysFragment.onBackPressed()
        if (!consume) {
            gallerySelectListener?.cancelled()
        }
        return !consume
    }

    fun gotoLocalGallery() {
        mGallerysFragment?.selectSource(SOURCE.GALLERY_SOURCE_LOCAL)
    }

}
