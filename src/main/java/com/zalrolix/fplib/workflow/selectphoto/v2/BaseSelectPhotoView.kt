/*
 * Hosts a gallery fragment inside a RelativeLayout and turns taps, select-all requests and page
 * events from the static gallery managers into a photo selection, reported to an
 * InternalSelectPhotoUpdater. Selected ids live in two lists: currentSelectedPhotos for this
 * session and previousSelectedPhotos for photos chosen earlier. In the multi-tile workflow the
 * second list instead holds the single pick. showGalleries binds the fragment, seeds the selection
 * and registers this view with every manager; unregisterAllListeners, called from onDestroy,
 * undoes that. Most callbacks do nothing unless isActive, which onStart sets and onStop clears. An
 * AI pick flow asks a BestPhotoViewModel for best photos behind a loading dialog fragment, then
 * switches to a best-photo-only mode that restyles the top bar, bottom bar and system action bar
 * until it is cancelled.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.zalrolix.fpie.R
import com.zalrolix.fplib.databinding.FplibLayoutSelectPhotoBinding
import com.zalrolix.fplib.workflow.selectphoto.InternalSelectPhotoUpdater
import com.zalrolix.fplib.workflow.selectphoto.ResolutionParam
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.Display
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bean.SelectStatus
import com.zalrolix.gallerylib.bestphoto.PhotoFilter
import com.zalrolix.gallerylib.bestphoto.PostPhotoFilter
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoLoadingDialog
import com.zalrolix.gallerylib.jallator.manager.JallatorSignInManager
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GalleryDisplayManager
import com.zalrolix.gallerylib.manager.GalleryPageManager
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import com.zalrolix.gallerylib.manager.GalleryScrollManager
import com.zalrolix.gallerylib.manager.GallerySecondaryPageManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.smartalbum.SmartAlbumClickManager
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import android.graphics.Color
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.gallery.exp.toGalleryBean
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.gallerylib.bean.State
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoOnlyModeManager
import com.zalrolix.gallerylib.exp.colorPrimary
import com.zalrolix.gallerylib.exp.colorPrimaryDark
import com.zalrolix.gallerylib.manager.GalleryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.app.Activity
import android.content.ContextWrapper
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.view.doOnPreDraw
import androidx.core.view.isGone
import androidx.core.view.updateLayoutParams
import com.zalrolix.fplib.gallery.exp.toFPPhoto
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.PhotoWillSelectReturnType
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.gallerylib.fragment.GallerysFragment
import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper
import com.zalrolix.tracklib.BestPhotosSelectPhotosSelectAllClickedEvent
import com.zalrolix.tracklib.TrackEventManager
import kotlin.math.max
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.FPLibInterface
import com.zalrolix.fplib.event.SelectPhotoTopBarLeftButtonEvent
import com.zalrolix.fplib.event.SelectPhotoTopBarRightButtonEvent
import com.zalrolix.fplib.tools.EventBus
import com.zalrolix.fplib.workflow.selectphoto.ISelectPhotoListenerV2
import com.zalrolix.gallerylib.manager.GalleryMimeTypeManager
import com.zalrolix.gallerylib.preview.activity.GalleryPreviewActivity
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.tools.Utils
import com.zalrolix.fplib.tools.removeblack.PhotoBlackBarUtil
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem
import com.zalrolix.tracklib.BestPhotosPhotoSelectionPageDisplayedEvent
import com.zalrolix.tracklib.BestPhotosSelectPhotosCancelClickedEvent
import com.zalrolix.tracklib.PhotoSelectionSelectBestPhotosCtaClickedEvent
import kotlinx.coroutines.launch
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.PhotoWillSelectReturnType.ASK_CONFIRM_SELECT
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.PhotoWillSelectReturnType.WARNING
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.PhotoWillSelectReturnType.WARNING_CONTINUE
import android.Manifest
import android.os.Build
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil
import com.zalrolix.gallerylib.bestphoto.BestPhotoConfigHelper
import com.zalrolix.gallerylib.manager.GalleryPhotoPermissionManager
import com.zalrolix.tracklib.PhotoSelectionSelectBestPhotosCtaDisplayedEvent
import com.alnoro.wrenda.commonlibrary.repository.TogglesRepository
import com.zalrolix.gallerylib.databinding.GActivityPreviewBinding
import com.zalrolix.gallerylib.manager.GalleryPreviewManager
import com.zalrolix.utils.ClarityUtil
import androidx.lifecycle.ViewModelProvider
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoViewModel
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fplib.event.SelectPhotoFullScreenEvent
import com.zalrolix.fplib.event.SelectPhotoHalfScreenEvent
import com.zalrolix.fplib.gallery.exp.toSource
import com.zalrolix.gallerylib.manager.GallerySourcesManager
import kotlinx.coroutines.SupervisorJob
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import com.zalrolix.gallerylib.facebook.manager.FacebookSignInManager
import com.zalrolix.gallerylib.manager.GalleryNextActionManager
import com.zalrolix.gallerylib.manager.PhotoLoadErrorManager
import com.zalrolix.gallerylib.smartalbum.LocalBeanPhotoAdapter
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import com.zalrolix.gallerylib.tracking.GalleryTrackHelper
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.gallerylib.exp.awaitFragmentAdded
import com.zalrolix.gallerylib.manager.GalleryFilterManager
import com.zalrolix.gallerylib.manager.GalleryPreviousOrderManager
import android.content.pm.ActivityInfo
import androidx.fragment.app.FragmentTransaction
import com.zalrolix.gallerylib.jallator.manager.JallatorSessionManager
import com.zalrolix.gallerylib.manager.GalleryUrlManager
import kotlin.jvm.JvmOverloads


/**
 * The fragmentManager passed in adds the gallery fragment under a tag built from this view's
 * hashCode. The DefaultLifecycleObserver callbacks below only fire if a host adds this view as an
 * observer of some lifecycle.
 */
@SuppressLint("ViewConstructor")
open class BaseSelectPhotoView(context: Context, protected val fragmentManager: FragmentManager) : RelativeLayout(context),
    DefaultLifecycleObserver, GalleryDisplayManager.GalleryDisplayListener,
    GalleryClickManager.GalleryClickListener, GalleryClickManager.GallerySelectAllClickListener,
    GalleryClickManager.GalleryDeleteClickListener, GalleryClickManager.GalleryOutsideSelectAllListener, GalleryPageManager.PageTypeChangedListener,
    GalleryPageManager.PageDataChangedListener, GalleryPageManager.LibraryDateFilterChangedListener,
    GalleryPageManager.LocalLibraryTabChangedListener, GallerySecondaryPageManager.SecondaryPageShowListener,
    GallerySelectedManager.StatusChangedListener, JallatorSignInManager.SignInListener,
    GalleryPageStateManager.ClearPageStateListener, GalleryPageStateManager.BestPhotoOnlyControlsStateListener,
    GalleryScrollManager.OnScrollOffsetChangedListener, SmartAlbumClickManager.SmartAlbumClickListener {
    /**
     * Assigned by initGallery from the first init block, so it is already set once construction
     * finishes. Every helper reaches views through it with safe calls, so a null binding makes
     * them silently do nothing.
     */
    var binding: FplibLayoutSelectPhotoBinding? = null
        private set

    /**
     * The orientation the activity requested before showGalleries forced portrait on non-tablet
     * devices; onDestroy puts it back. It stays null on tablets or when no activity was found.
     */
    private var screenOrientation: Int? = null

    /**
     * Set by showGalleries. Page refreshes, next and back handling and permission-bar clicks go
     * through it and are skipped while it is null.
     */
    var mGallerysFragment: BaseGallerysFragment? = null

    var isGalleryShowed = false

    var pageType: Page? = null

    /**
     * The last display state reported; displayStateChanged posts an event only when the new state
     * differs, so two STATE_HALF reports in a row post one event.
     */
    var currViewState = Display.STATE_GONE

    /**
     * The bean picked most recently; gotoFullScreenPreview opens the preview at its gallery id and
     * passes an empty id when this is null.
     */
    var lastSelectedPhoto: BaseGalleryBean? = null

    /**
     * Used only by the half-screen radio-mode path: the previous pick is unselected before the
     * next tap is handled, then replaced by the new one.
     */
    private var lastSelectedPhotoInRadioMode: BaseGalleryBean? = null

    /**
     * Copy-on-write, so a loop over it sees a snapshot and does not fail when a dialog callback or
     * coroutine adds or removes ids meanwhile. getSelectPhotosCount and the title count read its
     * size.
     */
    val currentSelectedPhotos: MutableList<UniquePhotoId> = CopyOnWriteArrayList<UniquePhotoId>()

    /**
     * Outside the multi-tile workflow these ids are shown as already selected
     * (State.STATE_ALREADY_SELECTED). Inside it, selectPhoto and awaitSelectPhoto clear the list
     * and put only the newly picked id here.
     */
    val previousSelectedPhotos = ArrayList<UniquePhotoId>()

    /**
     * The action bar display options saved by the first installSystemActionBarCancel call;
     * restoreSystemActionBar reapplies them and resets this to null, meaning nothing is left to
     * restore.
     */
    var savedActionBarDisplayOptions: Int? = null

    /**
     * Passed as the first argument of internalPhotoSelected so the listener knows which host view
     * made the selection.
     */
    var hostView: View? = null

    /**
     * The Cancel TextView put into the system action bar in best-photo-only mode; it is kept so it
     * can be removed before a new one is added and when the bar is restored.
     */
    private var bestPhotoOnlyActionBarView: View? = null

    /**
     * Setting it refreshes the top bar right away. The initial false comes from the field
     * initializer and does not run the setter.
     */
    var isShowTopBar = false
        set(value) { field = value; refreshTopBar() }

    var isPhotoBookSourceEnable = false

    /**
     * Copied from GalleryPageManager.localLibraryTab in showGalleries, then kept current by
     * onLocalLibraryTabChanged. The AI pick banner and every best-photo-only control require it to
     * be true.
     */
    var isLocalLibraryTabSelected = false

    /**
     * The source of the page in front, updated by pageTypeChanged. Select-all, deselect, the
     * permission bar and the AI pick banner all work on this source.
     */
    @JvmField var currentSource = SOURCE.GALLERY_SOURCE_LOCAL

    /**
     * Recorded by onSecondaryPageShow together with the bundle and source below. savePageState
     * stores them so the gallery can reopen the same sub page, and clearSecondaryInfo resets them.
     */
    var secondaryPageId: String? = null

    var secondaryPageBundle: Bundle? = null

    var secondaryPageSource: SOURCE? = null

    /**
     * The latest status from statusChanged; refreshBottomBar chooses the select-all label and icon
     * from it.
     */
    var currentSelectStatus = SelectStatus.STAUS_NONE

    /**
     * Raised by stopSelectAll(), by onStop, by goBackIfNeeded, by every processed tap and by
     * selectAllSelectItem when a photo says so. Only selectAllClicked lowers it, just before a new
     * select-all run starts.
     */
    var stopSelectAll = false

    /**
     * Makes getTitleText use the singular "select photo" title when nothing is counted.
     */
    var justNeedSelectOnePhoto = false

    /* Flags - start */
    var isChangeLayout = false

    /**
     * Only the half-screen path reads it; there a new tap first unselects the photo kept in
     * lastSelectedPhotoInRadioMode.
     */
    var isRadioMode = false

    /**
     * Passed to SelectPhotoSourceManager by showGalleries when customSources is empty.
     */
    var isRecentMode = false

    var isShowChatBot = false

    var isHideBottomBar = false

    /**
     * Written by pageDataChanged as containPhotos && !containAlbum; only the default bottom-bar
     * style uses it for visibility and for GallerySelectedManager.bottomBarEnabled.
     */
    var showBottomBar = false

    var isShowDragHandle = false

    /**
     * True while the gallery shows only AI-picked best photos; enterBestPhotoOnlyMode and
     * exitBestPhotoOnlyMode flip it, and bestPhotoOnlyControlsStateChanged can turn it back on
     * from the manager state.
     */
    var isBestPhotoOnlyMode = false

    /**
     * Mirrors the library date filter reported by GalleryPageManager; while it is true the AI pick
     * banner stays hidden.
     */
    var isLibraryDateFilterActive = false
        private set

    /* Flags - end */

    protected var progressDialog: ProgressDialog? = null

    /**
     * Kept so a new low-resolution alert is not stacked on one that is still showing.
     */
    private var lowResolutionDialog: AlertDialog? = null

    /**
     * initGallery reads this while the constructor runs, so a value assigned later does not
     * re-theme the inflated layout; -1 there selects Theme_VPI_SelectPhotos.
     */
    var themeId: Int = 0

    /**
     * A non-null value means an AI pick is running, and startAiPick refuses to start another. It
     * is cleared on completion, on dismissal and when the view detaches.
     */
    private var aiPickLoadingDialog: BestPhotoLoadingDialog? = null

    /**
     * The number of best photos the AI pick aims for. When it is 0 or less, the banner stays
     * hidden and onAiPickClick returns without doing anything.
     */
    var aiPickPhotoCount = 0

    /* AI pick. */

    private var warningDialog: AlertDialog? = null

    /**
     * The replace-selection prompt; onAiPickClick does not open a second one while it is showing,
     * and its dismiss listener resets the field.
     */
    private var aiPickReplaceSelectionDialog: AlertDialog? = null

    /**
     * Lets refreshAiPickBanner send the CTA-displayed event only when the banner goes from hidden
     * to shown, not on every refresh while it stays visible.
     */
    private var wasAiPickBannerVisibleForTracking = false

    /**
     * Each non-empty identifier of the photo goes into the set: the thumbnail as its string form
     * and the path as is. A photo with both adds two entries, and one with neither adds none.
     */
    private fun addAiPickExcludeUris(target: MutableSet<String>, photo: UniquePhotoId) {
        photo.thumbnail?.takeIf { it.isNotEmpty() }?.let { target.add(it.toString()) }
        photo.path?.takeIf { it.isNotEmpty() }?.let { target.add(it) }
    }

    /* Dialogs. */

    private var cannotselectDialog: AlertDialog? = null

    /**
     * Kept so a second "file too large" alert is not opened while one is showing.
     */
    private var fileTooLargeDialog: AlertDialog? = null

    /**
     * Set by pageDataChanged when select-all is enabled and some image on the page is already
     * selected from before; hideBottomSelectAll() then hides the select-all text and icon.
     */
    private var hideBottomSelectAll = false

    /**
     * Written through setHalfScreenSelectMode and read via isHalfScreenSelectMode; it routes taps
     * to onHalfScreenPhotoClickProcess and hides the AI pick banner.
     */
    var halfScreenMode = false

    /**
     * Set in onStart and cleared in onStop; nearly every manager callback returns early while it
     * is false, so a picker that has been stopped ignores gallery events.
     */
    var isActive = false

    /**
     * The receiver of every selection result and the judge of whether a photo may be picked. With
     * no listener, checkPhotoAddValid allows everything and enterMultiTilesWorkflow reports false.
     */
    var gallerySelectListener: InternalSelectPhotoUpdater? = null

    /**
     * Used by needCheckResolution and isLowResolution; when it is null, no resolution check
     * happens.
     */
    @JvmField var resolutionParam: ResolutionParam? = null

    var selectPhotoParams: SelectPhotoParams? = null

    /**
     * Decides, among other things, whether initSelectedPhotos puts the preview ids into the
     * current or the previous list, and feeds the mode getters near the end of the class.
     */
    var pickerMode = SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO

    /**
     * When non-empty, showGalleries enables exactly these sources and selects the first one
     * instead of the default source setup.
     */
    var customSources: List<SOURCE> = listOf()

    /**
     * When false, onStop does not park the current selection under instanceId.
     */
    var autoSaveStateWhenStop = true

    /**
     * When false, getTitleText shows the generic title even when photos are selected.
     */
    var showCountInTopBar = true

    /**
     * When false, dismiss reports the result but leaves the activity open.
     */
    var closeActivityOnDismiss = true

    /**
     * Together with pageType == Page.PAGE_ROOT this hides the left top-bar button, unless
     * best-photo-only controls need it as Cancel.
     */
    var hideTopLeftButtonInPageRoot = true

    var isCreateNewBook = false

    /**
     * Last containPhotos value from pageDataChanged; isInLocalAlbum is true only on the local
     * source while the page shows no photos.
     */
    private var containPhotos = false

    /**
     * When false, the single-photo already-selected alert skips the dialog and runs its positive
     * listener at once with a null dialog.
     */
    var showAlreadySelectMessageAlert = true

    /**
     * Single pick: in the half-screen path a tap on the picked photo unselects it, and select-all
     * is hidden.
     */
    var isSingleSelectMode = false

    /**
     * In half-screen single modes, a new pick first unselects the existing one and the picker
     * stays open instead of finishing.
     */
    var notDismissAfterSelectPhoto = false

    /**
     * Lets a tap on an already selected photo unselect it on the general half-screen path.
     */
    var enableDeselectPhoto = false

    /**
     * The page title from pageTypeChanged; "Library" keeps the page state on selection, and
     * "Custom Date Range" keeps setTitleText from changing the visible title.
     */
    private var currentPageTitle: String? = null

    /**
     * Extra photo filters for the AI pick; buildAiPickPrePhotoFilters puts them after
     * aiPickOrderedPhotoFilter.
     */
    var aiPickAdditionalPrePhotoFilters: List<PhotoFilter> = listOf()

    /**
     * Always the first pre-filter handed to the AI pick request.
     */
    private val aiPickOrderedPhotoFilter: PhotoFilter = AiPickOrderedPhotoFilter

    /**
     * Passed unchanged to getBestPhotosFromRecent as the post filters.
     */
    private var aiPickAdditionalPostPhotoFilters: List<PostPhotoFilter> = listOf()

    /**
     * Property initializers and init blocks run in the order they appear, so while initGallery
     * runs, the fields declared below (dismissReceiver, events, mainScope) are not yet set;
     * anything initGallery calls must not use them.
     */
    init {
        initGallery()
    }

    /**
     * Registered in onAttachedToWindow and removed in onDetachedFromWindow; any local event with
     * this action closes the picker through dismiss(), including its save and result steps.
     */
    private val dismissReceiver: LocalEventManager.EventReceiver =
        object : LocalEventManager.EventReceiver("ACTION_DISMISS_SELECT_PHOTO") {
            override fun onReceive(extras: Bundle?) {
                dismiss()
            }
        }

    /**
     * A random key per view: it stores this view's parked selection in
     * GallerySelectedManager.selectedStates and marks GalleryPageStateManager.pendingSecondaryKey
     * when a smart album is opened.
     */
    private var instanceId: String = UUID.randomUUID().toString()

    /**
     * Built with no replay and no extra buffer, so an emit waits until the single collector takes
     * the value; clicks therefore queue instead of overlapping.
     */
    private val events = MutableSharedFlow<BaseGalleryBean>()

    /**
     * Runs both the click collector and each emit from galleryClicked on the main thread.
     */
    private val mainScope: CoroutineScope = MainScope()

    /**
     * launchIn subscribes the collector during construction, before galleryClicked can emit.
     * onGalleryClicked suspends, so the next click waits until the current one has been fully
     * processed.
     */
    init {
        // Gallery clicks are handled one by one on the main scope.
        events.asSharedFlow().onEach { event ->
            onGalleryClicked(event)
        }.launchIn(mainScope)
    }

    /**
     * A non-cancelable confirm dialog. Without a cancel listener the negative button reads Cancel
     * and only dismisses; with one it reads No and runs that listener. The photo argument is not
     * read here.
     */
    private fun alertAlreadySelectMessage(alreadySelectMessageTitle: String,
                                          alreadySelectMessage: String, selectedPhoto: Photo,
                                          confirmClickListener: DialogInterface.OnClickListener,
                                          cancelClickListener: DialogInterface.OnClickListener?) {
        // With no current activity the method returns quietly and neither listener ever runs, so
        // the photo stays as it was.
        val activity = GalleryLib.currentActivity ?: return
        val builder = AlertDialog.Builder(activity)
        builder.setCancelable(false)
        builder.setMessage(alreadySelectMessage)
        builder.setTitle(alreadySelectMessageTitle)
        builder.setPositiveButton(R.string.TXT_YES, confirmClickListener)
        val stringId = if (cancelClickListener == null) R.string.TXT_CANCEL else R.string.TXT_NO
        builder.setNegativeButton(stringId, cancelClickListener ?: DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
        })
        val dialog = builder.create()
        dialog.show()
        // AlertDialog creates its buttons only in show(), so the colors can only be set after the
        // dialog is shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
            ContextCompat.getColor(activity, R.color.colorPrimary)
        )
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
            ContextCompat.getColor(activity, R.color.colorPrimary)
        )
    }

    /**
     * Opens only when no low-resolution dialog is showing, so quick repeat taps get one dialog.
     * The message is resolutionParam.message when non-empty, otherwise the default text.
     */
    private fun alertLowResolutionMessage(selectedPhoto: Photo) {
        val activity = GalleryLib.currentActivity ?: return
        if (lowResolutionDialog == null || !lowResolutionDialog!!.isShowing) {
            val builder = AlertDialog.Builder(activity)
            builder.setCancelable(false)
            if (!TextUtils.isEmpty(resolutionParam?.message)) {
                builder.setMessage(resolutionParam?.message)
            } else {
                builder.setMessage(R.string.low_resolution_message)
            }
            builder.setTitle(R.string.low_resolution_new_title)
            // The positive button means "pick a new photo" (type 0) and unselects the photo; the
            // negative means "keep" (type 1), and the photo is then selected after face detection.
            builder.setPositiveButton(
                R.string.low_resolution_newphoto,
                LowResolutionClickListener(this, selectedPhoto, 0),
            )
            builder.setNegativeButton(
                R.string.low_resolution_keep,
                LowResolutionClickListener(this, selectedPhoto, 1)
            )
            lowResolutionDialog = builder.create()
            lowResolutionDialog?.show()
        }
    }

    /**
     * clickType 0 takes the "choose another" path; any other value keeps the photo, runs face
     * detection and selects it with finish = true, which also dismisses the picker.
     */
    private class LowResolutionClickListener(val view: BaseSelectPhotoView, val selectedPhoto: Photo, private val clickType: Int) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            if (clickType == 0) {
                // Selecting a new photo has clicked
                dialog.dismiss()
                // The photo may not be in either id list yet; unselectPhoto then only clears its
                // gallery state and notifies the listener.
                view.unselectPhoto(selectedPhoto)
            } else {
                // Keep the photo has clicked
                view.doFaceDetect(selectedPhoto) { faceResult ->
                    view.selectPhoto(selectedPhoto, faceResult, true)
                }
            }
        }
    }

    //endregion

    //region best-photo-only mode management

    /**
     * Apply best-photo-only mode chrome on the current screen.
     */
    private fun applyBestPhotoOnlyChrome() {
        // Returns unless the view is active, in best-photo-only mode, and the controls should
        // show, so calling it from a post after a source switch is harmless.
        if (!isActive || !isBestPhotoOnlyMode) return
        if (!shouldShowBestPhotoOnlyControls()) return

        // The controls come first because they may install the action bar Cancel and restyle the
        // bottom bar; the banner refresh then hides the banner, as the mode excludes it.
        refreshBestPhotoOnlyControls()
        refreshAiPickBanner()

        // Show the left text button only while the top bar is visible
        binding?.layoutTopbar?.let { topBarBinding ->
            topBarBinding.textViewLeft.isVisible = topBarBinding.root.isVisible
        }
    }

    /**
     * Apply the best-photo-only style to bottom bar.
     */
    private fun applyBestPhotoOnlyBottomBarStyle() {
        // This style forces the bar visible and enabled even when showBottomBar is false, since
        // selecting or deselecting all best photos is the main action in this mode.
        binding?.selectPhotoBottomBar?.let { bindingBottomBar ->
            val bottomContainer = bindingBottomBar.root
            bottomContainer.visibility = View.VISIBLE
            GallerySelectedManager.bottomBarEnabled = true

            bottomContainer.setBackgroundColor(
                ContextCompat.getColor(context, R.color.fplib_best_photo_only_bottom_bar_bg)
            )

            bindingBottomBar.bottomLine.setVisibility(View.GONE)
            bindingBottomBar.bottomLine.setBackgroundColor(Color.TRANSPARENT)
            bindingBottomBar.ivCheckmark.setVisibility(View.GONE)
            bindingBottomBar.ivLeftIcon.setVisibility(View.VISIBLE)

            val textViewSelectAll = bindingBottomBar.photosSelectAll
            textViewSelectAll.visibility = View.VISIBLE

            val textColor = ContextCompat.getColor(context, R.color.fplib_best_photo_only_bottom_bar_text)
            textViewSelectAll.setTextColor(textColor)
            // Flags the selection's best photos before the label is chosen, so later best-photo
            // filters see the current flags.
            BestPhotoOnlyModeManager.markBestPhotosInSelection()

            // Keep the select-all text in sync with the current best-photo state.
            val selectAllText = context.getString(
                if (currentSelectStatus == SelectStatus.STATUS_DESELECT_ALL_BEST_PHOTOS)
                    R.string.fplib_best_photo_only_deselect
                else
                    R.string.fplib_best_photo_only_select
            )
            textViewSelectAll.text = selectAllText

            // The full-screen icon takes the same text color; applyDefaultBottomBarStyle removes
            // this tint again.
            getMutableFullScreenDrawable()?.let { drawable ->
                DrawableCompat.setTint(
                    drawable,
                    textColor
                )
            }
        }
    }

    /**
     * Apply the normal bottom bar style.
     */
    private fun applyDefaultBottomBarStyle() {
        // Only colors and the left icon change here; visibility is left for refreshBottomBar to
        // set afterwards.
        binding?.selectPhotoBottomBar?.let { bindingBottomBar ->
            bindingBottomBar.ivLeftIcon.visibility = View.GONE

            val colorPrimary = context.colorPrimary
            // Keeps the primary color's RGB and sets alpha to 240 of 255; for a primary 0xFF3366CC
            // the background becomes 0xF03366CC.
            val colorWithAlpha = Color.argb(
                240,  // Nearly opaque primary color
                (colorPrimary shr 16) and 0xFF,
                (colorPrimary shr 8) and 0xFF,
                colorPrimary and 0xFF
            )
            bindingBottomBar.root.setBackgroundColor(colorWithAlpha)

            bindingBottomBar.bottomLine.setBackgroundColor(context.colorPrimaryDark)

            val textColor = ContextCompat.getColor(context, R.color.g_bottom_bar_text_color)
            bindingBottomBar.photosSelectAll.setTextColor(textColor)
            // Passing a null tint list drops the tint set in best-photo-only mode, so the icon
            // shows its own colors again.
            getMutableFullScreenDrawable()?.let {
                DrawableCompat.setTintList(it, null)
            }
            bindingBottomBar.bottomLine.isVisible = true
        }
    }

    /**
     * Adjust the gallery bottom margin so it is not covered by the AI pick banner.
     */
    private fun applyGalleryBottomInsetForAiPickBanner(visible: Boolean, bannerRoot: View) {
        // LayoutParams here is RelativeLayout.LayoutParams; if the container has another params
        // type nothing changes. Hiding only resets a non-zero margin, which avoids a needless
        // relayout.
        val root = binding?.galleryContainer ?: return
        val params = root.layoutParams as? LayoutParams ?: return
        if (!visible) {
            if (params.bottomMargin != 0) {
                params.bottomMargin = 0
                root.layoutParams = params
            }
        } else {
            // Posted so the banner has been measured. The block checks the banner and binding
            // again, since either can change before it runs; a banner 56 px tall gives a 56 px
            // bottom margin, and a height of 0 changes nothing.
            bannerRoot.post {
                if (!bannerRoot.isVisible) {
                    return@post
                }
                val currentBinding = binding ?: return@post
                val currentRoot = currentBinding.galleryContainer
                val currentParams = currentRoot.layoutParams as? LayoutParams ?: return@post
                val bannerHeight = bannerRoot.height
                if (bannerHeight > 0 && currentParams.bottomMargin != bannerHeight) {
                    currentParams.bottomMargin = bannerHeight
                    currentRoot.layoutParams = currentParams
                }
            }
        }
    }

    /**
     * Called from onAttachedToWindow. A loading dialog fragment found under the shared tag has no
     * listeners after being recreated, so they are set again here. The completion listener calls
     * onAiPickFinished directly, without the non-local clearing or the replacement that
     * startAiPick's own listener does.
     */
    private fun attachAiPickLoadingDialogCallbacks() {
        val fragmentManager = (getActivity() as? FragmentActivity)?.supportFragmentManager ?: return
        val dialog = fragmentManager.findFragmentByTag("BaseSelectPhotoView.AiPickLoadingDialog") as? BestPhotoLoadingDialog
            ?: return
        dialog.setOnCompleteListener { _, bestPhotos ->
            onAiPickFinished(bestPhotos)
        }
        dialog.onDismissListener = { aiPickLoadingDialog = null }
        aiPickLoadingDialog = dialog
    }

    //endregion

    /**
     * Notify the outside select-all listeners for the current source.
     */
    internal fun autoSelectAll() {
        // The source is read once before the loop, so every listener gets the same source even if
        // a callback changes currentSource. Iterating under the list's lock makes concurrent add
        // or remove calls wait.
        val source = currentSource
        synchronized(GalleryClickManager.outsideSelectAllListeners) {
            GalleryClickManager.outsideSelectAllListeners.forEach {
                it.outsideSelectAllClicked(source)
            }
        }
    }

    /** autoSelectAll reaches this view too: it selects or deselects the photos of the page in front. */
    override fun outsideSelectAllClicked(source: SOURCE) =
        GalleryClickManager.clickSelectAll(source, GalleryClickManager.validGalleryDatasNoDuplicates)

    /**
     * The deselect counterpart of outsideSelectAllClicked; neither checks isActive.
     */
    override fun outsideDeselectAllClicked(source: SOURCE) =
        GalleryClickManager.clickDeselectAll(source, GalleryClickManager.validGalleryDatasNoDuplicates)

    //region Private
    private suspend fun awaitNotifyPhotoSelected(
        photo: Photo,
        faceResult: WDFaceResult?,
        finish: Boolean = false,
        isFromClick: Boolean = true,
    ) {
        // On the root page, reset the secondary info and, outside the Library page, the page state.
        if (GalleryManager.resetPageOnPhotoSelected && pageType == Page.PAGE_ROOT) {
            // Resetting the secondary info while on the root page means a later savePageState
            // records no sub page.
            clearSecondaryInfo()
            if (!TextUtils.equals(currentPageTitle, "Library")) {
                clearPageState()
            }
        }

        // Non-local photos are reported at once, with no black-bar step and no title or bottom-bar
        // refresh.
        if (photo.from != Source.Local) {
            gallerySelectListener?.internalPhotoSelected(
                hostView,
                null,
                photo,
                null,
                faceResult,
                isFromClick
            )
            if (finish) {
                dismiss()
            }
        } else {
            // A local photo whose blackBarFlag is false first has its black bars removed on the IO
            // dispatcher; the listener only hears about it after that work returns.
            if (photo.blackBarFlag.not()) {
                withContext(Dispatchers.IO) {
                    PhotoBlackBarUtil.doRemovePhotoBlackBar(photo)
                }
            }
            gallerySelectListener?.internalPhotoSelected(
                hostView,
                null,
                photo,
                null,
                faceResult,
                isFromClick
            )
            // The title count comes from currentSelectedPhotos, which the caller already updated,
            // so the refresh shows the new total.
            refreshTitleAndMenu()
            refreshBottomBar()
            if (finish) {
                dismiss()
            }
        }
    }

    /**
     * Does nothing when the id is already in currentSelectedPhotos, so duplicate taps or
     * overlapping select-all passes do not select twice. uniquePhotoId must be non-null on this
     * path.
     */
    suspend fun awaitSelectPhoto(
        photo: Photo,
        faceResult: WDFaceResult? = null,
        finish: Boolean = false,
        isFromClick: Boolean = true,
    ) {
        val bean = photo.toGalleryBean()
        val uniquePhotoId = photo.uniquePhotoId

        if (!currentSelectedPhotos.contains(uniquePhotoId)) {
            // In the multi-tile workflow the current list is left untouched and the previous list
            // keeps only this id, so every pick replaces the one before.
            if (enterMultiTilesWorkflow()) {
                previousSelectedPhotos.clear()
                previousSelectedPhotos.add(uniquePhotoId)
            } else {
                currentSelectedPhotos += uniquePhotoId!!
            }

            // Store the historical position.
            if (isFromClick) {
                // Only taps move the remembered position; savePageState later stores
                // GalleryClickManager.selectedPosition so the gallery can return to that item.
                rememberLastIndex(bean)
            }

            GallerySelectedManager.select(
                selectedPhoto = bean,
                isFromClick = isFromClick
            )
            lastSelectedPhoto = bean

            // Does nothing outside best-photo-only mode; inside it, the photo's best-photo uris
            // join the cached selection.
            updateAiPickSelectedUris(uniquePhotoId!!, isSelected = true)

            awaitNotifyPhotoSelected(photo, faceResult, finish, isFromClick)
        }
    }

    /**
     * Unselected single photo, scenario: Unselect photo from grid view.
     * @param photo the unselected photo
     * @param isFromClick the flag is true if unselected from clicking
     */
    internal suspend fun awaitUnselectPhoto(photo: Photo, isFromClick: Boolean) {
        // The bean is built on the IO dispatcher before any list changes.
        val photoId = photo.uniquePhotoId
        val bean = withContext(Dispatchers.IO) {
            photo.toGalleryBean()
        }

        // Multi-tile workflow condition
        if (enterMultiTilesWorkflow()) {
            previousSelectedPhotos.removeAll { it == photoId }
        } else {
            currentSelectedPhotos.removeAll { it == photoId }
        }

        // Outside the multi-tile workflow the previous list is not changed above, so a photo that
        // was also selected earlier returns to the already-selected state instead of being
        // cleared; only a full unselect forgets the position and the AI pick uris.
        if (previousSelectedPhotos.contains(photoId)) {
            GallerySelectedManager.select(bean, State.STATE_ALREADY_SELECTED)
        } else {
            // Action after ensuring unselected.
            unRememberLastIndex(bean)
            GallerySelectedManager.unselect(bean)
            updateAiPickSelectedUris(photoId!!, isSelected = false)
        }

        // The listener hears about the unselect in both cases, including when the photo went back
        // to already-selected.
        gallerySelectListener?.internalPhotoUnselected(
            null,
            null,
            photo,
            isFromClick
        )
    }

    /**
     * The result of getPhotoSelectedStatus; PREVIOUS_SELECTED leads the tap handlers to ask for
     * confirmation before selecting again.
     */
    enum class SelectedStatus {
        SELECTED,
        UNSELECTED,
        PREVIOUS_SELECTED,
    }

    /**
     * The fragment's activity comes first; otherwise the context itself only when it is an
     * Activity. A context wrapped around an activity gives null here, unlike unwrap().
     */
    internal fun getActivity(): Activity? {
        return mGallerysFragment?.activity ?: context as? Activity
    }

    // The controller holds its callback weakly, so the pending one is kept here until it answers.
    private var faceDetectCallback: FaceDetectController.FaceDetectCallback? = null

    /**
     * Detects the faces of the photo and hands the result (null when the image fails to load) to
     * onDone on the main thread.
     */
    internal fun doFaceDetect(photo: Photo, onDone: (WDFaceResult?) -> Unit) {
        // Both failure and result go to onDone, failure as null. Storing the callback replaces any
        // earlier one, so this field keeps only the latest detection's callback alive.
        val callback = object : FaceDetectController.FaceDetectCallback {
            override fun onFailed() = onDone(null)
            override fun onResult(result: WDFaceResult?) = onDone(result)
        }
        faceDetectCallback = callback
        FaceDetectController.getInstance().detectFaces(photo, FaceDetectController.FaceDetectCallbackWrapper(callback))
    }

    /**
     * The tag depends on this instance's hashCode, so showGalleries, goBackIfNeeded,
     * setPreviousSourceLocation and findGalleryFragment all refer to this view's own fragment.
     */
    private fun getFragmentTag(): String {
        return "GallerysFragment" + hashCode()
    }

    /**
     * The current list wins over the previous one. In the multi-tile workflow a previously
     * selected photo counts as SELECTED, so no "already selected" prompt appears there.
     */
    private fun getPhotoSelectedStatus(photo: Photo): SelectedStatus {
        val uniquePhotoId = photo.uniquePhotoId
        return if (currentSelectedPhotos.contains(uniquePhotoId)) {
            SelectedStatus.SELECTED
        } else if (previousSelectedPhotos.contains(uniquePhotoId)) {
            if (enterMultiTilesWorkflow()) SelectedStatus.SELECTED else SelectedStatus.PREVIOUS_SELECTED
        } else {
            SelectedStatus.UNSELECTED
        }
    }

    /**
     * Returns zero, one or two entries; when thumbnail and path are the same string, the set keeps
     * one.
     */
    private fun getUniquePhotoUris(photoId: UniquePhotoId): Set<String> {
        return setOfNotNull(
            photoId.thumbnail?.takeIf { it.isNotEmpty() },
            photoId.path?.takeIf { it.isNotEmpty() },
        )
    }

    /**
     * An empty set returns false at once; otherwise a match on either the thumbnail or the path is
     * enough.
     */
    private fun containsAiPickUri(photoId: UniquePhotoId, uriSet: Set<String>): Boolean {
        if (uriSet.isEmpty()) return false
        val thumbnailMatched = photoId.thumbnail?.let { uriSet.contains(it) } == true
        val pathMatched = photoId.path?.let { uriSet.contains(it) } == true
        return thumbnailMatched || pathMatched
    }

    /**
     * Returns null when the bottom bar or its drawable is missing. Setting the mutated drawable
     * back makes the view draw the copy that will be tinted.
     */
    private fun getMutableFullScreenDrawable(): Drawable? {
        val fullScreenIcon = binding?.selectPhotoBottomBar?.fullScreenView ?: return null
        val drawable = fullScreenIcon.drawable?.mutate() ?: return null
        // Mutate so tinting this icon does not affect other users of the same drawable
        fullScreenIcon.setImageDrawable(drawable)
        return drawable
    }

    /**
     * The first branch that matches wins: hidden flag or visible AI banner hides the bar;
     * best-photo-only with controls gets that style; best-photo-only on the local library without
     * controls hides it; anything else gets the default style.
     */
    internal fun refreshBottomBar() {
        val bottomBar = binding?.selectPhotoBottomBar ?: return
        val rootView = bottomBar.root
        val selectAllIcon = bottomBar.ivCheckmark
        val selectAllText = bottomBar.photosSelectAll
        // Hiding the bar also turns off GallerySelectedManager.bottomBarEnabled, so the gallery
        // does not reserve room for it.
        if (isHideBottomBar || isAiPickBannerVisible()) {
            rootView.visibility = GONE
            GallerySelectedManager.bottomBarEnabled = false
        } else if (isBestPhotoOnlyMode && shouldShowBestPhotoOnlyControls()) {
            applyBestPhotoOnlyBottomBarStyle()
        } else if (isBestPhotoOnlyMode && isViewingLocalGallerySource()) {
            // Best-photo-only mode without its controls: hide the whole bar.
            rootView.visibility = GONE
            GallerySelectedManager.bottomBarEnabled = false
        } else {
            applyDefaultBottomBarStyle()
            // In the default style, visibility follows the page data: a page with photos and no
            // albums shows the bar.
            rootView.visibility = if (showBottomBar) VISIBLE else GONE
            GallerySelectedManager.bottomBarEnabled = showBottomBar
            if (hideBottomSelectAll()) {
                selectAllText.visibility = GONE
                selectAllIcon.visibility = GONE
            } else {
                selectAllText.visibility = VISIBLE
                selectAllIcon.visibility = VISIBLE
                if (shouldShowBestPhotoOnlyControls()) {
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
                    // If the page's minimum count is at least its maximum (for example min 20, max
                    // 20), the label offers deselect even without a clear-select status.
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

    // =============== AI Pick (is-best) banner ===============

    private fun refreshAiPickBanner() {
        // Hides or shows the AI pick banner, updates its texts and the CTA-displayed event, then
        // reflows the bottom bar and the gallery inset to match.
        val banner = binding?.selectPhotoAiPickBanner ?: return
        val scoreConfigEnabled = BestPhotoConfigHelper.scoreOverrideApplied
        // Every condition must hold; for example, with a count of 20 but only 99 local images
        // loaded, the banner stays hidden.
        val shouldShow = scoreConfigEnabled
            && aiPickPhotoCount > 0
            && hasLoadedEnoughLocalPhotosForAiPickBanner()
            && currentSource == SOURCE.GALLERY_SOURCE_LOCAL
            && isLocalLibraryTabSelected
            && !isHalfScreenSelectMode
            && !isBestPhotoOnlyMode
            && !isLibraryDateFilterActive
        banner.root.visibility = if (shouldShow) VISIBLE else GONE

        if (shouldShow) {
            banner.tvAiPickTitle.text = context.getString(R.string.fplib_ai_pick_banner_title, aiPickPhotoCount)
            banner.tvAiPickBtnText.text = context.getString(R.string.fplib_ai_pick_banner_button, aiPickPhotoCount)
            // The event goes out only on a hidden-to-shown change while tracking is enabled; the
            // flag below is updated on every call, so hiding and showing again sends another
            // event.
            if (!wasAiPickBannerVisibleForTracking && GalleryAmplitudeHelper.isTrackingEnabled()) {
                TrackEventManager.dispatch(PhotoSelectionSelectBestPhotosCtaDisplayedEvent().apply {
                    selectedPhotoCount = aiPickPhotoCount
                })
            }
        }
        wasAiPickBannerVisibleForTracking = shouldShow
        // refreshBottomBar checks whether the banner view is visible, so it must run after the
        // visibility above has been set.
        refreshBottomBar()
        // Mirror banner visibility into the gallery list so the last row isn't hidden behind the
        // floating banner.
        applyGalleryBottomInsetForAiPickBanner(shouldShow, banner.root)
    }

    /**
     * An empty best set leaves everything as it was. The manager is enabled before
     * refreshCurrentPage so the reloaded page already shows only the chosen photos.
     */
    private fun enterBestPhotoOnlyMode(
        bestPhotoUriSet: Set<String>,
        visiblePhotoUriSet: Set<String>,
        visiblePhotoUriList: List<String>
    ) {
        if (bestPhotoUriSet.isEmpty()) return
        BestPhotoOnlyModeManager.enableBestPhotoMode(
            bestPhotoUriSet,
            visiblePhotoUriSet,
            visiblePhotoUriList
        )
        isBestPhotoOnlyMode = true
        mGallerysFragment?.refreshCurrentPage()
        refreshBestPhotoOnlyControls()
        // Refreshing the banner after the flag is set hides it, since the banner is never shown in
        // this mode.
        refreshAiPickBanner()
    }

    /**
     * Returns the local images in the current list whose thumbnail path is a best photo, in
     * best-photo order. distinct() before withIndex keeps a duplicate uri at its first position:
     * the list [b, a, b] gives b→0, a→1.
     */
    private fun getBestPhotoOnlyVisiblePhotos(): List<BaseGalleryBean> {
        val bestPhotoUris = BestPhotoOnlyModeManager.getBestPhotoUriSet()
        if (bestPhotoUris.isEmpty()) return emptyList()
        // Position of each uri in the best-photo order, used to sort the visible photos
        val orderByUri = BestPhotoOnlyModeManager.getVisiblePhotoUriList()
            .distinct()
            .withIndex()
            .associate { it.value to it.index }
        // A bean missing from the order map gets a null key, which sortedBy places before all
        // indexed beans.
        return GallerySelectedManager.currentList
            .filter { bean ->
                bean.getSourceType() == SOURCE.GALLERY_SOURCE_LOCAL &&
                    bean.isImageType() &&
                    bestPhotoUris.contains(bean.getIconThumbnailPath())
            }
            .sortedBy { orderByUri[it.getIconThumbnailPath()] }
    }

    /**
     * The top-bar label, the action bar Cancel and the bottom bar are all driven by
     * shouldShowBestPhotoOnlyControls, so they stay consistent.
     */
    private fun refreshBestPhotoOnlyControls() {
        refreshTopBarLeftForBestPhotoOnly()
        if (shouldShowBestPhotoOnlyControls()) {
            installSystemActionBarCancel()
        } else {
            restoreSystemActionBar()
        }
        refreshBottomBar()
    }

    /**
     * The list of visible best photos is built before the cache is reset, so the deselect still
     * sees which photos were best.
     */
    private fun clearBestPhotoOnlySelection() {
        GalleryClickManager.clickDeselectAll(currentSource, getBestPhotoOnlyVisiblePhotos())
        BestPhotoOnlyModeManager.resetCache()
    }

    /**
     * Used when an AI pick replaces the selection. The id snapshot and its Photo objects are made
     * first, because the lists and the manager state are cleared afterwards.
     */
    private fun clearCurrentSelectionForAiPickReplacement() {
        val selectedIds = currentSelectedPhotos.toList()
        if (selectedIds.isEmpty()) return

        val selectedIdSet = selectedIds.toSet()
        val removedPhotos = selectedIds.map { it.toGalleryBean().toFPPhoto() }
        currentSelectedPhotos.removeAll(selectedIdSet)
        if (enterMultiTilesWorkflow()) {
            previousSelectedPhotos.removeAll { it in selectedIdSet }
        }
        lastSelectedPhoto = null
        // The remembered tap position and its source are dropped, since the item they point to is
        // no longer selected.
        GalleryClickManager.selectedPosition = -1
        GalleryClickManager.currentSource = null
        GallerySelectedManager.clearAllSelected()
        // clearAllSelected also removed the already-selected marks, so the remaining previous ids
        // are marked again.
        if (previousSelectedPhotos.isNotEmpty()) {
            GallerySelectedManager.setGallerysState(
                previousSelectedPhotos.map { it.toGalleryBean() },
                State.STATE_ALREADY_SELECTED,
            )
        }
        BestPhotoOnlyModeManager.resetCache()
        // Each removed photo is reported as a non-click unselect, after the state changes above,
        // so the listener sees the final state.
        removedPhotos.forEach { photo ->
            gallerySelectListener?.internalPhotoUnselected(null, null, photo, false)
        }
        refreshTitleAndMenu()
        refreshBottomBar()
    }

    /**
     * The AI pick only selects local photos, so selected photos from other sources are unselected
     * first. filter builds a copy, so unselecting while looping is fine; the refreshes run only if
     * something was removed.
     */
    private fun clearNonLocalSelectionForAiPick() {
        val nonLocalSelectedPhotos = currentSelectedPhotos.filter { photoId ->
            photoId.source != Source.Local
        }
        nonLocalSelectedPhotos.forEach { photoId ->
            unselectPhoto(
                photo = photoId.toGalleryBean().toFPPhoto(),
                isFromClick = false,
            )
        }
        if (nonLocalSelectedPhotos.isNotEmpty()) {
            refreshTitleAndMenu()
            refreshBottomBar()
            refreshAiPickBanner()
        }
    }

    /**
     * In best-only mode, all visible best photos are deselected, and the event is tracked only in
     * the JallaTor app. Otherwise only selected beans flagged as best photos are deselected.
     */
    private fun deselectAllBestPhotos() {
        if (isBestPhotoOnlyMode) {
            if (GalleryAmplitudeHelper.isJallaTorApp()) {
                TrackEventManager.dispatch(
                    BestPhotosSelectPhotosSelectAllClickedEvent().apply {
                        photoSource = "deselect_all"
                    },
                )
            }
            clearBestPhotoOnlySelection()
            return
        }
        // Outside best-photo-only mode, only photos that are both selected and flagged as best are
        // deselected; other selected photos stay.
        val selectedBestPhotos = GallerySelectedManager.getSelectedGallerys()
            .filter(BaseGalleryBean::isBestPhoto)
        GalleryClickManager.clickDeselectAll(currentSource, selectedBestPhotos)
    }

    /**
     * Delegates to the listener and reports false when there is none; many branches swap the roles
     * of the two id lists on this answer.
     */
    fun enterMultiTilesWorkflow(): Boolean {
        return gallerySelectListener?.enterMultiTilesWorkflow() ?: false
    }

    /**
     * Each id adds its thumbnail and then its path when non-empty; distinct keeps the first place,
     * so ids (t1, p1) and (t1, p2) give [t1, p1, p2].
     */
    private fun buildSelectedUriList(): List<String> {
        return buildList {
            currentSelectedPhotos.forEach { photoId: UniquePhotoId ->
                photoId.thumbnail?.takeIf { it.isNotEmpty() }?.let(::add)
                photoId.path?.takeIf { it.isNotEmpty() }?.let(::add)
            }
        }.distinct()
    }

    /**
     * Uris to keep out of the AI pick. Normally all current and previous photos are excluded. When
     * replacing, current photos may be picked again, and so may previous ids that are also
     * current: with current {A} and previous {A, B}, only B's uris are excluded.
     */
    private fun buildAiPickExcludeUriSet(replaceCurrentSelection: Boolean = false): Set<String> {
        val excludePhotoUris = HashSet<String>()
        val replacedSelectionIds = if (replaceCurrentSelection) {
            currentSelectedPhotos.toSet()
        } else {
            emptySet()
        }
        if (!replaceCurrentSelection) {
            currentSelectedPhotos.forEach { addAiPickExcludeUris(excludePhotoUris, it) }
        }
        previousSelectedPhotos.forEach { photoId ->
            if (photoId !in replacedSelectionIds) {
                addAiPickExcludeUris(excludePhotoUris, photoId)
            }
        }
        return excludePhotoUris
    }

    /**
     * The ordered filter always runs first, before any filters set by the caller.
     */
    private fun buildAiPickPrePhotoFilters(): List<PhotoFilter> {
        return listOf(aiPickOrderedPhotoFilter) + aiPickAdditionalPrePhotoFilters
    }

    /**
     * Asks the listener whether the photo may be added and writes the caller's fromWhere into the
     * params first. The cannot-select and file-too-large types get their dialog here unless the
     * app handles them itself.
     */
    private fun checkPhotoAddValid(
        albumName: String?,
        photo: Photo,
        params: CustomParams,
    ): PhotoWillSelectReturnType {
        val gallerySelectListener = this.gallerySelectListener ?: return PhotoWillSelectReturnType.CAN_SELECT
        params.fromWhere = selectPhotoParams?.fromWhere
        val type = gallerySelectListener.internalPhotoWillSelect(albumName, photo, params)
        if (type == PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG && !type.interceptByApp) {
            showCannotSelectDialog(type)
        } else if (type == PhotoWillSelectReturnType.FILE_TOO_LARGE && !type.interceptByApp) {
            showFileTooLargeDialog(type)
        }
        // The listener must not return null here.
        return type!!
    }

    /**
     * Returns null for an activity that is finishing or destroyed, so no fragment transaction
     * starts on it; any other context passes through.
     */
    private fun Context?.finishableInstanceOrNull(): Context? {
        if (this == null) return null

        if (this is Activity && (this.isFinishing || this.isDestroyed)) {
            return null
        }
        return this
    }

    /**
     * Adds a fragment with no container under this view's tag, only when none exists yet.
     * commitAllowingStateLoss lets the commit go through even after the activity state has been
     * saved.
     */
    private fun attachGalleryFragment() {
        if (findGalleryFragment() == null) {
            getActivity()?.finishableInstanceOrNull()?.let {
                val newFragment = BaseGallerysFragment.FACTORY.createGallerysFragment(false)
                mGallerysFragment = newFragment
                (this.getActivity() as? FragmentActivity)?.apply {
                    supportFragmentManager.beginTransaction().add(newFragment, getFragmentTag())
                        .commitAllowingStateLoss()
                }
            }
        }
    }

    private fun findGalleryFragment(): BaseGallerysFragment? {
        // The fragment is looked up through getActivity first. If that fails, the context chain is
        // unwrapped and BaseActivity or another FragmentActivity is searched. Any other fragment type
        // returns null.
        var fragment = (getActivity() as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag(getFragmentTag())
        if (fragment == null) {
            context.unwrap()?.let {
                when (it) {
                    is BaseActivity -> fragment = it.supportFragmentManager.findFragmentByTag(getFragmentTag())

                    is FragmentActivity -> fragment = it.supportFragmentManager.findFragmentByTag(getFragmentTag())

                }
            }

        }

        // A fragment of another type under this tag yields null.
        return fragment as? BaseGallerysFragment
    }

    /**
     * Follows baseContext from wrapper to wrapper until an Activity turns up; a
     * ContextThemeWrapper around an activity gives that activity, and a chain that ends in a plain
     * context gives null.
     */
    private fun Context?.unwrap(): Activity? {
        var context = this
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    /**
     * The id lists are cleared only in the multi-tile workflow; the manager's selection and
     * lastSelectedPhoto are always cleared.
     */
    private fun clearAllSelectedPhotoInfo() {
        if (enterMultiTilesWorkflow()) {
            currentSelectedPhotos.clear()
            previousSelectedPhotos.clear()
        }

        GallerySelectedManager.clearAllSelected()
        lastSelectedPhoto = null
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 4 dp at density 2.625 is 10.5,
     * which becomes 11.
     */
    private fun dp2px(dp: Float): Int {
        return (0.5F + dp * resources.displayMetrics.density).toInt()
    }

    /**
     * Invalidating the options menu makes the activity rebuild it, so menu items that depend on
     * the selection count are updated too.
     */
    internal fun refreshTitleAndMenu() {
        updateTitleText()
        mGallerysFragment?.activity?.invalidateOptionsMenu()
    }

    /**
     * Waits for a layout pass; the listener removes itself on its first call. When the bar still
     * has no height, a new attempt is posted, which registers a fresh listener.
     */
    fun refreshBackTopBar() {
        binding?.backTopBar?.root?.let { backTopBar ->
            backTopBar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    backTopBar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (backTopBar.height > 0) {
                        adjustBackTopBarImageSize(backTopBar)
                    } else {
                        backTopBar.post {
                            refreshBackTopBar()
                        }
                    }
                }
            })
        }
    }

    /**
     * Only the multi-tile workflow resizes the image. With a 40 dp bar at density 3 (120 px) the
     * size is min(120 − 12, 108) = 108 px; a 30 dp bar (90 px) gives 78 px. Width and height both
     * end up at that size.
     */
    private fun adjustBackTopBarImageSize(backTopBar: View) {
        if (!enterMultiTilesWorkflow()) return
        val topBarHeight = backTopBar.height
        if (topBarHeight <= 0) return

        val maxImageHeight = dp2px(36f)
        val availableHeight = topBarHeight - dp2px(4f)
        val imageSize = max(0, minOf(availableHeight, maxImageHeight))
        binding?.backTopBar?.apply {
            ivRight.updateLayoutParams<ViewGroup.LayoutParams> {
                width = imageSize
                height = if (width < imageSize) imageSize / 2 else imageSize
            }
        }
    }

    /**
     * When the last line of the selected-count text is cut off, newlines become spaces so the text
     * can use the width on one line, and a relayout is requested. With no layout yet, nothing
     * happens.
     */
    fun checkEllipsizeText() {
        binding?.backTopBar?.let { topBarBinding ->
            val lineCount = topBarBinding.selectedPhotoNum.layout?.lineCount ?: 0
            val hasEllipsized = lineCount > 0 &&
                topBarBinding.selectedPhotoNum.layout.getEllipsisCount(lineCount - 1) > 0
            if (topBarBinding.selectedPhotoNum.text == null) {
                return@let
            } else {
                if (hasEllipsized) {
                    topBarBinding.selectedPhotoNum.text =
                        topBarBinding.selectedPhotoNum.text.replace("\n".toRegex(), " ")
                    topBarBinding.selectedPhotoNum.requestLayout()
                }
            }
        }
    }

    /**
     * An empty hook that subclasses may override.
     */
    open fun checkAndRefreshTextBtnUI() {}

    /**
     * The bottom line's visibility follows how far the gallery has scrolled.
     */
    override fun onScrollOffsetChanged(scrollOffset: Int) {
        showBottomLine(scrollOffset)
    }

    private fun initGallery() {
        val context: Context = context ?: return
        // -1 means no theme was given, fall back to the default select photos theme
        val finalThemeId = if (themeId == -1) R.style.Theme_VPI_SelectPhotos else themeId
        val contextThemeWrapper: Context = ContextThemeWrapper(context, finalThemeId)
        // inflate the xml
        LayoutInflater.from(context).cloneInContext(contextThemeWrapper).inflate(R.layout.fplib_layout_select_photo, this)
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams = lp
        // init the binding
        binding = FplibLayoutSelectPhotoBinding.bind(this)
        initTopBar()
        initBottomBar()
        initPermissionBar()
        initAiPickBanner()


        // The selection limit comes from the photo book interface's maxCount, or -1 without that
        // interface. excludeWebp is a shared flag, reset here for every new picker.
        GallerySelectedManager.selectionLimit = FPLib.getInstance().selectPhotoPhotoBookInterface?.maxCount ?: -1
        GalleryMimeTypeManager.excludeWebp = false
    }

    /**
     * Delegates source setup to SelectPhotoSourceManager, telling it whether a recent album is
     * wanted.
     */
    private fun initGallerySource(isSelectNeedShowRecent:Boolean) {
       SelectPhotoSourceManager.updateGallerySource(isSelectNeedShowRecent)
    }

    /**
     * Sets up the top bar: visibility from isShowTopBar, and click handlers for the left, chat-bot
     * and right buttons.
     */
    private fun initTopBar() {
        binding?.let {
            it.layoutTopbar.let { bar ->
                bar.root.visibility = if (isShowTopBar) View.VISIBLE else View.GONE
                // In best-photo-only mode the left button acts as Cancel. Otherwise it only
                // reports back when goBackIfNeeded returns true; the event is posted even when the
                // listener is not an ISelectPhotoListenerV2.
                bar.textViewLeft.setOnClickListener { view ->
                    if (shouldShowBestPhotoOnlyControls()) {
                        onBestPhotoOnlyCancelClicked()
                        return@setOnClickListener
                    }
                    if (!goBackIfNeeded()) return@setOnClickListener
                    (gallerySelectListener as? ISelectPhotoListenerV2)?.onBack()
                    EventBus.getDefault().post(SelectPhotoTopBarLeftButtonEvent())
                }
                bar.btnChatBot.setOnClickListener { view ->
                    // chat bot button click event
                    (gallerySelectListener as? ISelectPhotoListenerV2)?.onChatBot()
                }
                // Done is reported to a V2 listener, and the event bus always gets the
                // right-button event.
                bar.textViewRight.setOnClickListener { view ->
                    // right top button click event
                    (gallerySelectListener as? ISelectPhotoListenerV2)?.onDone()
                    EventBus.getDefault().post(SelectPhotoTopBarRightButtonEvent())
                }
            }
        }
    }

    /**
     * The select-all handler picks its action by comparing the current label with known strings.
     * Both best-photo-only labels and the default labels map here, and any other text, such as
     * "select all photos", falls through to selectAll().
     */
    private fun initBottomBar(){
        binding?.let {
            it.selectPhotoBottomBar.let { bar ->
                val primary = context.colorPrimary
                val alpha = Color.argb(240, Color.red(primary), Color.green(primary), Color.blue(primary))
                bar.root.setBackgroundColor(alpha)
                val primaryDark = context.colorPrimaryDark
                bar.bottomLine.setBackgroundColor(primaryDark)
                // The button is disabled only while this handler runs; work that the select-all
                // path starts in coroutines can still be going on after it is enabled again.
                bar.photosSelectAll.setOnClickListener { view ->
                    bar.photosSelectAll.isEnabled = false
                    val text = bar.photosSelectAll.text.toString()
                    when (text) {
                        context.getString(R.string.fplib_best_photo_only_deselect) -> {
                            deselectAllBestPhotos()
                            refreshBottomBar()
                        }
                        context.getString(R.string.fplib_best_photo_only_select) -> {
                            selectAllBestPhotos()
                            refreshBottomBar()
                        }
                        context.getString(R.string.g_deselect_all_best_photos) -> deselectAllBestPhotos()
                        context.getString(R.string.g_deselect_all_photos) -> unselectAll()
                        context.getString(R.string.g_select_all_best_photos) -> selectAllBestPhotos()
                        else -> selectAll()
                    }
                    bar.photosSelectAll.isEnabled = true
                }
                // A running select-all is told to stop before the preview opens over it.
                bar.fullScreenView.setOnClickListener { view ->
                    stopSelectAll()
                    gotoFullScreenPreview()
                }
            }

        }
    }

    /**
     * Both permission-bar buttons forward to the gallery fragment and do nothing before
     * showGalleries has set it.
     */
    private fun initPermissionBar(){
        binding?.let {
            it.selectPhotoPermissionBar.let { bar ->
                bar.tvAddMorePhotos.setOnClickListener {
                    mGallerysFragment?.onAddMorePhotosClick()
                }
                bar.tvAccessAllPhotos.setOnClickListener {
                    mGallerysFragment?.onAccessAllPhotosClick()
                }
            }
        }
    }

    /**
     * Hooks up the AI pick button. During construction the count is still 0, so this first refresh
     * leaves the banner hidden.
     */
    private fun initAiPickBanner() {
        binding?.selectPhotoAiPickBanner?.let { bar ->
            bar.btnAiPick.setOnClickListener { onAiPickClick() }
            refreshAiPickBanner()
        }
    }

    /**
     * Builds the starting selection from the listener. Preview ids go to the current list in the
     * plain select and single-choice modes and to the previous list otherwise; a non-empty
     * selectedPhotoIdList then replaces the current list. Without preview ids, both lists and the
     * manager's selection are cleared.
     */
    private fun initSelectedPhotos() {

        val previewIds = gallerySelectListener?.previewPhotoIdList
        val selectedPhotoIdList = gallerySelectListener?.selectedPhotoIdList
        // 初始化已选择photo
        var hasPhotoWillBeSelected = false
        if (!previewIds.isNullOrEmpty()) {
            if (pickerMode == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO || pickerMode == SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE){
                currentSelectedPhotos.clear()
                currentSelectedPhotos.addAll(previewIds)
            }else{
                previousSelectedPhotos.clear()
                previousSelectedPhotos.addAll(previewIds)
            }

            if (!selectedPhotoIdList.isNullOrEmpty()) {
                currentSelectedPhotos.clear()
                currentSelectedPhotos.addAll(selectedPhotoIdList)
            }
        } else {
            currentSelectedPhotos.clear()
            previousSelectedPhotos.clear()
            GallerySelectedManager.clearAllSelected()
        }

        val selectPhotoCommonInterface = FPLib.getInstance().selectPhotoCommonInterface
        // Photos will be preselected from the photo book only while the common interface is
        // loading, and only when there are no params, or in the calendar workflow when no new
        // calendar is being created.
        if (selectPhotoCommonInterface != null && selectPhotoCommonInterface.isLoading) {
            hasPhotoWillBeSelected = if (selectPhotoParams == null) {
                true
            } else if (isMDCalendarWorkflow){
                selectPhotoParams?.isCreateNewCalendar == false
            } else false
        }
        if (selectPhotoCommonInterface != null) {
            // The apps of this program (APP_NAME has no card, retail, GIF or poster app) also need isSAApp().
            hasPhotoWillBeSelected =  AppInfo.isSAApp() && selectPhotoCommonInterface.isLoading && hasPhotoWillBeSelected
        } else {
            hasPhotoWillBeSelected = false
        }

        val mInterface: FPLibInterface.ISelectPhotoPhotoBookInterface? =
            FPLib.getInstance().selectPhotoPhotoBookInterface
        // The book's chosen photos replace the previous list. With isChangeLayout, ids already
        // current are dropped first so they are not marked twice.
        if (hasPhotoWillBeSelected && (mInterface != null)) {
            previousSelectedPhotos.clear()
            val selectedPhoto: ArrayList<UniquePhotoId> = mInterface.selectedPhotos
            // drop photos that are already in the current selection
            if(isChangeLayout){
                selectedPhoto.removeIf { currentSelectedPhotos.contains(it) }
            }
            previousSelectedPhotos.addAll(selectedPhoto)
        }
        // Previous ids normally show as already selected; in the multi-tile workflow they show as
        // plainly selected, as getPhotoSelectedStatus also treats them.
        var state = State.STATE_ALREADY_SELECTED
        if (enterMultiTilesWorkflow()) {
            state = State.STATE_SELECTED
        }
        GallerySelectedManager.setGallerysState(previousSelectedPhotos.map { it.toGalleryBean() }, state)
        // Current ids are applied after previous ones, so an id in both lists ends up plainly
        // selected.
        GallerySelectedManager.setGallerysState(currentSelectedPhotos.map { it.toGalleryBean() }, State.STATE_SELECTED)
        // Best-photo flags are updated before the banner refresh, so the banner reflects the new
        // selection.
        BestPhotoOnlyModeManager.markBestPhotosInSelection()
        refreshAiPickBanner()
    }

    /**
     * Opens the full-screen preview at the last selected photo, or with an empty gallery id when
     * nothing was selected.
     */
    private fun gotoFullScreenPreview() {
        val fragmentActivity = getActivity() as? FragmentActivity ?: return
        GalleryPreviewActivity.startActivity(
            fragmentActivity,
            galleryId = lastSelectedPhoto?.getGalleryId() ?: ""
        )
    }

    /**
     * Besides checking the field, this adopts a loading dialog fragment found under the shared
     * tag, such as one recreated after a configuration change, so no second pick starts.
     */
    private fun hasActiveAiPickLoadingDialog(activity: FragmentActivity): Boolean {
        if (aiPickLoadingDialog != null) return true
        val fragment = activity.supportFragmentManager.findFragmentByTag("BaseSelectPhotoView.AiPickLoadingDialog")
        if (fragment is BestPhotoLoadingDialog) {
            aiPickLoadingDialog = fragment
            return true
        }
        return false
    }

    /**
     * Counts the local images among GallerySelectedManager.selectedBeans; the banner needs at
     * least 100, so 99 fails and 100 passes.
     */
    private fun hasLoadedEnoughLocalPhotosForAiPickBanner(): Boolean {
        val localPhotoCount = GallerySelectedManager.selectedBeans.count { item ->
            item.getSourceType() == SOURCE.GALLERY_SOURCE_LOCAL && item.isImageType()
        }
        return localPhotoCount >= 100
    }

    /**
     * Select-all is hidden in single, change-layout and add-pages modes, when the listener
     * disables it, or when the page already holds previously selected images.
     */
    private fun hideBottomSelectAll(): Boolean {
        return isSingleSelectMode || isChangeLayout || isSelectPhotoAddPagesMode ||
                (gallerySelectListener?.disableSelectAll() == true) || hideBottomSelectAll
    }

    /**
     * Only dismisses; the instance stays in progressDialog and showProgress reuses it.
     */
    internal fun hideProgress() {
        progressDialog?.dismiss()
    }

    /**
     * The first call saves the display options, so later calls cannot overwrite the original with
     * the modified ones. Home-as-up is switched off and a Cancel text goes next to the home
     * subtitle.
     */
    private fun installSystemActionBarCancel() {
        val appCompatActivity = getActivity() as? AppCompatActivity ?: return
        val actionBar = appCompatActivity.supportActionBar ?: return
        if (savedActionBarDisplayOptions == null) {
            savedActionBarDisplayOptions = actionBar.displayOptions
        }
        actionBar.setDisplayHomeAsUpEnabled(false)
        actionBar.setHomeButtonEnabled(false)

        val homeSubtitle = appCompatActivity.findViewById<TextView?>(R.id.home_subtitle) ?: return
        // The Cancel view goes into the subtitle's parent LinearLayout; if the subtitle or a
        // LinearLayout parent is missing, only the home button changes are applied.
        val actionBarRightContainer = homeSubtitle.parent as? LinearLayout ?: return
        // Any earlier Cancel view is removed first, so repeated calls leave at most one.
        bestPhotoOnlyActionBarView?.let { actionBarRightContainer.removeView(it) }

        val cancelView = TextView(appCompatActivity).apply {
            text = context.getString(R.string.fplib_best_photo_only_cancel)
            TextViewCompat.setTextAppearance(this, R.style.ActionMenuText_Jallator)
            isAllCaps = false
            setTextColor(ContextCompat.getColor(context, android.R.color.white))
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp2px(16f), 0, dp2px(8f), 0)
            isClickable = true
            isFocusable = true
            setBackgroundResource(com.facebook.R.drawable.abc_item_background_holo_dark)
            setOnClickListener { onBestPhotoOnlyCancelClicked() }
        }

        // Inserting at the subtitle's index puts Cancel just before it; coerceAtLeast(0) turns a
        // -1 index into the first slot.
        actionBarRightContainer.addView(
            cancelView,
            actionBarRightContainer.indexOfChild(homeSubtitle).coerceAtLeast(0),
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
        bestPhotoOnlyActionBarView = cancelView
    }

    /**
     * Reads the banner view's actual visibility, so the result follows the last
     * refreshAiPickBanner call.
     */
    private fun isAiPickBannerVisible(): Boolean {
        return binding?.selectPhotoAiPickBanner?.root?.isVisible == true
    }

    /**
     * Matches the photo's thumbnail or path against the cached best-photo uris.
     */
    private fun isAiPickSelectedPhoto(photoId: UniquePhotoId): Boolean {
        return containsAiPickUri(photoId, BestPhotoOnlyModeManager.cachedBestPhotoUris)
    }

    /**
     * Before showGalleries there is no fragment and every source passes; afterwards only events
     * from the fragment's current source are handled.
     */
    private fun isEventFromActiveGallerySource(source: SOURCE): Boolean {
        val activeSource = mGallerysFragment?.currentGallerySource ?: return true
        return source == activeSource
    }

    /**
     * Online photos are checked against ppiOnline and local ones against ppiLocal, both with the
     * slot size, a scale of 1.0 and the Fill option.
     */
    private fun isLowResolution(photo: Photo): Boolean {
        resolutionParam ?: return false
        val param = resolutionParam!!
        val from = photo.from
        val ppi = if (from != Source.Local) param.ppiOnline else param.ppiLocal
        return Utils.isLowResolution(
            from,
            photo.width,
            photo.height,
            1.0f,
            false,
            PhotoEditHelperBase.ProperRectOption.Fill,
            param.slotSize,
            ppi
        )
    }

    /**
     * True when a GalleryPreviewActivity is on top and the activity stopped last is this view's
     * activity or another preview. onGalleryClicked then still handles taps coming from the
     * preview, although onStop has cleared isActive.
     */
    private fun isNextToPreviewActivity(): Boolean {
        val currentActivity = GalleryLib.currentActivity
        val activity = getActivity()
        val lastStoppedActivity = GalleryLib.lastStoppedActivityRef?.get()
        return currentActivity is GalleryPreviewActivity &&
            (lastStoppedActivity == activity || lastStoppedActivity is GalleryPreviewActivity)
    }

    /**
     * True when the book interface's minimum count is at least its maximum, e.g. min 20 and max
     * 20; refreshBottomBar then offers deselect.
     */
    private fun isReachedPageMaxPhotoNum(): Boolean {
        val isppbi = FPLib.getInstance().selectPhotoPhotoBookInterface
        return isppbi != null &&
            isppbi.getMinCount() >= isppbi.getMaxCount()
    }

    private fun isTablet(): Boolean = DeviceUtil.isPossibleTabletDevice(context)

    /**
     * Uses the fragment's current source, not currentSource, and also needs the local library tab.
     */
    private fun isViewingLocalGallerySource(): Boolean {
        return mGallerysFragment?.currentGallerySource == SOURCE.GALLERY_SOURCE_LOCAL &&
            isLocalLibraryTabSelected
    }

    /**
     * The check runs only when it is switched on, a slot size is given and both ppi values are
     * positive; any missing part turns it off.
     */
    private fun needCheckResolution(): Boolean {
        resolutionParam ?: return false
        val param = resolutionParam!!
        return param.checkLowResolutionBeforeSelect &&
                param.slotSize != null &&
                param.ppiOnline > 0 &&
                param.ppiLocal > 0
    }

    /**
     * Fire-and-forget on the view-tree lifecycle owner's scope. If the view has no such owner,
     * nothing launches and the listener is never told about the selection.
     */
    private fun notifyPhotoSelected(
        photo: Photo,
        faceResult: WDFaceResult?,
        finish: Boolean = false
    ) {
        val viewTreeObserver = this.findViewTreeLifecycleOwner()
        viewTreeObserver?.lifecycleScope?.launch {
            awaitNotifyPhotoSelected(photo, faceResult, finish)
        }
    }

    /**
     * Starts the AI pick. Example: a target of 30 with 10 photos selected, 4 of them local, asks
     * for 26 more. With 30 or more selected, the user is asked whether to replace the selection.
     */
    private fun onAiPickClick() {
        val activity = getActivity() as? FragmentActivity ?: return
        val newPhotoCount = aiPickPhotoCount
        if (newPhotoCount <= 0) {
            return
        }
        if (GalleryAmplitudeHelper.isJallaTorApp()) {
            TrackEventManager.dispatch(
                PhotoSelectionSelectBestPhotosCtaClickedEvent().apply {
                    selectedPhotoCount = newPhotoCount
                }
            )
        }
        // Recorded with TrackRepository on every click; the event above goes out only when
        // isJallaTorApp() is true.
        TrackRepository.trackEventWithScreen("best_photo_ai_pick_cta_click", "select_photo")
        val currentSelectedCount = currentSelectedPhotos.size
        if (currentSelectedCount >= aiPickPhotoCount) {
            showAiPickReplaceSelectionDialog(
                activity = activity,
                selectedCount = currentSelectedCount
            )
            return
        }

        // Local photos already selected count toward the AI pick total
        val localSelectedCount = currentSelectedPhotos.filter { it.source == Source.Local }.size
        val pickCount = aiPickPhotoCount - localSelectedCount
        startAiPick(activity, pickCount)
    }

    /**
     * Merges the earlier best photos with the new results and switches to best-photo-only mode.
     * When neither brings any uri there is nothing to show and the method returns.
     */
    private fun onAiPickFinished(bestPhotos: List<BestPhotoItem>) {
        aiPickLoadingDialog = null
        if (bestPhotos.isEmpty() && BestPhotoOnlyModeManager.cachedBestPhotoUris.isEmpty()) {
            return
        }

        // Merge the cached best photo uris with the new AI pick results
        val fullDisplayList = BestPhotoOnlyModeManager.cachedVisibleList.ifEmpty {
            BestPhotoOnlyModeManager.cachedBestPhotoUris.toList()
        }
        val aiPickResultList = (fullDisplayList +
            bestPhotos.map { it.uri }.filter { it.isNotEmpty() }).distinct()
        val bestPhotoUriSet = aiPickResultList.toSet()
        // Selected uris are appended after the best photos so they stay visible: with selected uri
        // d the display list is [a, b, c, d], while the best set stays {a, b, c}.
        val mergedSelectedList = aiPickResultList +
                buildSelectedUriList()
        val displayUriList = mergedSelectedList.distinct()
        val displayUriSet = displayUriList.toSet()

        BestPhotoOnlyModeManager.cachedBestPhotoUris = bestPhotoUriSet
        BestPhotoOnlyModeManager.cachedVisibleList = aiPickResultList

        // Local beans whose thumbnail path is a best photo are flagged, so later filters on
        // isBestPhoto find them.
        GallerySelectedManager.selectedBeans.forEach { bean ->
            if (bean.getSourceType() == SOURCE.GALLERY_SOURCE_LOCAL &&
                bestPhotoUriSet.contains(bean.getIconThumbnailPath())
            ) {
                bean.isBestPhoto = true
            }
        }

        enterBestPhotoOnlyMode(
            bestPhotoUriSet = bestPhotoUriSet,
            visiblePhotoUriSet = displayUriSet,
            visiblePhotoUriList = displayUriList
        )
        // All best photos now shown are selected in one go through the click manager.
        GalleryClickManager.clickSelectAll(
            currentSource,
            getBestPhotoOnlyVisiblePhotos()
        )

        val highlightedCount = bestPhotoUriSet.size
        if (GalleryAmplitudeHelper.isJallaTorApp()) {
            TrackEventManager.dispatch(
                BestPhotosPhotoSelectionPageDisplayedEvent().apply {
                    photoCount = highlightedCount
                }
            )
        }
    }

    /**
     * Clearing non-local photos runs first, then the optional replacement, and only then the
     * merge, so the merge's selected uris hold only what is left.
     */
    private fun onAiPickLoadingFinished(
        bestPhotos: List<BestPhotoItem>,
        replaceCurrentSelection: Boolean
    ) {
        aiPickLoadingDialog = null
        clearNonLocalSelectionForAiPick()
        if (replaceCurrentSelection) {
            clearCurrentSelectionForAiPickReplacement()
        }
        onAiPickFinished(bestPhotos)
    }

    /**
     * The event carries the number of cached best uris before clearing resets it; the selection is
     * cleared before the mode is left.
     */
    private fun onBestPhotoOnlyCancelClicked() {
        val bestPhotoCount = BestPhotoOnlyModeManager.cachedBestPhotoUris.size
        if (GalleryAmplitudeHelper.isJallaTorApp()) {
            TrackEventManager.dispatch(BestPhotosSelectPhotosCancelClickedEvent().apply {
                selectedPhotoCount = bestPhotoCount
            })
        }
        clearBestPhotoOnlySelection()
        exitBestPhotoOnlyMode()
    }

    //---------------------------- Gallery Clicks Process ----------------------------
    private suspend fun onGalleryClicked(bean: BaseGalleryBean) {
        // Taps are handled while active, or while a preview launched from here is in front.
        val nextToPreviewActivity = isNextToPreviewActivity()
        if (isActive || nextToPreviewActivity) {
            // Only images are handled; other bean types are ignored. A tap also stops any
            // select-all that is running.
            if (bean.isImageType()) {
                stopSelectAll()
                if (!onPhotoClickProcess(bean)) return
                onPhotoClickPostProcess(bean)
            }
        }
    }

    // Handles a tapped photo: selects or unselects it directly, or shows a dialog whose listeners do the selection.
    private suspend fun onHalfScreenPhotoClickProcess(bean: BaseGalleryBean): Boolean {
        val photo = bean.toFPPhoto()
        val photoId = bean.toUniquePhotoId()

        // Radio mode unselects the previous pick before anything else, so at most one photo stays
        // picked.
        if (isRadioMode) {
            lastSelectedPhotoInRadioMode?.let { selected ->
                unselectPhoto(selected.toFPPhoto())
            }
        }

        // In the single modes, tapping the picked photo again unselects it and ends the tap.
        if (isSingleSelectMode || isSingleNoDuplicateSelectMode) {
            if (currentSelectedPhotos.contains(photoId)) {
                unselectPhoto(photo)
                return true
            }

            // When the picker stays open, the existing pick is dropped before the new one; any
            // exception from that is swallowed so the tap still goes on.
            if (notDismissAfterSelectPhoto) {
                try {
                    currentSelectedPhotos.firstOrNull()?.let {
                        unselectPhoto(it.toGalleryBean().toFPPhoto())
                    }
                } catch (e: Exception) {
                }
            }

            checkPhotoAddValid(albumName = null, photo = photo, params = CustomParams(true)).apply {
                // Unselectable types other than ASK_CONFIRM_SELECT end the tap here; the
                // cannot-select and file-too-large dialogs were already shown by
                // checkPhotoAddValid unless the app handles them.
                if (!isSelectable()) {
                    if (this === ASK_CONFIRM_SELECT) {
                        // Yes runs the type's own listener and selects after face detection; No
                        // moves on to the next step unless noClickToNext is set.
                        showConfirmDialog(this, { dialog, which ->
                            doFaceDetect(photo) {
                                this.okListener?.onClick(dialog, which)
                                selectPhoto(photo, faceResult = it)
                                dialog.dismiss()
                            }
                        }, { d, _ ->
                            d.dismiss()
                            if (!noClickToNext) {
                                onNextPressed()
                            }
                        })
                    }
                    return true
                }

                // A photo from an earlier selection needs confirmation unless the type is
                // COVER_CAN_SELECT or WARNING. The type's title and message are used when both are
                // present, otherwise the default already-selected alert.
                if (this != COVER_CAN_SELECT && getPhotoSelectedStatus(photo) == SelectedStatus.PREVIOUS_SELECTED && this != WARNING) {
                    if (!TextUtils.isEmpty(dialogMessage) && !TextUtils.isEmpty(dialogTitle)) {
                        alertAlreadySelectMessage(dialogTitle, dialogMessage, photo, { _, _ ->
                            doFaceDetect(photo) {
                                selectPhoto(photo, faceResult = it, finish = !notDismissAfterSelectPhoto)
                            }
                        }, null)
                    } else {
                        alertAlreadySelectMessage(
                            photo, positiveListener = { _, _ ->
                                doFaceDetect(photo) {
                                    selectPhoto(photo, faceResult = it, finish = !notDismissAfterSelectPhoto)
                                }
                            })
                    }
                    return true
                }

                // A WARNING with neither title nor message ends the tap without selecting.
                if (this === WARNING) {
                    if (TextUtils.isEmpty(dialogMessage) && TextUtils.isEmpty(dialogTitle)) {
                        return true
                    }
                    // Yes marks the photo isApplyAll before selecting; the second button selects
                    // without that mark.
                    alertAlreadySelectMessage(dialogTitle, dialogMessage, photo, { _, _ ->
                        doFaceDetect(photo) {
                            photo.isApplyAll = true
                            selectPhoto(photo, faceResult = it, finish = !notDismissAfterSelectPhoto)
                        }
                    }, { _, _ ->
                        doFaceDetect(photo) {
                            selectPhoto(photo, faceResult = it, finish = !notDismissAfterSelectPhoto)
                        }
                    })
                    return true
                }

                if (this === WARNING_CONTINUE) {
                    // The photo is selected only after Yes; No just closes the dialog.
                    showWarningDialog(this, yesListener = { d, i ->
                        this.okListener?.onClick(d, i)
                        d.dismiss()
                        doFaceDetect(photo) {
                            selectPhoto(photo, faceResult = it, finish = !notDismissAfterSelectPhoto)
                        }
                    })
                    return true
                }

                // A low-resolution photo opens the alert, and its buttons decide whether the photo
                // is kept.
                if (needCheckResolution() && isLowResolution(photo = photo)) {
                    alertLowResolutionMessage(selectedPhoto = photo)
                    return true
                }

                // The normal case: select after face detection, and finish unless the picker
                // should stay open.
                doFaceDetect(photo) {
                    selectPhoto(photo, faceResult = it, finish = !notDismissAfterSelectPhoto)
                }
                return true
            }
        }

        // Multiple-no-duplicate mode has its own flow and always returns from this block.
        if (isMultipleNoDuplicateMode) {
            checkPhotoAddValid(albumName = null, photo = photo, params = CustomParams(true)).apply {
                if (!isSelectable()) {
                    if (this === ASK_CONFIRM_SELECT) {
                        // Yes here only adds the id to currentSelectedPhotos, without updating the
                        // manager's state or notifying the listener.
                        showConfirmDialog(this, { d, i ->
                            this.okListener?.onClick(d, i)
                            if (!currentSelectedPhotos.contains(photoId)) {
                                currentSelectedPhotos.add(photoId)
                            }
                        }, { d, _ ->
                            d.dismiss()
                            if (!noClickToNext) {
                                onNextPressed()
                            }
                        })
                    }
                    return true
                }

                if (getPhotoSelectedStatus(photo) == SelectedStatus.PREVIOUS_SELECTED) {
                    alertAlreadySelectMessage(photo, positiveListener = { _, _ ->
                        selectPhoto(photo)
                    })
                    return true
                }

                // The photo is selected at once; the warning's Yes only runs the type's own
                // listener.
                if (this === WARNING_CONTINUE) {
                    showWarningDialog(this, yesListener = { d, i ->
                        okListener?.onClick(d, i)
                        d.dismiss()
                    })
                    selectPhoto(photo)
                    return true
                }
            }

            // A selectable photo that is already selected is unselected by the tap.
            if (currentSelectedPhotos.contains(photoId)) {
                unselectPhoto(photo)
                return true
            }

            awaitSelectPhoto(photo)
            return true
        }

        if (isSingleSelectMode) return true

        // Deselecting by tap on this general path needs enableDeselectPhoto; without it, tapping a
        // selected photo goes on to the checks below.
        if (currentSelectedPhotos.contains(photoId) && enableDeselectPhoto) {
            unselectPhoto(photo)
            return true
        }

        checkPhotoAddValid(
            albumName = null,
            photo = photo,
            params = CustomParams(true),
        ).apply {
            if (!isSelectable()) {
                if (this === ASK_CONFIRM_SELECT) {
                    showConfirmDialog(this, { d, i ->
                        this.okListener?.onClick(d, i)
                        selectPhoto(photo)
                        d.dismiss()
                    }, { d, _ ->
                        d.dismiss()
                        if (!noClickToNext) {
                            onNextPressed()
                        }
                    })
                }
                return true
            }

            // Previously selected photos need confirmation unless the type is COVER_CAN_SELECT.
            if (this !== COVER_CAN_SELECT && getPhotoSelectedStatus(photo) == SelectedStatus.PREVIOUS_SELECTED) {
                alertAlreadySelectMessage(photo, positiveListener = { _, _ ->
                    selectPhoto(photo)
                })
                return true
            }

            // As in the multiple mode, the photo is selected without waiting for the warning's
            // answer.
            if (this === WARNING_CONTINUE) {
                showWarningDialog(this, yesListener = { d, i ->
                    this.okListener?.onClick(d, i)
                    d.dismiss()
                })
                selectPhoto(photo)
                return true
            }
        }

        awaitSelectPhoto(photo)

        // The new pick is remembered so the next radio-mode tap can unselect it.
        if (isRadioMode) {
            lastSelectedPhotoInRadioMode = photo.toGalleryBean()
        }

        return true
    }

    /**
     * Refreshes the title and menu, the bottom bar and the AI pick banner once the tap has been
     * handled, including taps that only opened a dialog.
     */
    private fun onPhotoClickPostProcess(bean: BaseGalleryBean) {
        // 更新菜单栏
        refreshTitleAndMenu()
        // 更新底部栏
        refreshBottomBar()
        // 更新智能选片导流条
        refreshAiPickBanner()
    }

    /**
     * Sends a tap to one of three paths: half-screen picking, the two single modes, or multiple
     * selection. Dialogs decide the outcome later through their listeners, and the method still
     * returns true right away.
     */
    private suspend fun onPhotoClickProcess(bean: BaseGalleryBean): Boolean {
        val photo = bean.toFPPhoto()
        val uid = bean.toUniquePhotoId()
        when {
            // 是否是半屏选图模式
            isHalfScreenSelectMode -> return onHalfScreenPhotoClickProcess(bean)
            // In the single modes, each pick is selected with finish = true, which closes the
            // picker.
            isSingleSelectMode || isSingleNoDuplicateSelectMode -> {
                when {
                    isSingleNoDuplicateSelectMode -> {
                        when {
                            // In the multi-tile workflow opened from project-type selection,
                            // tapping the photo held in the previous list unselects it.
                            enterMultiTilesWorkflow() && TextUtils.equals("select_project_type", selectPhotoParams?.fromWhere) && previousSelectedPhotos.contains(uid) -> {
                                unselectPhoto(photo)
                            }
                            currentSelectedPhotos.contains(uid) -> {
                                // 再次点击已选中的照片则取消选择
                                unselectPhoto(photo)
                            }
                            else -> {
                                //第一次点击单选模式的图片先选择
                                val returnTypeData = checkPhotoAddValid(null, photo, CustomParams(true))
                                // An unselectable type is handled below, and only
                                // ASK_CONFIRM_SELECT gets a dialog there.
                                if (returnTypeData.isSelectable()) {
                                    // Direct selection is allowed for COVER_CAN_SELECT, WARNING,
                                    // or a photo that was not selected before; otherwise the user
                                    // confirms first.
                                    if (returnTypeData == SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT || getPhotoSelectedStatus(
                                            photo
                                        ) !== SelectedStatus.PREVIOUS_SELECTED || returnTypeData === SelectPhotoPicker.PhotoWillSelectReturnType.WARNING
                                    ) {
                                        // APPLY_ALL asks whether to apply to all photos; with
                                        // neither title nor message, nothing is selected.
                                        if (returnTypeData === SelectPhotoPicker.PhotoWillSelectReturnType.APPLY_ALL) {
                                            // yes 则应用到全部，no 则只选择该图片
                                            if (!TextUtils.isEmpty(returnTypeData.dialogMessage)
                                                || !TextUtils.isEmpty(returnTypeData.dialogTitle)
                                            ) {
                                                alertAlreadySelectMessage(
                                                    returnTypeData.dialogTitle,
                                                    returnTypeData.dialogMessage,
                                                    photo,
                                                    DialogInterface.OnClickListener { _, _ ->
                                                        doFaceDetect(photo) { result ->
                                                            photo.isApplyAll = true
                                                            // Yes marks the photo isApplyAll and No does not;
                                                            // both select after face detection and finish.
                                                            selectPhoto(photo, result, true)
                                                        }
                                                    }, DialogInterface.OnClickListener { _, _ ->
                                                        doFaceDetect(photo) { result ->
                                                            selectPhoto(photo, result, true)
                                                        }
                                                    }
                                                )
                                            }
                                        } else if (returnTypeData === SelectPhotoPicker.PhotoWillSelectReturnType.WARNING_CONTINUE) {
                                            // The pick happens only after OK, after the type's own
                                            // listener has run; this branch skips face detection.
                                            showWarningDialog(
                                                returnTypeData,
                                                DialogInterface.OnClickListener { di, i ->
                                                    returnTypeData.okListener?.onClick(di, i)
                                                    di.dismiss()
                                                    selectPhoto(photo, finish = true)
                                                }
                                            ) //弹出弹框，点击ok继续操作
                                        } else if (needCheckResolution() && isLowResolution(
                                                photo
                                            )
                                        ) {
                                            // A low-resolution pick is left to the alert's
                                            // buttons.
                                            alertLowResolutionMessage(photo)
                                        } else {
                                            doFaceDetect(photo) { result ->
                                                selectPhoto(photo, result, true)
                                            }
                                        }
                                    } else {
                                        // 之前选中过的照片，确认后再选择
                                        if (!TextUtils.isEmpty(returnTypeData.dialogMessage) && !TextUtils.isEmpty(returnTypeData.dialogTitle)) {
                                            // Title and message from the type are used only when
                                            // both are present; otherwise the default alert is
                                            // shown, which can be switched off entirely.
                                            alertAlreadySelectMessage(
                                                returnTypeData.dialogTitle,
                                                returnTypeData.dialogMessage,
                                                photo,
                                                DialogInterface.OnClickListener { _, _ ->
                                                    doFaceDetect(photo) { result ->
                                                        selectPhoto(photo, result, true)
                                                    }
                                                }, null
                                            )
                                        } else {
                                            alertAlreadySelectMessage(
                                                photo,
                                                DialogInterface.OnClickListener { _, _ ->
                                                    doFaceDetect(photo) { result ->
                                                        selectPhoto(photo, result, true)
                                                    }
                                                }
                                            )
                                        }
                                    }
                                } else if (returnTypeData === SelectPhotoPicker.PhotoWillSelectReturnType.ASK_CONFIRM_SELECT) {
                                    // Yes runs face detection, then the type's listener, then the
                                    // selection; No moves on unless noClickToNext is set.
                                    showConfirmDialog(
                                        returnTypeData,
                                        DialogInterface.OnClickListener { di, i ->
                                            doFaceDetect(photo) { result ->
                                                returnTypeData.okListener?.onClick(di, i)
                                                selectPhoto(photo, result)
                                                di.dismiss()
                                            }
                                        },
                                        DialogInterface.OnClickListener { di, _ ->
                                            di.dismiss()
                                            if (!returnTypeData.noClickToNext) {
                                                onNextPressed()
                                            }
                                        }
                                    )
                                }
                            }
                        }
                    }
                    else -> {
                        //单选模式
                        val returnTypeData = checkPhotoAddValid(null, photo, CustomParams(true))
                        // Plain single choice checks only selectability and resolution;
                        // unselectable photos are ignored here with no further dialog.
                        if (returnTypeData.isSelectable()) {
                            if (needCheckResolution() && isLowResolution(photo)) {
                                alertLowResolutionMessage(photo)
                            } else {
                                doFaceDetect(photo) { result ->
                                    selectPhoto(photo, result, true)
                                }
                            }
                        }
                    }
                }
            }
            else -> when {
                //多选模式
                currentSelectedPhotos.contains(uid) -> {
                    // 再次点击已选中的照片则取消选择
                    unselectPhoto(photo)
                }
                else -> {
                    //第一次点击多选模式的图片先选择
                    val returnTypeData = checkPhotoAddValid(null, photo, CustomParams(true))
                    // Multiple mode: a selectable photo is added without face detection unless a
                    // dialog path below says otherwise.
                    if (returnTypeData.isSelectable()) {
                        if (returnTypeData == SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT ||
                            getPhotoSelectedStatus(photo) !== SelectedStatus.PREVIOUS_SELECTED
                        ) {
                            // The photo is selected straight away; the warning's OK only runs the
                            // type's listener.
                            if (returnTypeData === SelectPhotoPicker.PhotoWillSelectReturnType.WARNING_CONTINUE) {
                                showWarningDialog(returnTypeData, DialogInterface.OnClickListener { di, i ->
                                    returnTypeData.okListener?.onClick(di, i)
                                    di.dismiss()
                                })
                                selectPhoto(photo)
                            } else if (returnTypeData === SelectPhotoPicker.PhotoWillSelectReturnType.APPLY_ALL) {
                                // With neither title nor message, APPLY_ALL selects nothing. Both
                                // buttons select the same way after face detection, then run the
                                // type's listener and close the dialog; neither sets isApplyAll
                                // here.
                                if (!TextUtils.isEmpty(returnTypeData.dialogMessage) || !TextUtils.isEmpty(
                                        returnTypeData.dialogTitle
                                    )
                                ) {
                                    showConfirmDialog(returnTypeData, DialogInterface.OnClickListener { di, i ->
                                        doFaceDetect(photo) { result ->
                                            this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                                                awaitSelectPhoto(photo, result)
                                                returnTypeData.okListener?.onClick(di, i)
                                                di.dismiss()
                                            }
                                        }
                                    }, DialogInterface.OnClickListener { di, i ->
                                        doFaceDetect(photo) { result ->
                                            this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                                                awaitSelectPhoto(photo, result)
                                                returnTypeData.okListener?.onClick(di, i)
                                                di.dismiss()
                                            }
                                        }
                                    })
                                }
                            } else {
                                awaitSelectPhoto(photo) //多选模式第一次点击选图时没有detect face
                                // In the multi-tile workflow the first pick immediately moves on
                                // to the next step.
                                if (enterMultiTilesWorkflow()) {
                                    onNextPressed()
                                }
                            }
                        } else {
                            // 之前选中过的照片，确认后直接选择，没有detect face
                            alertAlreadySelectMessage(
                                photo,
                                DialogInterface.OnClickListener { _, _ ->
                                    selectPhoto(photo)
                                }
                            )
                        }
                    } else if (returnTypeData === SelectPhotoPicker.PhotoWillSelectReturnType.ASK_CONFIRM_SELECT) {
                        // Yes runs the type's listener and then selects; No moves on unless
                        // noClickToNext is set.
                        showConfirmDialog(
                            returnTypeData,
                            DialogInterface.OnClickListener { di, i ->
                                returnTypeData.okListener?.onClick(di, i)
                                selectPhoto(photo)
                                di.dismiss()
                            },
                            DialogInterface.OnClickListener { di, _ ->
                                di.dismiss()
                                if (!returnTypeData.noClickToNext) {
                                    onNextPressed()
                                }
                            }
                        )
                    }
                }
            }
        }
        return true
    }

    private var gallerysFragment: BaseGallerysFragment? = null

    private fun refreshPermissionBar() {
        // Shows the bar only for a limited photo grant and publishes the same flag to
        // GalleryPhotoPermissionManager.
        val permissionBar = binding?.selectPhotoPermissionBar?.root ?: return
        // Only the local gallery has the Android 14+ "limited photos" mode, so the bar must only
        // appear there: access to user-selected photos is granted, but full media access isn't.
        val isLimitedPhotoGrant = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
            currentSource == SOURCE.GALLERY_SOURCE_LOCAL &&
            PermissionUtil.getInstance().hasPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) &&
            !PermissionUtil.getInstance().hasPermission(context, PermissionUtil.selectedMediaPermission)
        GalleryPhotoPermissionManager.permissionGranted = isLimitedPhotoGrant
        permissionBar.visibility = if (isLimitedPhotoGrant) VISIBLE else GONE
    }

    private fun refreshChatbot() {
        // The chat-bot icon is tinted with the primary color every time it is shown.
        if (isShowChatBot) {
            binding?.layoutTopbar?.btnChatBot?.visibility = VISIBLE
            val drawable = resources.getDrawable(R.drawable.live_chat_help)
            DrawableCompat.setTint(drawable, context.getColor(R.color.colorPrimary))
            binding?.layoutTopbar?.btnChatBot?.setImageDrawable(drawable)
        } else {
            binding?.layoutTopbar?.btnChatBot?.visibility = GONE
        }
    }

    /**
     * The drag handle follows isShowDragHandle.
     */
    private fun refreshDragHandle() {
        binding?.layoutTopbar?.dragHandle?.visibility = if (isShowDragHandle) VISIBLE else GONE
    }

    /**
     * Runs from the isShowTopBar setter; while binding is null it does nothing.
     */
    private fun refreshTopBar() {
        binding?.run {
            layoutTopbar.root?.visibility = if (isShowTopBar) VISIBLE else GONE
            updateTitleText()
            refreshTopBarLeftForBestPhotoOnly()
        }
    }

    /**
     * Best-photo-only mode turns the left button into a visible Cancel with no icon. The default
     * branch restores the Albums label and arrow but leaves visibility to
     * refreshTopBarLeftVisibility.
     */
    private fun refreshTopBarLeftForBestPhotoOnly() {
        val titleView = binding?.layoutTopbar?.textViewLeft ?: return
        if (shouldShowBestPhotoOnlyControls()) {
            titleView.visibility = VISIBLE
            titleView.text = context.getString(R.string.fplib_best_photo_only_cancel)
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            // Full explicit default state, safe to re-apply repeatedly.
            titleView.text = context.getString(R.string.TXT_ALBUMS)
            titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_left_bold, 0, 0, 0)
        }
    }

    private fun refreshTopBarLeftVisibility() {
        // The left button hides when the top bar is hidden, or on the root page when
        // hideTopLeftButtonInPageRoot is set, unless Cancel must stay reachable in best-photo-only
        // mode.
        val shouldHideLeftButton = hideTopLeftButtonInPageRoot && pageType == Page.PAGE_ROOT
        val textViewLeft = binding?.layoutTopbar?.textViewLeft ?: return
        val hideLeftButton = binding?.layoutTopbar?.root?.visibility != VISIBLE ||
                (!shouldShowBestPhotoOnlyControls() && shouldHideLeftButton)
        textViewLeft.visibility = if (hideLeftButton) GONE else VISIBLE
    }

    /**
     * Same as autoSelectAll, except that currentSource is read inside the loop for each listener.
     */
    private fun selectAll() {
        val listeners = GalleryClickManager.outsideSelectAllListeners
        synchronized(listeners) {
            listeners.forEach { listener ->
                listener.outsideSelectAllClicked(currentSource)
            }
        }
    }

    /**
     * Remembers the bean's index in selectedBeans (-1 when absent) and its source, for
     * savePageState and unRememberLastIndex.
     */
    internal fun rememberLastIndex(item: BaseGalleryBean) {
        val index = GallerySelectedManager.selectedBeans.indexOf(item)
        GalleryClickManager.selectedPosition = index
        GalleryClickManager.currentSource = item.getSourceType()
    }

    private fun restoreAiPickSelectedUrisFromBestPhotoOnlyMode() {
        val selectedUris = BestPhotoOnlyModeManager.selectedUris
        // With no selected uris, the best-photo manager is cleared entirely instead of being
        // trimmed.
        if (selectedUris.isEmpty()) {
            BestPhotoOnlyModeManager.clear()
            return
        }
        // Keep only the best-photo URIs that are still selected, in best-photo order.
        val restoredUris = BestPhotoOnlyModeManager.getBestPhotoUriSet().filter { selectedUris.contains(it) }.distinct()
        BestPhotoOnlyModeManager.selectedUris = restoredUris.toSet()
        BestPhotoOnlyModeManager.selectedUriList = restoredUris
    }

    /**
     * Only with the mode on, selected best uris present, the banner flag set and the local library
     * in view. The chrome is posted so it applies after the page refresh has been queued.
     */
    private fun restoreBestPhotoOnlyModeOnLocalSource() {
        if (isBestPhotoOnlyMode && BestPhotoOnlyModeManager.hasSelectedUris() &&
            isShowAiPickBanner && isViewingLocalGallerySource()
        ) {
            mGallerysFragment?.refreshCurrentPage()
            post { applyBestPhotoOnlyChrome() }
        }
    }

    /**
     * Reapplies the saved display options and removes the Cancel view; with no saved options, only
     * the view removal happens.
     */
    private fun restoreSystemActionBar() {
        val activity = getActivity() as? AppCompatActivity ?: return
        val actionBar = activity.supportActionBar ?: return
        savedActionBarDisplayOptions?.let { actionBar.setDisplayOptions(it) }
        savedActionBarDisplayOptions = null
        (bestPhotoOnlyActionBarView?.parent as? ViewGroup)?.removeView(bestPhotoOnlyActionBarView)
        bestPhotoOnlyActionBarView = null
    }

    /**
     * In best-photo-only mode all shown best photos are selected and the remembered uris are
     * trimmed to what is still selected; otherwise every flagged best photo in the current list is
     * selected.
     */
    private fun selectAllBestPhotos() {
        if (isBestPhotoOnlyMode) {
            if (GalleryAmplitudeHelper.isJallaTorApp()) {
                TrackEventManager.dispatch(BestPhotosSelectPhotosSelectAllClickedEvent().also {
                    it.photoSource = "select_all"
                })
            }
            GalleryClickManager.clickSelectAll(currentSource, getBestPhotoOnlyVisiblePhotos())
            restoreAiPickSelectedUrisFromBestPhotoOnlyMode()
            return
        }

        GalleryClickManager.clickSelectAll(
            currentSource,
            GallerySelectedManager.currentList.filter { it.isBestPhoto }
        )
    }

    /**
     * Runs once per item during select-all. A result with interruptSelectAll raises stopSelectAll,
     * but a selectable photo is still selected; checkPhotoAddValid has already run here.
     */
    internal suspend fun selectAllSelectItem(item: BaseGalleryBean): SelectPhotoPicker.PhotoWillSelectReturnType {
        // CustomParams(false) separates select-all checks from the CustomParams(true) used for
        // taps; a stop request does not cancel this item's own selection.
        val photo = item.toFPPhoto()
        val photoWillSelectReturnType = checkPhotoAddValid(null, photo, CustomParams(false))
        if (photoWillSelectReturnType.interruptSelectAll) {
            stopSelectAll = true
        }
        if (photoWillSelectReturnType.isSelectable) {
            awaitSelectPhoto(photo)
        }
        return photoWillSelectReturnType
    }

    /**
     * The non-suspending form of awaitSelectPhoto: it always remembers the index and notifies the
     * listener asynchronously, as a click. An id already current ends the call at once.
     */
    private fun selectPhoto(photo: Photo, faceResult: WDFaceResult? = null, finish: Boolean = false) {
        val bean = photo.toGalleryBean()
        val photoId = photo.uniquePhotoId
        if (currentSelectedPhotos.contains(photoId)) return
        if (enterMultiTilesWorkflow()) {
            previousSelectedPhotos.clear()
            previousSelectedPhotos.add(photoId)
        } else {
            currentSelectedPhotos.add(photoId!!)
        }
        rememberLastIndex(bean)
        GallerySelectedManager.select(bean)
        lastSelectedPhoto = bean
        updateAiPickSelectedUris(photoId!!, true)
        notifyPhotoSelected(photo, faceResult, finish)
    }

    /**
     * The preview activity's title and GalleryPreviewManager.sourceId are updated before the
     * "Custom Date Range" check, so they change even when the picker's own title stays.
     */
    private fun setTitleText(title: String) {
        GalleryPreviewManager.sourceId = title
        val acvitiy = GalleryPreviewManager.previewActivity
        (acvitiy?.binding as GActivityPreviewBinding?)?.tvTitle?.text = title

        if (TextUtils.equals(currentPageTitle, "Custom Date Range")) {
            return
        }
        // The title goes to the top bar when shown, otherwise to the activity title, and
        // half-screen mode leaves the activity title alone.
        if (isShowTopBar) {
            binding?.layoutTopbar?.textViewTitle?.text = title
            ClarityUtil.unMaskViewClarity(binding?.layoutTopbar?.textViewTitle)
        } else if (!isHalfScreenSelectMode) {
            getActivity()?.title = title
            getActivity()?.findViewById<View>(R.id.home_subtitle)?.let {
                ClarityUtil.unMaskViewClarity(it)
            }
        }
    }

    /**
     * True only when switching into the local source from another source while the mode is on in
     * both this view and the manager.
     */
    private fun shouldRestoreBestPhotoOnlyModeOnLocalSource(previousSource: SOURCE, source: SOURCE): Boolean {
        return isBestPhotoOnlyMode &&
            isLocalLibraryTabSelected &&
            BestPhotoOnlyModeManager.isEnabled() &&
            previousSource != SOURCE.GALLERY_SOURCE_LOCAL &&
            source == SOURCE.GALLERY_SOURCE_LOCAL
    }

    /**
     * Best-photo-only controls need the mode, both page-state switches and the local library tab.
     */
    private fun shouldShowBestPhotoOnlyControls(): Boolean {
        return isBestPhotoOnlyMode &&
            GalleryPageStateManager.galleryControlsEnabled &&
            GalleryPageStateManager.bestPhotoControlsEnabled &&
            isLocalLibraryTabSelected
    }

    /**
     * Only a new book in the PB app, outside the calendar workflow, offers the best-photo
     * selection.
     */
    private fun shouldShowSelectBestPhoto(selectPhotoView: BaseSelectPhotoView): Boolean {
        return AppInfo.isPBApp() && selectPhotoView.isCreateNewBook && !selectPhotoView.isMDCalendarWorkflow
    }

    /**
     * The smart album needs the PB app, no deals workflow and the memory_switch toggle.
     */
    private fun shouldShowSmartAlbum(selectPhotoView: BaseSelectPhotoView): Boolean {
        return AppInfo.isPBApp() && !selectPhotoView.isFromMDWorkFlow &&
            TogglesRepository.getToggleValue("memory_switch")
    }

    private fun shouldShowSmartAlbumC(selectPhotoView: BaseSelectPhotoView): Boolean {
        return AppInfo.isPBApp() && selectPhotoView.isCreateNewBook && !selectPhotoView.isMDCalendarWorkflow
    }

    /**
     * Continue starts a full-size AI pick that replaces the current selection; the title includes
     * the number of photos selected now.
     */
    private fun showAiPickReplaceSelectionDialog(activity: FragmentActivity, selectedCount: Int) {
        if (aiPickReplaceSelectionDialog?.isShowing == true) {
            return
        }
        val dialog = AlertDialog.Builder(activity)
            .setTitle(context.getString(R.string.fplib_ai_pick_replace_selection_title, selectedCount))
            .setMessage(R.string.fplib_ai_pick_replace_selection_message)
            .setPositiveButton(R.string.TXT_CONTINUE) { dialog, _ ->
                dialog.dismiss()
                // Replacement asks for the full count, because the current picks will be cleared.
                startAiPick(activity, aiPickPhotoCount, true)
            }
            .setNegativeButton(R.string.TXT_CANCEL) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
        aiPickReplaceSelectionDialog = dialog
        dialog.setOnDismissListener { aiPickReplaceSelectionDialog = null }
        dialog.show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary))
    }

    /**
     * The line under the bar appears once the list is scrolled more than 10 px (11 shows, 10
     * hides); best-photo-only mode always hides it, and a hidden bar leaves it as it is.
     */
    private fun showBottomLine(scrollOffset: Int) {
        val line = binding?.selectPhotoBottomBar?.bottomLine ?: return
        if (isHideBottomBar)
            return
        if (isBestPhotoOnlyMode) {
            line.isGone = true
            return
        }
        val view = binding?.selectPhotoBottomBar?.root ?: return
        if (view.visibility == View.VISIBLE) {
            line.isVisible = scrollOffset > 10
        }
    }

    /**
     * The activity is captured before posting; the isShowing check runs inside the posted block,
     * so two quick calls still show one dialog.
     */
    private fun showCannotSelectDialog(returnType: SelectPhotoPicker.PhotoWillSelectReturnType) {
        val activity = GalleryLib.currentActivity ?: return
        FPLib.getInstance().postToMainThread {
            if (cannotselectDialog?.isShowing == true) return@postToMainThread
            val builder = AlertDialog.Builder(activity)
            returnType.dialogTitle?.let {
                builder.setTitle(it)
            }
            builder.setMessage(returnType.dialogMessage)
            builder.setNegativeButton(activity.getString(R.string.TXT_OK), null)
            cannotselectDialog = builder.create()
            cannotselectDialog?.show()
        }
    }

    /**
     * Unlike the cannot-select dialog, this one keeps no reference, so every call opens a new
     * confirm dialog.
     */
    private fun showConfirmDialog(
        returnType: SelectPhotoPicker.PhotoWillSelectReturnType,
        yeslistener: DialogInterface.OnClickListener,
        nolistener: DialogInterface.OnClickListener
    ) {
        val activity = GalleryLib.currentActivity ?: return
        FPLib.getInstance().postToMainThread {
            val builder = AlertDialog.Builder(activity)
            returnType.dialogTitle?.let {
                builder.setTitle(it)
            }
            builder.setMessage(returnType.dialogMessage)
            builder.setPositiveButton(activity.getString(R.string.TXT_YES), yeslistener)
            builder.setNegativeButton(activity.getString(R.string.TXT_NO), nolistener)
            val dialog = builder.create()
            dialog.show()
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary))
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary))
        }
    }

    private fun showFileTooLargeDialog(returnType: SelectPhotoPicker.PhotoWillSelectReturnType) {
        val activity = GalleryLib.currentActivity ?: return
        FPLib.getInstance().postToMainThread {
            if (fileTooLargeDialog?.isShowing == true) return@postToMainThread
            val builder = AlertDialog.Builder(activity)
            returnType.dialogTitle?.let {
                builder.setTitle(it)
            }
            builder.setMessage(returnType.dialogMessage)
            builder.setNegativeButton(activity.getString(R.string.TXT_OK), null)
            fileTooLargeDialog = builder.create()
            fileTooLargeDialog?.show()
        }
    }

    /**
     * One ProgressDialog is created on first use and reused. Without an activity it returns null
     * and the caller's setCancelable call is skipped.
     */
    private fun showProgress(title: String, message: String): ProgressDialog? {
        if (progressDialog == null && getActivity() != null) {
            progressDialog = ProgressDialog(getActivity())
        }
        progressDialog?.also {
            it.setTitle(title)
            it.setMessage(message)
            it.show()
        }
        return progressDialog
    }

    /**
     * Yes runs the given listener and No only closes; like showConfirmDialog it is posted to the
     * main thread and not deduplicated.
     */
    internal fun showWarningDialog(
        returnType: SelectPhotoPicker.PhotoWillSelectReturnType,
        yesListener: DialogInterface.OnClickListener
    ) {
        val activity = GalleryLib.currentActivity ?: return
        FPLib.getInstance().postToMainThread {
            val builder = AlertDialog.Builder(activity)
            returnType.dialogTitle?.let {
                builder.setTitle(it)
            }
            builder.setMessage(returnType.dialogMessage)
            builder.setPositiveButton(activity.getString(R.string.TXT_YES), yesListener)
            builder.setNegativeButton(activity.getString(R.string.TXT_NO), null)
            val dialog = builder.create()
            dialog.show()
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary))
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary))
        }
    }

    /**
     * A target of 0 or less, or a pick already running, does nothing. The request starts before
     * the loading dialog is added, and the dialog is added under the tag that
     * attachAiPickLoadingDialogCallbacks and hasActiveAiPickLoadingDialog look for.
     */
    private fun startAiPick(activity: FragmentActivity, targetCount: Int, replaceCurrentSelection: Boolean = false) {
        if (targetCount <= 0 || hasActiveAiPickLoadingDialog(activity)) {
            return
        }
        val excludeUris = buildAiPickExcludeUriSet(replaceCurrentSelection)
        val prePhotoFilters = buildAiPickPrePhotoFilters()
        ViewModelProvider(activity).get(BestPhotoViewModel::class.java).getBestPhotosFromRecent(
            targetCount,
            excludeUriSet = excludeUris,
            additionalPrePhotoFilters = prePhotoFilters,
            additionalPostPhotoFilters = aiPickAdditionalPostPhotoFilters
        )

        val dialog = com.zalrolix.gallerylib.bestphoto.ui.BestPhotoLoadingDialog().apply {
            // Completion and dismissal go through companion helpers that receive this view
            // explicitly.
            setOnCompleteListener { list, bestPhotos ->
                startAiPickFinished(this@BaseSelectPhotoView, replaceCurrentSelection, list, bestPhotos)
            }
            onDismissListener = { startAiPickDismissed(this@BaseSelectPhotoView) }
        }
        aiPickLoadingDialog = dialog
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, dialog, "BaseSelectPhotoView.AiPickLoadingDialog")
            .commit()
    }

    /**
     * The remembered position is cleared only when it points at this bean's index in the same
     * source; another remembered item is left alone.
     */
    private fun unRememberLastIndex(bean: BaseGalleryBean) {
        if (GallerySelectedManager.selectedBeans.contains(bean)) {
            if (GalleryClickManager.currentSource == bean.getSourceType()) {
                val index = GallerySelectedManager.selectedBeans.indexOf(bean)
                if (GalleryClickManager.selectedPosition == index) {
                    GalleryClickManager.selectedPosition = -1
                    GalleryClickManager.currentSource = null
                }
            }
        }
    }

    /**
     * The selected beans are copied into a list first, so deselecting does not change the
     * collection being passed.
     */
    private fun unselectAll() {
        GalleryClickManager.clickDeselectAll(currentSource, GallerySelectedManager.getSelectedGallerys().toList())
    }

    /**
     * The synchronous form of awaitUnselectPhoto: the same list changes, already-selected fallback
     * and listener call, with the bean built on the calling thread.
     */
    private fun unselectPhoto(photo: Photo, isFromClick: Boolean = true) {
        val id = photo.uniquePhotoId
        val bean: BaseGalleryBean = photo.toGalleryBean()
        if (enterMultiTilesWorkflow()) {
            previousSelectedPhotos.removeAll { unselectPhotoMatch(id, it) }
        } else {
            currentSelectedPhotos.removeAll { unselectPhotoMatch(id, it) }
        }
        if (previousSelectedPhotos.contains(id)) {
            GallerySelectedManager.select(bean, State.STATE_ALREADY_SELECTED)
        } else {
            unRememberLastIndex(bean)
            GallerySelectedManager.unselect(bean)
            updateAiPickSelectedUris(id!!, false)
        }
        gallerySelectListener?.internalPhotoUnselected(null, null, photo, isFromClick)
    }

    /**
     * Keeps the cached best uris in step with the selection in best-photo-only mode. With cached
     * {a, b}, selecting a photo with best thumbnail c gives {a, b, c}; unselecting a photo with
     * uri a gives {b, c}. The visible list is then filtered to that set, keeping its order.
     */
    private fun updateAiPickSelectedUris(photoId: UniquePhotoId, isSelected: Boolean) {
        if (!isBestPhotoOnlyMode) return
        val uris = getUniquePhotoUris(photoId)
        if (uris.isEmpty()) return
        val bestUriSet = BestPhotoOnlyModeManager.getBestPhotoUriSet()
        val updatedSelections = if (isSelected) {
            // Selecting adds nothing when the best set is empty.
            if (bestUriSet.isEmpty()) return
            BestPhotoOnlyModeManager.cachedBestPhotoUris + uris.filter { it in bestUriSet }
        } else {
            BestPhotoOnlyModeManager.cachedBestPhotoUris - uris.toSet()
        }
        BestPhotoOnlyModeManager.cachedBestPhotoUris = updatedSelections
        BestPhotoOnlyModeManager.cachedVisibleList =
            BestPhotoOnlyModeManager.getVisiblePhotoUriList().filter { it in updatedSelections }.distinct()
    }

    private fun updateControlState() {
        val halfScreenSelectMode = isHalfScreenSelectMode
        // Both best-photo page flags follow half-screen mode.
        GalleryPageStateManager.bestPhotoEnabled = halfScreenSelectMode
        GalleryPageStateManager.bestPhotoInitial = halfScreenSelectMode
        // Select-all is offered under the same conditions that hideBottomSelectAll checks, apart
        // from the page's already-selected flag.
        GalleryManager.showSelectAll = !isSingleSelectMode && !isChangeLayout && !isSelectPhotoAddPagesMode && (gallerySelectListener?.disableSelectAll() != true)
        GalleryManager.isPTTilesPreview =
            (AppInfo.getAppName() == APP_NAME.PhotoTitles || AppInfo.getAppName() == APP_NAME.EasyTitle) && TextUtils.equals("PTTilesPreview", selectPhotoParams?.fromWhere)
        // The smart album and best-photo switches are worked out from this view's current params.
        GalleryManager.showSmartAlbum = shouldShowSmartAlbum(this)
        GalleryManager.showSmartAlbumC = shouldShowSmartAlbumC(this)
        FPLib.getInstance().selectPhotoCommonInterface
        GalleryManager.packageName = null
        GalleryManager.showSelectBestPhoto = shouldShowSelectBestPhoto(this)
        GalleryManager.versionName = gallerySelectListener?.getBookSmartAlbumId()
    }

    /**
     * Drag selection is off in single and change-layout modes and in the multi-tile workflow.
     */
    private fun updateDragSelection() {
        if (isSingleSelectMode || isChangeLayout) {
            GallerySelectedManager.dragSelectionEnabled = false
        } else {
            GallerySelectedManager.dragSelectionEnabled = !enterMultiTilesWorkflow()
        }
    }

    /**
     * -1 when there is no listener.
     */
    private fun updateMaxAutoSelectPhotoCount() {
        GallerySelectedManager.autoSelectCount = gallerySelectListener?.getMaxAutoSelectPhotoCount() ?: -1
    }

    /**
     * The listener's title wins; an empty one falls back to getTitleText, and when both are empty
     * the title is left unchanged.
     */
    private fun updateTitleText() {
        val count = getSelectPhotosCount()
        var title = gallerySelectListener?.getSelectPhotoTitle(pickerMode, count)
        if (title.isNullOrEmpty()) {
            title = getTitleText()
        }
        if (!title.isNullOrEmpty()) {
            setTitleText(title)
        }
    }

    /**
     * While active, the mode is switched on again if the manager is enabled and the banner flag is
     * set. Shown controls restore the chrome; hidden ones are refreshed away.
     */
    override fun bestPhotoOnlyControlsStateChanged(shouldShow: Boolean) {
        if (!isActive) return
        if (BestPhotoOnlyModeManager.isEnabled() && isShowAiPickBanner) {
            isBestPhotoOnlyMode = true
        }
        if (isBestPhotoOnlyMode) {
            if (shouldShow) {
                restoreBestPhotoOnlyModeOnLocalSource()
            } else {
                refreshBestPhotoOnlyControls()
            }
        }
    }

    /**
     * Clears only the current id list. The manager's selection and the previous list stay, and the
     * best-photo cache is reset only when the banner flag is set.
     */
    fun clearAllSelected() {
        if (!isActive) return
        val items = currentSelectedPhotos
        items.clear()
        if (isShowAiPickBanner) {
            BestPhotoOnlyModeManager.resetCache()
        }
        refreshAiPickBanner()
    }

    /**
     * Empties both id lists and the best-photo cache, asks the listener to clear its cart, then
     * refreshes the title, bottom bar and banner.
     */
    override fun clearCartClicked(source: SOURCE) {
        if (!isActive) return
        currentSelectedPhotos.clear()
        previousSelectedPhotos.clear()
        BestPhotoOnlyModeManager.resetCache()
        gallerySelectListener?.clearCart(getActivity())
        refreshTitleAndMenu()
        refreshBottomBar()
        refreshAiPickBanner()
    }

    /**
     * Wipes all saved page states in the shared store, not just this view's.
     */
    fun clearPageState() {
        GalleryPageStateManager.dataStore.clear()
    }

    /**
     * On the root page with clearSecondaryOnRootPage set, the secondary info is always cleared.
     * Otherwise it is cleared only when no tapped position is remembered, so a sub page holding
     * the last tapped item stays restorable.
     */
    override fun clearSecondaryInfo() {
        if (GalleryManager.clearSecondaryOnRootPage && pageType === Page.PAGE_ROOT) {
            secondaryPageSource = null
            secondaryPageId = null
            secondaryPageBundle = null
            return
        }
        if (GalleryClickManager.selectedPosition >= 0) return
        secondaryPageSource = null
        secondaryPageId = null
        secondaryPageBundle = null
        GalleryClickManager.selectedPosition = -1
    }

    /**
     * A deleted bean is unselected when it is current, or previous in the multi-tile workflow; the
     * refreshes run either way.
     */
    override fun deleteClicked(bean: BaseGalleryBean) {
        if (!isActive) return
        val id: UniquePhotoId = bean.toUniquePhotoId()
        if (currentSelectedPhotos.contains(id) ||
            enterMultiTilesWorkflow() && previousSelectedPhotos.contains(id)) {
            unselectPhoto(bean.toFPPhoto())
        }
        refreshTitleAndMenu()
        refreshBottomBar()
    }

    /**
     * Unselects the given beans one by one behind a non-cancelable progress dialog. Without a
     * view-tree lifecycle owner nothing happens.
     */
    override fun deselectAllClicked(source: SOURCE, beans: List<BaseGalleryBean>) {
        if (!isActive) {
            return
        }

        val scope = this.findViewTreeLifecycleOwner()?.lifecycleScope ?: return
        scope.launch {
            showProgress(
                context.getString(R.string.TXT_TITLE_CLEAR_ALL_WAITING),
                context.getString(R.string.TXT_GETTING_HISTORY_MSG)
            )?.setCancelable(false)

            // Each bean is unselected only when it is current, or previous in the multi-tile
            // workflow; the others are skipped.
            beans.forEach { bean ->
                val uniquePhotoId = bean.toUniquePhotoId()
                val selected = currentSelectedPhotos.contains(uniquePhotoId) || (enterMultiTilesWorkflow()) && previousSelectedPhotos.contains(uniquePhotoId)
                if (selected) {
                    val photo = bean.toFPPhoto()
                    awaitUnselectPhoto(photo, false)
                }
            }

            refreshTitleAndMenu()
            refreshBottomBar()

            hideProgress()
        }
    }

    /**
     * false when there is no listener.
     */
    fun disableNextWhenNoPhotoSelected(): Boolean {
        return gallerySelectListener?.disableNextWhenNoPhotoSelected() ?: false
    }

    /**
     * Saves the page state first, then sets RESULT_OK and tells the listener. In the multi-tile
     * workflow the activity stays open and the close-preview listeners are not called.
     */
    fun dismiss() {
        savePageState()

        // Only half screen single select mode passes the activity intent back as result data.
        if (isSingleSelectMode && isHalfScreenSelectMode) {
            getActivity()?.setResult(Activity.RESULT_OK, getActivity()?.intent)
        } else {
            getActivity()?.setResult(Activity.RESULT_OK)
        }

        gallerySelectListener?.dismissed(getActivity())

        if (!enterMultiTilesWorkflow()) {
            if (closeActivityOnDismiss) getActivity()?.finish()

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
        // Posts a half- or full-screen event only when the state actually changes and the view is
        // active; STATE_GONE posts nothing.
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

    /**
     * Does nothing when the mode is already off. The manager is switched off before the page
     * refresh, so the page reloads with every photo.
     */
    fun exitBestPhotoOnlyMode() {
        if (!isBestPhotoOnlyMode) return

        isBestPhotoOnlyMode = false
        BestPhotoOnlyModeManager.disableBestPhotoMode()
        mGallerysFragment?.refreshCurrentPage()

        refreshBestPhotoOnlyControls()
        refreshAiPickBanner()
    }

    /**
     * Each click gets its own coroutine, which waits in emit until the collector is free, so the
     * caller never blocks.
     */
    override fun galleryClicked(bean: BaseGalleryBean) {
        mainScope.launch {
            events.emit(bean)
        }
    }

    /**
     * The number of best-photo uris currently cached as selected.
     */
    fun getAiPickSelectedPhotosCount(): Int {
        return BestPhotoOnlyModeManager.cachedBestPhotoUris.size
    }

    /**
     * A different message is used in the multi-tile workflow; subclasses may override it, and an
     * empty result skips the dialog.
     */
    open fun getAlreadySelectMessage(): String =
        context.getString(
            if (enterMultiTilesWorkflow())
                R.string.TXT_DLG_MESSAGE_ALREADY_SELECTED_MULTI
            else
                R.string.TXT_DLG_MESSAGE_ALREADY_SELECTED
        )

    fun getCurrentSource(): Source = currentSource.toSource()

    /**
     * Returns an empty name here; subclasses may override it.
     */
    open fun getRecentAlbum(): String = ""

    fun getSelectPhotosCount(): Int = currentSelectedPhotos.size

    /**
     * -1 when currentSource is not among the enabled sources.
     */
    fun getSelectedSourceIndex() = GallerySourcesManager.enabledSources.indexOf(currentSource)

    /**
     * With 0 photos or counts hidden, the title is "select photo" for the PhotoBooks app or a
     * one-photo request, otherwise "select photos". One photo uses the one-photo string; 5 photos
     * use the multi-photo string in the US or UK and the count title elsewhere.
     */
    open fun getTitleText(): String? {
        val count = getSelectPhotosCount()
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
     * Returns true when the caller should go on leaving. In best-photo-only mode on the local
     * library it leaves the mode and returns false. With no fragment it returns true; otherwise
     * the fragment's own back handling decides, and if the fragment does not use the press, the
     * listener is told the pick was cancelled.
     */
    fun goBackIfNeeded(): Boolean {
        stopSelectAll()

        if (isBestPhotoOnlyMode && isViewingLocalGallerySource() && isShowAiPickBanner) {
            exitBestPhotoOnlyMode()
            return false
        }

        // Looks the fragment up through the constructor's fragmentManager and casts it to
        // GallerysFragment; any other type counts as no fragment.
        val mGalleysFragment = fragmentManager.findFragmentByTag(getFragmentTag()) as? GallerysFragment ?: return true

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

    /**
     * false when there are no params; the getters below read the params the same way.
     */
    val isCreateNewCalendar: Boolean
        get() = selectPhotoParams?.isCreateNewCalendar == true

    val isFromMDWorkFlow: Boolean
        get() = selectPhotoParams?.fromMyDeals == true

    val isInLocalAlbum: Boolean
        get() = currentSource == SOURCE.GALLERY_SOURCE_LOCAL && !containPhotos

    val isMDCalendarWorkflow: Boolean
        get() = selectPhotoParams?.isMDCalendarWorkflow == true

    val isMultipleNoDuplicateMode: Boolean
        get() = pickerMode == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_POP_NODUPLICATE

    /**
     * Reflects BestPhotoConfigHelper.scoreOverrideApplied; setShowAiPickBanner writes that shared
     * flag.
     */
    val isShowAiPickBanner: Boolean
        get() {
            if (BestPhotoConfigHelper.scoreOverrideApplied) {
                return true
            } else {
                return BestPhotoConfigHelper.scoreOverrideApplied
            }
        }

    /**
     * Set through setHalfScreenSelectMode.
     */
    val isHalfScreenSelectMode: Boolean
        get() = halfScreenMode

    val isSelectPhotoAddPagesMode: Boolean
        get() = pickerMode == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_ADDPAGES

    val isSingleNoDuplicateSelectMode: Boolean
        get() = pickerMode == SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE

    /**
     * Forwards every activity result to the sign-in manager's listeners, under the lock on their
     * list.
     */
    final override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        val listeners = FacebookSignInManager.listeners
        synchronized(listeners) {
            listeners.forEach {
                it.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * The dismiss receiver is registered, and a loading dialog left over from before is
     * reconnected to this view.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LocalEventManager.registerReceiver(receiver = dismissReceiver)
        attachAiPickLoadingDialogCallbacks()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    /**
     * Restores the saved orientation on phones, removes this view from every manager and clears
     * the shared selection. Load errors are copied and cleared under the lock and reported after
     * it is released.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        if (!isTablet()) {
            screenOrientation?.let {
                getActivity()?.requestedOrientation = it
            }
        }

        unregisterAllListeners()
        GallerySelectedManager.clearAllSelected()
        val photoLoadErrors =
            synchronized(PhotoLoadErrorManager.lock) {
                PhotoLoadErrorManager.errors
                    .takeIf { it.isEmpty().not() }
                    ?.toList()
                    ?.also { PhotoLoadErrorManager.errors.clear() }
                    .orEmpty()
            }
        if (photoLoadErrors.isNotEmpty()) {
            // A failure while reporting is swallowed, so it cannot break the destroy path.
            runCatching {
                GalleryTrackHelper.reportLoadPhotoErrors(photoLoadErrors.toMutableList())
            }
        }
        displayStateChanged(Display.STATE_GONE)
    }

    /**
     * The loading dialog is kept during a configuration change, so the view attached afterwards
     * can reconnect to it; otherwise it is dismissed. Both dialog fields and the tracking flag are
     * reset.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LocalEventManager.unregisterReceiver(dismissReceiver)
        aiPickReplaceSelectionDialog?.dismiss()
        if (getActivity()?.isChangingConfigurations != true) {
            aiPickLoadingDialog?.dismissAllowingStateLoss()
        }
        aiPickReplaceSelectionDialog = null
        aiPickLoadingDialog = null
        wasAiPickBannerVisibleForTracking = false
    }

    /**
     * A repeated value is ignored; a change only refreshes the banner.
     */
    override fun onLibraryDateFilterChanged(isActive: Boolean) {
        if (isActive == isLibraryDateFilterActive) return

        isLibraryDateFilterActive = isActive
        refreshAiPickBanner()
    }

    /**
     * A repeated value is ignored; a change updates the best-photo controls, the left button and
     * the banner.
     */
    override fun onLocalLibraryTabChanged(isSelected: Boolean) {
        if (isSelected == this.isLocalLibraryTabSelected) return

        this.isLocalLibraryTabSelected = isSelected
        refreshBestPhotoOnlyControls()
        refreshTopBarLeftVisibility()
        refreshAiPickBanner()
    }

    /**
     * The page state is saved before the next-pressed listeners and the fragment react.
     */
    fun onNextPressed() {
        savePageState()
        synchronized(GalleryNextActionManager.nextPressedListeners) {
            GalleryNextActionManager.nextPressedListeners.forEach { it.onNextPressed() }
        }
        mGallerysFragment?.onNextPressed()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    /**
     * Coming back from another screen can change the selection or the permission grant, so the
     * title, bottom bar and permission bar are refreshed.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        refreshTitleAndMenu()
        refreshBottomBar()
        refreshPermissionBar()
    }

    /**
     * Records where the sub page is so savePageState can store it; the position argument is not
     * kept.
     */
    override fun onSecondaryPageShow(
        source: SOURCE,
        secondaryPageId: String,
        bundle: Bundle?,
        secondaryPagePosition: Int,
    ) {
        if (!isActive) return

        secondaryPageSource = source
        this.secondaryPageId = secondaryPageId
        secondaryPageBundle = bundle
    }

    /**
     * Saves the page state, then forwards the skip only to an add-page listener.
     */
    fun onSkipClick() {
        savePageState()
        (gallerySelectListener as? FPLibInterface.AddPageInternalSelectPhotoUpdater)?.skipClick()
    }

    /**
     * Marks this instance as the pending key and saves a "smartAlbumPhotos" page state, so
     * setPreviousSourceLocation in this instance skips restorePageState. The album's photos are
     * handed to the listener as Photo objects.
     */
    override fun onSmartAlbumClicked(
        album: SmartAlbum,
        allPhotos: List<LocalBeanPhotoAdapter>,
        bestPhotos: List<LocalBeanPhotoAdapter>,
    ) {
        GalleryPageStateManager.pendingSecondaryKey = instanceId
        GalleryPageStateManager.saveSecondaryPageState(
            source = SOURCE.GALLERY_SOURCE_LOCAL,
            secondaryPageId = "smartAlbumPhotos",
            bundle = null,
            position = -1,
        )
        gallerySelectListener?.onSmartAlbumClicked(
            getActivity(),
            album,
            allPhotos.map { it.localBean.toFPPhoto() },
            bestPhotos.map { it.localBean.toFPPhoto() },
        )
    }

    /**
     * Marks the view active, then restores its selection. In a deals workflow that is not the
     * calendar, the selection parked under instanceId is returned to the manager; otherwise it is
     * rebuilt from the listener through initSelectedPhotos.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        isActive = true
        GallerySelectedManager.isCreateNewCalendar = isCreateNewCalendar
        updateControlState()

        if (isMDCalendarWorkflow.not() && isFromMDWorkFlow) {
            // remove returns null when nothing was parked, and then nothing is added.
            val removedStates = GallerySelectedManager.selectedStates.remove(instanceId)
            if (removedStates?.isNotEmpty() == true) {
                GallerySelectedManager.selectedPhotos.addAll(removedStates)
            }
        } else {
            initSelectedPhotos()
        }
    }

    /**
     * Marks the view inactive and stops any select-all. When another non-preview activity is in
     * front and saving is enabled, the manager's selection is parked under instanceId and cleared;
     * in the calendar workflow, selection saving is turned off instead.
     */
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        isActive = false
        stopSelectAll()
        val currentActivity = GalleryLib.currentActivity
        if (currentActivity !is GalleryPreviewActivity &&
            currentActivity != null &&
            this.autoSaveStateWhenStop
        ) {
            if (isMDCalendarWorkflow) {
                GallerySelectedManager.selectionSaveEnabled = false
            } else {
                // Park the current selection under this instance so onStart can restore it
                val selectedPhotos = GallerySelectedManager.selectedPhotos
                if (selectedPhotos.isNotEmpty()) {
                    GallerySelectedManager.selectedStates[instanceId] = selectedPhotos.toSet()
                    selectedPhotos.clear()
                }
            }
        }
    }

    /**
     * Ignored while inactive. The bottom bar shows only for pages with photos and no albums;
     * select-all is hidden when an image on the page was already selected before. The
     * best-photo-only controls are posted so they apply after this refresh.
     */
    override fun pageDataChanged(
        containPhotos: Boolean,
        containAlbum: Boolean,
        hasPhotoSelected: Boolean,
    ) {
        if (!isActive) return

        showBottomBar = containPhotos && !containAlbum
        this.containPhotos = containPhotos

        if (GalleryManager.isSelectAllEnabled) {
            hideBottomSelectAll =
                GallerySelectedManager.containsAny(
                    GallerySelectedManager.selectedBeans.filter { (it as BaseGalleryBean).isImageType() },
                    GallerySelectedManager.ContainType.STATE_ALREADY_SELECTED,
                )
        }
        refreshBottomBar()
        updateTitleText()
        refreshAiPickBanner()
        if (this.isBestPhotoOnlyMode && shouldShowBestPhotoOnlyControls()) {
            post {
                refreshBestPhotoOnlyControls()
            }
        }
    }

    /**
     * Ignored while inactive or when the event comes from another source. previousSource is read
     * before currentSource changes, so the switch into the local source can be detected.
     */
    override fun pageTypeChanged(
        source: SOURCE,
        page: Page,
        pageTitle: String?,
        hasTabBar: Boolean,
    ) {
        if (!isActive || !isEventFromActiveGallerySource(source)) return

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

    /**
     * Rebuilds the selection from scratch. When other parked states exist, this instance's current
     * selection is parked under instanceId too.
     */
    fun resetSelectedPhotos() {
        GallerySelectedManager.clearAllSelected()
        currentSelectedPhotos.clear()
        previousSelectedPhotos.clear()
        wasAiPickBannerVisibleForTracking = false
        initSelectedPhotos()
        updateTitleText()
        val selectedStates = GallerySelectedManager.selectedStates
        if (selectedStates.isNotEmpty()) {
            selectedStates[instanceId] = GallerySelectedManager.selectedPhotos.toSet()
        }
    }

    /**
     * The "In Your Order" sub page is never saved. Without a secondary source the current one is
     * used, and the remembered tap position is stored with it.
     */
    fun savePageState() {
        if (secondaryPageId == "In Your Order") return

        val source = secondaryPageSource ?: currentSource
        GalleryPageStateManager.saveSecondaryPageState(
            source = source,
            secondaryPageId = secondaryPageId,
            bundle = secondaryPageBundle,
            position = GalleryClickManager.selectedPosition,
        )
    }

    /**
     * Restores the previous source location of the gallery once its fragment has been added.
     */
    fun setPreviousSourceLocation() {
        // Waits until the fragment with this view's tag has been added before deciding whether to
        // restore the previous location.
        this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            fragmentManager.awaitFragmentAdded(getFragmentTag())
            val selectedIds: List<UniquePhotoId>? = gallerySelectListener?.getPreviewPhotoIdList()
            val inYourOrderPhotos = if (GalleryPreviousOrderManager.selectedPhotoCallback != null) {
                val iface = FPLib.getInstance().fileInterfaces[AppInfo.getRealAppName()] as FPLibInterface.IPrintPhotosInterface?
                iface?.printPhotos?.map { (it as Photo).toGalleryBean() }
            } else null
            // Nothing selected yet but the order has photos: open the previous order album
            if (GalleryPreviousOrderManager.selectedPhotoCallback != null &&
                com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.h().upsellMode &&
                MyDealsHelper.isPcuPending() &&
                !MDProductJsonManager.hasUpsellWorkflow() &&
                (selectedIds.isNullOrEmpty()) && !inYourOrderPhotos.isNullOrEmpty()) {
                // Every restore listener is asked to open the previous-order album at position 0,
                // and the normal restore is skipped.
                for (listener in GalleryPageStateManager.restoreListeners) {
                    listener.enterPreviousOrderAlbum(SOURCE.GALLERY_SOURCE_JALLATOR, "In Your Order", null, 0)
                }
                return@launch
            }
            // With the photo book source on and no preview ids, nothing is restored.
            if (isPhotoBookSourceEnable && selectedIds.isNullOrEmpty()) {
                return@launch
            }
            // When the pending key is this instance's (set by onSmartAlbumClicked), the restore is
            // skipped.
            if (GalleryPageStateManager.pendingSecondaryKey != instanceId) {
                GalleryPageStateManager.restorePageState()
            }
        }
    }

    /**
     * Sets the half-screen flag and both best-photo page flags, which updateControlState later
     * sets the same way.
     */
    @JvmOverloads
    fun setHalfScreenSelectMode(isHalfScreenMode: Boolean) {
        halfScreenMode = isHalfScreenMode
        GalleryPageStateManager.bestPhotoInitial = isHalfScreenMode
        GalleryPageStateManager.bestPhotoEnabled = isHalfScreenMode
    }

    /**
     * Writes the shared select-mode switch in GalleryPageStateManager.
     */
    fun setForceEnableSelectMode(isForceEnableSelectMode: Boolean) {
        GalleryPageStateManager.isSelectMode = isForceEnableSelectMode
    }

    /**
     * Supporting square photos turns the gallery filter off.
     */
    fun setSupportSquarePhoto(supportSquarePhoto: Boolean) {
        GalleryFilterManager.filterEnabled = !supportSquarePhoto
    }

    /**
     * Set tips text on the drag selection area.
     * Pass null or empty to hide.
     */
    fun setTips(tips: String?) {
        // Null or empty text hides the tip view.
        val b = binding ?: return
        b.textTip.visibility = if (tips.isNullOrEmpty()) View.GONE else View.VISIBLE
        b.textTip.text = tips
    }

    /**
     * Show AI Pick info banner
     */
    fun setShowAiPickBanner(toShow: Boolean) {
        // Writes a shared flag on BestPhotoConfigHelper, then refreshes the banner.
        BestPhotoConfigHelper.scoreOverrideApplied = toShow
        refreshAiPickBanner()
    }

    /**
     * Writes the shared PNG exclusion used by the gallery.
     */
    fun setNoPNG(noPNG: Boolean) {
        GalleryMimeTypeManager.excludePng = noPNG
    }

    /**
     * Select all clicked
     * @param source The select all source
     * @param beans The photo beans need to select
     */
    override fun selectAllClicked(source: SOURCE, beans: List<BaseGalleryBean>) {
        // The stop flag is lowered before the run starts, so only a later stop request can
        // interrupt it.
        if (!isActive) {
            return
        }
        stopSelectAll = false
        this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            selectAllBeans(beans)
        }
    }

    /**
     * Binds the fragment, sets up sources, seeds the selection, forces portrait on phones and adds
     * the fragment unless one already exists under the tag. It then reports half or full screen
     * and registers this view with every manager. The listener and modes should be set before this
     * call.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @JvmOverloads
    fun showGalleries(gallerysFragment: BaseGallerysFragment) {
        mGallerysFragment = gallerysFragment
        gallerysFragment.selectPhotoView = this
        // try to reset the session key
        JallatorSessionManager.setSessionId(AppInfo.getSessionKey())
        updateControlState()
        // Custom sources replace the enabled list, and the first one is selected.
        if (customSources.isEmpty()) {
            initGallerySource(isRecentMode)
        } else {
            GallerySourcesManager.selectedIndex = 0
            GallerySourcesManager.enabledSources.clear()
            GallerySourcesManager.addSources(*customSources.toTypedArray())
        }
        initSelectedPhotos()

        updateMaxAutoSelectPhotoCount()

        isGalleryShowed = true

        updateDragSelection()
        if (!isTablet()) {
            screenOrientation = getActivity()?.requestedOrientation
            getActivity()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        var transaction: FragmentTransaction? = null
        // The fragment is added only when none exists under this view's tag, so a second call does
        // not add it twice.
        if (fragmentManager.findFragmentByTag(getFragmentTag()) == null) {
            transaction = fragmentManager.beginTransaction()
            transaction.add(R.id.gallery_container, gallerysFragment, getFragmentTag()).commit()
        }

        // 提供SelectPhotoInterface，用于Gallery页面回调Select方法
        val selectPhotoInterface = GallerySelectPhotoInterface(gallerysFragment, this)
        gallerySelectListener?.bindSelectPhoto(selectPhotoInterface)
        if (gallerySelectListener is SelectPhotoPicker) {
            SelectPhotoPicker.getSelectPhotoPickerListener()?.bindSelectPhoto(selectPhotoInterface)
        }

        if (isHalfScreenSelectMode) {
            displayStateChanged(Display.STATE_HALF)
        } else {
            displayStateChanged(Display.STATE_FULL)
        }

        synchronized(GalleryDisplayManager.displayListeners) {
            GalleryDisplayManager.displayListeners.add(this)
        }
        GalleryClickManager.addGalleryClickListener(this)
        GalleryClickManager.registerGallerySelectAllClickListener(this)
        synchronized(GalleryClickManager.outsideSelectAllListeners) {
            GalleryClickManager.outsideSelectAllListeners.add(this)
        }
        GalleryPageManager.addPageTypeChangedListener(this)
        synchronized(GalleryPageManager.pageDataChangedListeners) {
            GalleryPageManager.pageDataChangedListeners.add(this)
        }
        // The current date-filter and library-tab values are copied before registering, so the
        // first banner refresh uses the real state.
        isLibraryDateFilterActive = GalleryPageManager.libraryDateFilter
        synchronized(GalleryPageManager.libraryDateFilterListeners) {
            GalleryPageManager.libraryDateFilterListeners.add(this)
        }
        isLocalLibraryTabSelected = GalleryPageManager.localLibraryTab
        synchronized(GalleryPageManager.localLibraryTabListeners) {
            GalleryPageManager.localLibraryTabListeners.add(this)
        }

        refreshAiPickBanner()

        synchronized(GallerySecondaryPageManager.listeners) {
            GallerySecondaryPageManager.listeners.add(this)
        }
        GallerySelectedManager.addListener(this)
        JallatorSignInManager.addListener(this)
        GalleryPageStateManager.registerSelectPhotoView(this)
        GalleryPageStateManager.registerBestPhotoListener(this)
        GalleryScrollManager.listeners.add(this)
        SmartAlbumClickManager.addListener(this)

        // Load errors from earlier sessions are dropped; onDestroy reports the ones collected from
        // here on.
        PhotoLoadErrorManager.clearErrors()
    }

    /** 登录 */
    override fun signIn(activity: Activity) {
        // Only an active picker attaches the activity to the common interface.
        if (isActive) {
            FPLib.getInstance().selectPhotoCommonInterface?.attachActivity(activity)
        }
    }

    /**
     * Each slider bean is unselected through the click manager inside a coroutine; nothing happens
     * while inactive or without a lifecycle owner.
     */
    override fun sliderDeselectClicked(source: SOURCE, beans: List<BaseGalleryBean>) {
        if (!isActive) return
        this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            for (bean in beans) {
                GalleryClickManager.unselectPhoto(context, bean)
            }
        }
    }

    /**
     * The select counterpart of sliderDeselectClicked, with the same conditions.
     */
    override fun sliderSelectClicked(source: SOURCE, beans: List<BaseGalleryBean>) {
        if (!isActive) return
        this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            for (bean in beans) {
                GalleryClickManager.selectPhoto(context, bean)
            }
        }
    }

    /**
     * Events from other sources are ignored; the new status is kept and both bars are refreshed.
     */
    override fun statusChanged(source: SOURCE, status: SelectStatus) {
        if (!isEventFromActiveGallerySource(source)) {
            return
        }
        currentSelectStatus = status
        refreshBottomBar()
        refreshAiPickBanner()
    }

    /**
     * Only raises the flag; a select-all run in progress has to check it itself.
     */
    fun stopSelectAll() {
        stopSelectAll = true
    }

    /**
     * Mirrors the registrations in showGalleries. It also clears every GalleryUrlManager listener,
     * not just one belonging to this view.
     */
    fun unregisterAllListeners() {
        synchronized(GalleryDisplayManager.displayListeners) {
            GalleryDisplayManager.displayListeners.remove(this)
        }
        GalleryClickManager.removeGalleryClickListener(this)
        GalleryClickManager.unregisterGallerySelectAllClickListener(this)
        synchronized(GalleryClickManager.outsideSelectAllListeners) {
            GalleryClickManager.outsideSelectAllListeners.remove(this)
        }
        GalleryPageManager.removePageTypeChangedListener(this)
        synchronized(GalleryPageManager.pageDataChangedListeners) {
            GalleryPageManager.pageDataChangedListeners.remove(this)
        }
        synchronized(GalleryPageManager.libraryDateFilterListeners) {
            GalleryPageManager.libraryDateFilterListeners.remove(this)
        }
        synchronized(GalleryPageManager.localLibraryTabListeners) {
            GalleryPageManager.localLibraryTabListeners.remove(this)
        }
        synchronized(GallerySecondaryPageManager.listeners) {
            GallerySecondaryPageManager.listeners.remove(this)
        }
        GallerySelectedManager.removeListener(this)
        JallatorSignInManager.removeListener(this)
        GalleryPageStateManager.unregisterSelectPhotoView(this)
        GalleryPageStateManager.unregisterBestPhotoListener(this)
        GalleryScrollManager.listeners.remove(this)
        SmartAlbumClickManager.removeListener(this)
        GalleryUrlManager.listeners.clear()
    }

    /**
     * Unselects only photos in the current list, as a non-click; anything else is ignored.
     */
    fun unselectPhotoExternal(photo: Photo) {
        val uniquePhotoId = photo.uniquePhotoId
        if (currentSelectedPhotos.contains(uniquePhotoId)) {
            unselectPhoto(photo, false)
        }
    }

    /**
     * Turns off auto-size on both top-bar buttons and fixes their text at 18sp.
     */
    fun updateLeftRightText() {
        binding?.layoutTopbar?.textViewRight?.let {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(it, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
            it.text = it.text
            it.textSize = 18f
        }
        binding?.layoutTopbar?.textViewLeft?.let {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(it, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
            it.textSize = 18f
        }
    }

    /**
     * When the alert is switched off or the message is empty, the positive listener runs at once
     * with a null dialog and which 0, so the listeners passed here must handle a null dialog. A
     * custom message from the listener replaces the default.
     */
    private fun alertAlreadySelectMessage(photo: Photo, positiveListener: DialogInterface.OnClickListener) {
        if (!showAlreadySelectMessageAlert) {
            positiveListener.onClick(null, 0)
            return
        }
        val activity = GalleryLib.currentActivity ?: return

        var message = getAlreadySelectMessage()
        // 判断客户端是否有自定义弹窗提示文案
        gallerySelectListener?.dialogMessages?.get("key_photo_already_selected_msg")?.let {
            message = it
        }
        if (message.isEmpty()) {
            positiveListener.onClick(null, 0)
            return
        }
        val builder = AlertDialog.Builder(activity).apply {
            setCancelable(false)
            setMessage(message)
            setTitle(R.string.TXT_DLG_TITLE_ALREADY_SELECTED)
            setPositiveButton(R.string.TXT_YES, positiveListener)
            setNegativeButton(R.string.TXT_CANCEL, DialogInterface.OnClickListener { dialog, _ ->
                dialog?.dismiss()
            })
        }
        val dialog = builder.create()
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary))
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary))
    }

    /**
     * Builds a picker view with its theme, mime-type, square-photo, mode and params settings in
     * one call.
     */
    fun interface Factory {
        fun createSelectPhotoView(context: Context, fragmentManager: FragmentManager, themeId: Int, noPng: Boolean, supportSquarePhoto: Boolean, pickerMode: SelectPhotoPicker.PickerMode, isSingleMode: Boolean, isForceEnableSelectMode: Boolean, isRecentMode: Boolean, isCreateNewBook: Boolean, selectPhotoParams: SelectPhotoParams?): BaseSelectPhotoView
    }

    companion object {
        /**
         * The same text as the tag literals used where the loading dialog is added and looked up.
         */
        private const val AI_PICK_LOADING_DIALOG_TAG = "BaseSelectPhotoView.AiPickLoadingDialog"

        /** The AI pick replace dialog was dismissed: the view forgets it, as its own dismiss listener does. */
        @JvmStatic
        fun onAiPickReplaceDialogDismiss(view: BaseSelectPhotoView, dialog: DialogInterface) {
            // Only resets the view's field; the dialog argument is not used.
            view.aiPickReplaceSelectionDialog = null
        }

        /**
         * OK on the half-screen confirm dialog for photoId: the type's own listener runs, then the
         * id is selected, at most once.
         */
        @JvmStatic
        fun onHalfScreenUniqueIdDialogClick(type: SelectPhotoPicker.PhotoWillSelectReturnType?, view: BaseSelectPhotoView, photoId: UniquePhotoId, dialog: DialogInterface, which: Int) {
            // The id goes straight into currentSelectedPhotos, without updating the manager's
            // state or notifying the listener.
            type?.okListener?.onClick(dialog, which)
            if (!view.currentSelectedPhotos.contains(photoId)) {
                view.currentSelectedPhotos.add(photoId)
            }
        }

        /**
         * Opens only when no warning dialog is showing. The dialog cannot be cancelled, and its
         * single button, placed in the negative slot and labelled OK, runs the given listener.
         */
        private fun showWarningDialogAction(view: BaseSelectPhotoView, activity: Activity, type: SelectPhotoPicker.PhotoWillSelectReturnType, listener: DialogInterface.OnClickListener) {
            if (view.warningDialog == null || !view.warningDialog!!.isShowing) {
                val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                if (!TextUtils.isEmpty(type.dialogTitle)) {
                    builder.setTitle(type.dialogTitle)
                }
                builder.setMessage(type.dialogMessage)
                val positiveButton: String = activity.getString(com.zalrolix.fpie.R.string.TXT_OK)
                builder.setNegativeButton(positiveButton, listener)
                view.warningDialog = builder.create()
                if (view.warningDialog != null) {
                    view.warningDialog!!.setCancelable(false)
                }
                if (view.warningDialog != null) {
                    view.warningDialog!!.show()
                }
            }
        }

        /**
         * Plain equality, so a null id matches nothing in the non-null lists.
         */
        private fun unselectPhotoMatch(id: UniquePhotoId?, other: UniquePhotoId): Boolean {
            return id == other
        }

        /**
         * Passes only the best photos and the replace flag on to the view; the first list is not
         * used.
         */
        private fun startAiPickFinished(view: BaseSelectPhotoView, replaceCurrentSelection: Boolean, list: List<*>, bestPhotos: List<BestPhotoItem>) {
            view.onAiPickLoadingFinished(bestPhotos, replaceCurrentSelection)
        }

        /**
         * Forgets the dialog so a later startAiPick can start a new pick.
         */
        private fun startAiPickDismissed(view: BaseSelectPhotoView) {
            view.aiPickLoadingDialog = null
        }
    }
}
