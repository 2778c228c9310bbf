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

/**
 * The constructor also takes a FragmentManager, so this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
open class BaseSelectPhotoView(context: Context, protected val fragmentManager: FragmentManager) : RelativeLayout(context),
    DefaultLifecycleObserver, GalleryDisplayManager.GalleryDisplayListener,
    GalleryClickManager.GalleryClickListener, GalleryClickManager.GallerySelectAllClickListener,
    GalleryClickManager.GalleryDeleteClickListener, GalleryPageManager.PageTypeChangedListener,
    GalleryPageManager.PageDataChangedListener, GalleryPageManager.LibraryDateFilterChangedListener,
    GalleryPageManager.LocalLibraryTabChangedListener, GallerySecondaryPageManager.SecondaryPageShowListener,
    GallerySelectedManager.StatusChangedListener, JallatorSignInManager.SignInListener,
    GalleryPageStateManager.ClearPageStateListener, GalleryPageStateManager.BestPhotoOnlyControlsStateListener,
    GalleryScrollManager.OnScrollOffsetChangedListener, SmartAlbumClickManager.SmartAlbumClickListener {

    var binding: FplibLayoutSelectPhotoBinding? = null
        private set
    private var screenOrientation: Int? = null
    var mGallerysFragment: BaseGallerysFragment? = null
    var isGalleryShowed = false
    var pageType: Page? = null
    var currViewState = Display.STATE_GONE

    var lastSelectedPhoto: BaseGalleryBean? = null
    private var lastSelectedPhotoInRadioMode: BaseGalleryBean? = null

    /**
     * Copy-on-write, so a loop over the selection sees a snapshot and does not throw if photos are
     * added or removed during it.
     */
    val currentSelectedPhotos: MutableList<UniquePhotoId> = CopyOnWriteArrayList<UniquePhotoId>()
    val previousSelectedPhotos = ArrayList<UniquePhotoId>()

    var savedActionBarDisplayOptions: Int? = null

    private var hostView: View? = null
    private var bestPhotoOnlyActionBarView: View? = null

    var isShowTopBar = false
    var isPhotoBookSourceEnable = false
    var isLocalLibraryTabSelected = false
    var currentSource = SOURCE.GALLERY_SOURCE_LOCAL
    var secondaryPageId: String? = null
    var secondaryPageBundle: Bundle? = null
    var secondaryPageSource: SOURCE? = null
    var currentSelectStatus = SelectStatus.STAUS_NONE
    var stopSelectAll = false
    var justNeedSelectOnePhoto = false

    /* Flags - start */
    var isChangeLayout = false
    var isRadioMode = false
    var isRecentMode = false
    var isShowChatBot = false
    var isHideBottomBar = false
    var showBottomBar = false
    var isShowDragHandle = false
    var isBestPhotoOnlyMode = false
    var isLibraryDateFilterActive = false
        /**
         * Set only from inside this class.
         */
        private set
    /* Flags - end */

    protected var progressDialog: ProgressDialog? = null
    private var lowResolutionDialog: AlertDialog? = null
    private var themeId: Int = 0
    private var aiPickLoadingDialog: BestPhotoLoadingDialog? = null
    private var aiPickPhotoCount = 0

    /* AI pick. */

    private var warningDialog: AlertDialog? = null
    private var aiPickReplaceSelectionDialog: AlertDialog? = null
    private var wasAiPickBannerVisibleForTracking = false

    companion object {
        private const val AI_PICK_LOADING_DIALOG_TAG = "BaseSelectPhotoView.AiPickLoadingDialog"
    }

    /**
     * Both the thumbnail and the path are recorded so a photo is excluded whichever form it is
     * matched by; null or empty values are skipped and the set drops duplicates.
     */
    private fun addAiPickExcludeUris(target: MutableSet<String>, photo: UniquePhotoId) {
        photo.thumbnail?.takeIf { it.isNotEmpty() }?.let { target.add(it.toString()) }
        photo.path?.takeIf { it.isNotEmpty() }?.let { target.add(it) }
    }

    /* Dialogs. */

    private var cannotselectDialog: AlertDialog? = null
    private var fileTooLargeDialog: AlertDialog? = null
    private var hideBottomSelectAll = false

    var halfScreenMode = false
    var isActive = false
    var gallerySelectListener: InternalSelectPhotoUpdater? = null
    var resolutionParam: ResolutionParam? = null
    private var selectPhotoParams: SelectPhotoParams? = null
    private var pickerMode = SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO
    private var customSources: List<SOURCE> = listOf()
    private var autoSaveStateWhenStop = true
    private var showCountInTopBar = true
    private var closeActivityOnDismiss = true
    private var hideTopLeftButtonInPageRoot = true
    private var isCreateNewBook = false
    private var containPhotos = false
    private var showAlreadySelectMessageAlert = true
    private var isSingleSelectMode = false
    private var notDismissAfterSelectPhoto = false
    var enableDeselectPhoto = false
    private var currentPageTitle: String? = null

    private var aiPickAdditionalPrePhotoFilters: List<PhotoFilter> = listOf()
    private val aiPickOrderedPhotoFilter: PhotoFilter = AiPickOrderedPhotoFilter
    private var aiPickAdditionalPostPhotoFilters: List<PostPhotoFilter> = listOf()

    /**
     * Property initializers and init blocks run in declaration order, so initGallery() runs before
     * dismissReceiver, instanceId, events and mainScope below are set; it must not touch them.
     */
    init {
        initGallery()
    }

    /**
     * Any ACTION_DISMISS_SELECT_PHOTO event dismisses this view, whatever its extras.
     */
    private val dismissReceiver: LocalEventManager.EventReceiver =
        object : LocalEventManager.EventReceiver("ACTION_DISMISS_SELECT_PHOTO") {
            override fun onReceive(extras: Bundle?) {
                dismiss()
            }
        }

    /**
     * A new random id for each view instance.
     */
    private var instanceId: String = UUID.randomUUID().toString()

    /**
     * With no replay and no buffer, emit() suspends until the collector has taken the click, and
     * clicks emitted before the collector starts are lost.
     */
    private val events = MutableSharedFlow<BaseGalleryBean>()
    /**
     * MainScope runs on the main dispatcher with a supervisor job; the click collector stays
     * active until this scope is cancelled.
     */
    private val mainScope: CoroutineScope = MainScope()

    init {
        // Gallery clicks are handled one by one on the main scope.
        events.asSharedFlow().onEach { event ->
            onGalleryClicked(event)
        }.launchIn(mainScope)
    }

    private fun alertAlreadySelectMessage(alreadySelectMessageTitle: String,
                                          alreadySelectMessage: String, selectedPhoto: Photo,
                                          confirmClickListener: DialogInterface.OnClickListener,
                                          cancelClickListener: DialogInterface.OnClickListener?) {
        // Without a current activity no dialog is built and the call returns silently.
        val activity = GalleryLib.currentActivity ?: return
        val builder = AlertDialog.Builder(activity)
        // Not cancelable, so the user has to answer with one of the buttons.
        builder.setCancelable(false)
        builder.setMessage(alreadySelectMessage)
        builder.setTitle(alreadySelectMessageTitle)
        builder.setPositiveButton(R.string.TXT_YES, confirmClickListener)
        // With no cancel listener the negative button reads Cancel and just dismisses; otherwise
        // it reads No and runs the given listener.
        val stringId = if (cancelClickListener == null) R.string.TXT_CANCEL else R.string.TXT_NO
        builder.setNegativeButton(stringId, cancelClickListener ?: DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
        })
        val dialog = builder.create()
        dialog.show()
        // getButton() returns the buttons only after show(), so the colours are set afterwards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
            ContextCompat.getColor(activity, R.color.colorPrimary)
        )
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
            ContextCompat.getColor(activity, R.color.colorPrimary)
        )
    }

    private fun alertLowResolutionMessage(selectedPhoto: Photo) {
        val activity = GalleryLib.currentActivity ?: return
        // Only one low-resolution dialog is shown at a time; a second call while it is up does
        // nothing.
        if (lowResolutionDialog == null || !lowResolutionDialog!!.isShowing) {
            val builder = AlertDialog.Builder(activity)
            builder.setCancelable(false)
            // A non-empty custom message from resolutionParam replaces the default text.
            if (!TextUtils.isEmpty(resolutionParam?.message)) {
                builder.setMessage(resolutionParam?.message)
            } else {
                builder.setMessage(R.string.low_resolution_message)
            }
            builder.setTitle(R.string.low_resolution_new_title)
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
     * clickType 0 means pick another photo and drops this one; any other value keeps it, running
     * face detection before selecting.
     */
    private class LowResolutionClickListener(val view: BaseSelectPhotoView, val selectedPhoto: Photo, private val clickType: Int) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            if (clickType == 0) {
                // Selecting a new photo has clicked
                dialog.dismiss()
                view.unselectPhoto(selectedPhoto)
            } else {
                // Keep the photo has clicked
                view.doFaceDetect(selectedPhoto) { faceResult ->
                    view.selectPhoto(selectedPhoto, faceResult, true)
                }
            }
        }
    }
    
}
