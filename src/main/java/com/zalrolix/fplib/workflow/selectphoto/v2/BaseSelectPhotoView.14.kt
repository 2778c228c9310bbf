package com.zalrolix.fplib.workflow.selectphoto.v2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.databinding.FplibLayoutSelectPhotoBinding
import com.zalrolix.fplib.workflow.selectphoto.InternalSelectPhotoUpdater
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.Display
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bean.SelectStatus
import com.zalrolix.gallerylib.jallator.manager.JallatorSessionManager
import com.zalrolix.gallerylib.jallator.manager.JallatorSignInManager
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GalleryDisplayManager
import com.zalrolix.gallerylib.manager.GalleryPageManager
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import com.zalrolix.gallerylib.manager.GalleryScrollManager
import com.zalrolix.gallerylib.manager.GallerySecondaryPageManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.manager.GallerySourcesManager
import com.zalrolix.gallerylib.manager.GalleryUrlManager
import com.zalrolix.gallerylib.manager.PhotoLoadErrorManager
import com.zalrolix.gallerylib.smartalbum.SmartAlbumClickManager
import kotlinx.coroutines.launch
import kotlin.jvm.JvmOverloads

/**
 * Lint check suppressed because the constructor takes a FragmentManager, so this view cannot be
 * inflated from XML and must be built in code, for example through Factory.
 */
@SuppressLint("ViewConstructor")
open class BaseSelectPhotoView(context: Context,
                               private val fragmentManager: FragmentManager
) : RelativeLayout(context),
        DefaultLifecycleObserver,
        GalleryDisplayManager.GalleryDisplayListener,
        GalleryClickManager.GalleryClickListener, GalleryClickManager.GallerySelectAllClickListener,
        GalleryClickManager.GalleryDeleteClickListener,
        GalleryPageManager.PageTypeChangedListener, GalleryPageManager.PageDataChangedListener,
        GalleryPageManager.LibraryDateFilterChangedListener, GalleryPageManager.LocalLibraryTabChangedListener,
        GallerySecondaryPageManager.SecondaryPageShowListener, GallerySelectedManager.StatusChangedListener,
        JallatorSignInManager.SignInListener,
        GalleryPageStateManager.ClearPageStateListener, GalleryPageStateManager.BestPhotoOnlyControlsStateListener,
        GalleryScrollManager.OnScrollOffsetChangedListener,
        SmartAlbumClickManager.SmartAlbumClickListener {
    enum class SelectedStatus {
        SELECTED, UNSELECTED, PREVIOUS_SELECTED
    }

    private var binding: FplibLayoutSelectPhotoBinding? = null
    private lateinit var currentSelectStatus: SelectStatus
    internal val currentSelectedPhotos: MutableList<UniquePhotoId> = mutableListOf()
    protected var gallerySelectListener: InternalSelectPhotoUpdater? = null
    private var isActive = false

    private var isGalleryShowed = false
    internal var stopSelectAll = false
    private var isLibraryDateFilterActive = false
    private var isLocalLibraryTabSelected = false
    private var isRecentMode = false
    private var mGallerysFragment: BaseGallerysFragment? = null

    private var screenOrientation: Int? = null
    private var customSources: List<SOURCE> = listOf()

    private var showAlreadySelectMessageAlert = false

    @SuppressLint("SourceLockedOrientationActivity")
    @JvmOverloads
    fun showGalleries(gallerysFragment: BaseGallerysFragment) {
        mGallerysFragment = gallerysFragment
        gallerysFragment.setSelectPhotoView(this)
        // try to reset the session key
        JallatorSessionManager.setSessionId(AppInfo.getSessionKey())
        updateControlState()
        // Custom sources replace the shared source list. selectedIndex is reset to 0 first so it
        // always points into the new list.
        if (customSources.isEmpty()) {
            initGallerySource(isRecentMode)
        } else {
            GallerySourcesManager.selectedIndex = 0
            GallerySourcesManager.sources.clear()
            GallerySourcesManager.addSources(*customSources.toTypedArray())
        }
        initSelectedPhotos()

        updateMaxAutoSelectPhotoCount()

        isGalleryShowed = true

        updateDragSelection()
        if (!isTablet) {
            // The earlier requested orientation is kept in screenOrientation before portrait is
            // forced. It stays null when there is no activity.
            screenOrientation = activity?.requestedOrientation
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        var transaction: FragmentTransaction? = null
        // Only adds the fragment when none with fragmentTag exists, so calling showGalleries again
        // does not attach a second copy.
        if (fragmentManager.findFragmentByTag(fragmentTag) == null) {
            transaction = fragmentManager.beginTransaction()
            transaction.q(R.id.gallery_container, gallerysFragment, fragmentTag).h()
        }

        // 提供SelectPhotoInterface，用于Gallery页面回调Select方法
        val selectPhotoInterface = ShowGalleriesSelectPhotoInterface(gallerysFragment, this)
        gallerySelectListener?.bindSelectPhoto(selectPhotoInterface)
        // A SelectPhotoPicker also gets the same interface bound to the picker listener, so both
        // paths call back into this view.
        if (gallerySelectListener is SelectPhotoPicker) {
            SelectPhotoPicker.getSelectPhotoPickerListener()?.bindSelectPhoto(selectPhotoInterface)
        }

        if (isHalfScreenSelectMode) {
            displayStateChanged(Display.STATE_HALF)
        } else {
            displayStateChanged(Display.STATE_FULL)
        }

        // These shared listener collections are locked on themselves here and in
        // unregisterAllListeners, which undoes every registration below.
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
        // Reads the current filter and tab state before subscribing, so the flags start correct
        // even if no change event follows.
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

        // Load errors are cleared on every show, so earlier failures do not carry over.
        PhotoLoadErrorManager.clearErrors()
    }

    /** 登录 */
    override fun signIn(activity: Activity) {
        // Sign-in is forwarded only while this view is active.
        if (isActive) {
            FPLib.getInstance().selectPhotoCommonInterface?.attachActivity(activity)
        }
    }

    override fun sliderDeselectClicked(source: SOURCE, beans: List<BaseGalleryBean>) {
        // Ignored while inactive. With no lifecycle owner in the view tree nothing is launched,
        // and the beans are unselected one by one in list order.
        if (!isActive) return
        ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch {
            for (bean in beans) {
                GalleryClickManager.unselectPhoto(context, bean)
            }
        }
    }

    override fun sliderSelectClicked(source: SOURCE, beans: List<BaseGalleryBean>) {
        // Same rules as the deselect path: nothing happens while inactive or without a lifecycle
        // owner.
        if (!isActive) return
        ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch {
            for (bean in beans) {
                GalleryClickManager.selectPhoto(context, bean)
            }
        }
    }

    override fun statusChanged(source: SOURCE, status: SelectStatus) {
        // Status changes from sources other than the active one are ignored.
        if (!isEventFromActiveGallerySource(source)) {
            return
        }
        // lateinit, so it is first set here; reading it before any status change throws.
        currentSelectStatus = status
        refreshBottomBar()
        refreshAiPickBanner()
    }

    /**
     * Only sets the flag; nothing here clears it again.
     */
    fun stopSelectAll() {
        stopSelectAll = true
    }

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
        // Clears every GalleryUrlManager listener, not only ones added by this view.
        GalleryUrlManager.listeners.clear()
    }

    fun unselectPhotoExternal(photo: Photo) {
        val uniquePhotoId = photo.uniquePhotoId
        // A no-op for photos this view has not selected.
        if (currentSelectedPhotos.contains(uniquePhotoId)) {
            unselectPhoto(photo, false)
        }
    }

    fun updateLeftRightText() {
        binding?.topBar?.textViewRight?.let {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(it, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
            it.setText(it.text)
            it.setTextSize(18f)
        }
        binding?.topBar?.textViewLeft?.let {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(it, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
            it.setTextSize(18f)
        }
    }

    private fun alertAlreadySelectMessage(photo: Photo, positiveListener: DialogInterface.OnClickListener) {
        // When the alert is turned off, or the message below is empty, the action runs directly
        // with a null dialog and which = 0, so positiveListener must handle a null dialog.
        if (!showAlreadySelectMessageAlert) {
            positiveListener.onClick(null, 0)
            return
        }
        // Without a current activity nothing is shown and positiveListener is never called, so the
        // confirmed action is dropped.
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
            // Not cancelable, so only Yes or Cancel can close it.
            setCancelable(false)
            setMessage(message)
            setTitle(R.string.TXT_DLG_TITLE_ALREADY_SELECTED)
            setPositiveButton(R.string.TXT_YES, positiveListener)
            setNegativeButton(R.string.TXT_CANCEL, DialogInterface.OnClickListener { dialog, _ ->
                dialog?.dismiss()
            })
        }
        val dialog = builder.create()
        // AlertDialog buttons exist only after show(), so the colors must be set after this call;
        // earlier getButton calls would return null.
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary))
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary))
    }

    abstract class Factory {
        abstract fun createSelectPhotoView(context: Context, fragmentManager: FragmentManager, themeId: Int, noPng: Boolean, supportSquarePhoto: Boolean, pickerMode: SelectPhotoPicker.PickerMode, isSingleMode: Boolean, isForceEnableSelectMode: Boolean, isRecentMode: Boolean, isCreateNewBook: Boolean, selectPhotoParams: SelectPhotoParams?): BaseSelectPhotoView
    }

    companion object
}
