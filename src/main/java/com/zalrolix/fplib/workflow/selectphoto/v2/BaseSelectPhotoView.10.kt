package com.zalrolix.fplib.workflow.selectphoto.v2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModelProvider
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.gallery.exp.toFPPhoto
import com.zalrolix.fplib.gallery.exp.toGalleryBean
import com.zalrolix.fplib.workflow.selectphoto.InternalSelectPhotoUpdater
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bean.State
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem
import com.zalrolix.gallerylib.bestphoto.PostPhotoFilter
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoLoadingDialog
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoOnlyModeManager
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoViewModel
import com.zalrolix.gallerylib.jallator.manager.JallatorSignInManager
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GalleryDisplayManager
import com.zalrolix.gallerylib.manager.GalleryManager
import com.zalrolix.gallerylib.manager.GalleryPageManager
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import com.zalrolix.gallerylib.manager.GalleryScrollManager
import com.zalrolix.gallerylib.manager.GallerySecondaryPageManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.smartalbum.SmartAlbumClickManager

@SuppressLint("ViewConstructor")
open class BaseSelectPhotoView(context: Context) :
    RelativeLayout(context),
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
    private lateinit var currentSource: SOURCE

    internal val currentSelectedPhotos = mutableListOf<UniquePhotoId>()
    internal val previousSelectedPhotos = arrayListOf<UniquePhotoId>()

    private var isSingleSelectMode = false
    private lateinit var pickerMode: SelectPhotoPicker.PickerMode
    private var selectPhotoParams: SelectPhotoParams? = null
    private var isChangeLayout: Boolean = false

    private lateinit var aiPickAdditionalPostPhotoFilters: List<PostPhotoFilter>

    private var isActive = false
    private var gallerySelectListener: InternalSelectPhotoUpdater? = null
    private var warningDialog: AlertDialog? = null

    private var secondaryPageSource: SOURCE? = null
    private var secondaryPageId: String? = null
    private var secondaryPageBundle: Bundle? = null
    private var pageType: Page? = null

    private var isBestPhotoOnlyMode = false
    private var aiPickLoadingDialog: BestPhotoLoadingDialog? = null

    companion object {
        private fun showWarningDialogAction(view: BaseSelectPhotoView, activity: Activity, type: SelectPhotoPicker.PhotoWillSelectReturnType, listener: DialogInterface.OnClickListener) {
            // Only one warning dialog is shown at a time. While one is still showing, later
            // warnings are dropped rather than stacked.
            if (view.warningDialog == null || !view.warningDialog!!.isShowing) {
                val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                if (!TextUtils.isEmpty(type.dialogTitle)) {
                    builder.setTitle(type.dialogTitle)
                }
                builder.setMessage(type.dialogMessage)
                val positiveButton: String = activity.getString(com.zalrolix.fpie.R.string.TXT_OK)
                // The dialog's only button is labelled OK, and the caller's listener runs when it
                // is pressed.
                builder.setNegativeButton(positiveButton, listener)
                view.warningDialog = builder.create()
                if (view.warningDialog != null) {
                    // Not cancelable, so the only way to close it is the button that runs the
                    // listener.
                    view.warningDialog!!.setCancelable(false)
                }
                if (view.warningDialog != null) {
                    view.warningDialog!!.show()
                }
            }
        }

        private fun unselectPhotoMatch(id: UniquePhotoId?, other: UniquePhotoId): Boolean {
            return id == other
        }

        private fun startAiPickFinished(view: BaseSelectPhotoView, replaceCurrentSelection: Boolean, list: List<*>, bestPhotos: List<BestPhotoItem>) {
            view.onAiPickLoadingFinished(bestPhotos, replaceCurrentSelection)
        }

        private fun startAiPickDismissed(view: BaseSelectPhotoView) {
            view.aiPickLoadingDialog = null
        }
    }

    private fun startAiPick(activity: FragmentActivity, targetCount: Int, replaceCurrentSelection: Boolean = false) {
        // A non-positive count, or a loading dialog that is still open, makes this a no-op, so AI
        // picks never overlap.
        if (targetCount <= 0 || hasActiveAiPickLoadingDialog(activity)) {
            return
        }
        val excludeUris = buildAiPickExcludeUriSet(replaceCurrentSelection)
        val prePhotoFilters = buildAiPickPrePhotoFilters()
        // The request is started before the loading dialog is added. Results reach this view only
        // through the dialog's completion listener.
        ViewModelProvider(activity).get(BestPhotoViewModel::class.java).getBestPhotosFromRecent(
            targetCount,
            excludeUriSet = excludeUris,
            prePhotoFilters = prePhotoFilters,
            additionalPostPhotoFilters = aiPickAdditionalPostPhotoFilters
        )

        val dialog = com.zalrolix.gallerylib.bestphoto.ui.BestPhotoLoadingDialog().apply {
            setOnCompleteListener { list, bestPhotos ->
                startAiPickFinished(this@BaseSelectPhotoView, replaceCurrentSelection, list, bestPhotos)
            }
            // Dismissal drops the stored dialog reference so a later pick is not blocked by a
            // closed dialog.
            onDismissListener = { startAiPickDismissed(this@BaseSelectPhotoView) }
        }
        aiPickLoadingDialog = dialog
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, dialog, "BaseSelectPhotoView.AiPickLoadingDialog")
            .commit()
    }

    /**
     * The index is looked up in selectedBeans, so this must run before the bean is unselected. The
     * remembered click position is cleared only when it points at this bean and its source.
     */
    private fun unRememberLastIndex(bean: BaseGalleryBean) {
        if (GallerySelectedManager.selectedBeans.contains(bean)) {
            if (GalleryClickManager.currentSource == bean.sourceType) {
                val index = GallerySelectedManager.selectedBeans.indexOf(bean)
                if (GalleryClickManager.selectedPosition == index) {
                    GalleryClickManager.selectedPosition = -1
                    GalleryClickManager.currentSource = null
                }
            }
        }
    }

    private fun unselectAll() {
        GalleryClickManager.clickDeselectAll(currentSource, GallerySelectedManager.getSelectedGallerys().toList())
    }

    private fun unselectPhoto(photo: Photo, isFromClick: Boolean = true) {
        val id = photo.uniquePhotoId
        val bean: BaseGalleryBean = photo.toGalleryBean()
        if (enterMultiTilesWorkflow()) {
            // In the multi-tiles workflow the photo is removed from the previous selection;
            // otherwise only from the current one.
            previousSelectedPhotos.removeAll { unselectPhotoMatch(id, it) }
        } else {
            currentSelectedPhotos.removeAll { unselectPhotoMatch(id, it) }
        }
        // A photo still in the previous selection stays marked STATE_ALREADY_SELECTED instead of
        // being unselected.
        if (previousSelectedPhotos.contains(id)) {
            GallerySelectedManager.select(bean, State.STATE_ALREADY_SELECTED)
        } else {
            unRememberLastIndex(bean)
            GallerySelectedManager.unselect(bean)
            updateAiPickSelectedUris(id!!, false)
        }
        gallerySelectListener?.internalPhotoUnselected(null, null, photo, isFromClick)
    }


    private fun updateAiPickSelectedUris(photoId: UniquePhotoId, isSelected: Boolean) {
        // The best-photo caches are touched only in best-photo-only mode, and only for photos that
        // resolve to at least one URI.
        if (!isBestPhotoOnlyMode) return
        val uris = getUniquePhotoUris(photoId)
        if (uris.isEmpty()) return
        val bestUriSet = BestPhotoOnlyModeManager.getBestPhotoUriSet()
        val updatedSelections = if (isSelected) {
            // With no best-photo set there is nothing to add, so the caches are left unchanged.
            if (bestUriSet.isEmpty()) return
            // Only URIs that are in the best-photo set are added. For example, with URIs b and c
            // and a best set holding only b, only b is added. On unselect, every URI of the photo
            // is removed.
            BestPhotoOnlyModeManager.cachedBestPhotoUris + uris.filter { it in bestUriSet }
        } else {
            BestPhotoOnlyModeManager.cachedBestPhotoUris - uris.toSet()
        }
        BestPhotoOnlyModeManager.cachedBestPhotoUris = updatedSelections
        // The visible list is cut down to the updated selections, and duplicates are dropped.
        BestPhotoOnlyModeManager.cachedVisibleList =
            BestPhotoOnlyModeManager.getVisiblePhotoUriList().filter { it in updatedSelections }.distinct()
    }

    private fun updateControlState() {
        val halfScreenSelectMode = isHalfScreenSelectMode()
        GalleryPageStateManager.bestPhotoEnabled = halfScreenSelectMode
        GalleryPageStateManager.bestPhotoInitial = halfScreenSelectMode
        // Select-all is hidden in single-select, change-layout and add-pages modes, or when the
        // listener disables it. A missing listener does not disable it.
        GalleryManager.showSelectAll = !isSingleSelectMode && !isChangeLayout && !isSelectPhotoAddPagesMode() && (gallerySelectListener?.disableSelectAll() != true)
        // The tiles preview is enabled only for these two apps, and only when fromWhere is exactly
        // "PTTilesPreview".
        GalleryManager.isPTTilesPreview =
            (AppInfo.getAppName() == APP_NAME.PhotoTitles || AppInfo.getAppName() == APP_NAME.EasyTitle) && TextUtils.equals("PTTilesPreview", selectPhotoParams?.fromWhere)
        GalleryManager.showSmartAlbum = shouldShowSmartAlbum(this)
        GalleryManager.showSmartAlbumC = shouldShowSmartAlbumC(this)
        FPLib.getInstance().getSelectPhotoCommonInterface()
        GalleryManager.packageName = null
        GalleryManager.showSelectBestPhoto = shouldShowSelectBestPhoto(this)
        GalleryManager.versionName = gallerySelectListener?.getBookSmartAlbumId()
    }

    private fun updateDragSelection() {
        if (isSingleSelectMode || isChangeLayout) {
            GallerySelectedManager.dragSelectionEnabled = false
        } else {
            GallerySelectedManager.dragSelectionEnabled = !enterMultiTilesWorkflow()
        }
    }

    private fun updateMaxAutoSelectPhotoCount() {
        // Falls back to -1 when there is no listener.
        GallerySelectedManager.maxAutoSelectPhotoCount = gallerySelectListener?.getMaxAutoSelectPhotoCount() ?: -1
    }

    private fun updateTitleText() {
        val count = getSelectPhotosCount()
        var title = gallerySelectListener?.getSelectPhotoTitle(pickerMode, count)
        // Falls back to this view's own title when the listener gives none. An empty result leaves
        // the current title as it is.
        if (title.isNullOrEmpty()) {
            title = getTitleText()
        }
        if (!title.isNullOrEmpty()) {
            setTitleText(title)
        }
    }

    override fun bestPhotoOnlyControlsStateChanged(shouldShow: Boolean) {
        // Events are ignored while the view is not active.
        if (!isActive) return
        // This only turns best-photo-only mode on; it is never turned off here.
        if (BestPhotoOnlyModeManager.isEnabled() && isShowAiPickBanner()) {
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

    override fun clearAllSelected() {
        if (!isActive) return
        // Only the current selection is cleared; previous selections are kept.
        val items = currentSelectedPhotos
        items.clear()
        if (isShowAiPickBanner()) {
            BestPhotoOnlyModeManager.clearCache()
        }
        refreshAiPickBanner()
    }

    override fun clearCartClicked(source: SOURCE) {
        if (!isActive) return
        currentSelectedPhotos.clear()
        // Unlike clearAllSelected, a cart clear empties both lists and the best-photo cache
        // unconditionally.
        previousSelectedPhotos.clear()
        BestPhotoOnlyModeManager.clearCache()
        gallerySelectListener?.clearCart(getActivity())
        refreshTitleAndMenu()
        refreshBottomBar()
        refreshAiPickBanner()
    }

    fun clearPageState() {
        GalleryPageStateManager.sharedPreferences.value.clear()
    }

    override fun clearSecondaryInfo() {
        // On the root page, when the flag is set, the secondary page info is cleared even if a
        // click position is remembered.
        if (GalleryManager.clearSecondaryOnRootPage && pageType === Page.PAGE_ROOT) {
            secondaryPageSource = null
            secondaryPageId = null
            secondaryPageBundle = null
            return
        }
        // While a click position is remembered, the secondary page info is kept.
        if (GalleryClickManager.selectedPosition >= 0) return
        secondaryPageSource = null
        secondaryPageId = null
        secondaryPageBundle = null
        // Any negative position is normalised to -1.
        GalleryClickManager.selectedPosition = -1
    }

    override fun deleteClicked(bean: BaseGalleryBean) {
        if (!isActive) return
        val id: UniquePhotoId = bean.toUniquePhotoId()
        // `&&` binds tighter than `||`, so the previous selection counts only in the multi-tiles
        // workflow.
        if (currentSelectedPhotos.contains(id) ||
            enterMultiTilesWorkflow() && previousSelectedPhotos.contains(id)) {
            unselectPhoto(bean.toFPPhoto())
        }
        refreshTitleAndMenu()
        refreshBottomBar()
    }

}
