package com.zalrolix.fplib.workflow.selectphoto.v2

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.repository.TogglesRepository
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.databinding.FplibLayoutSelectPhotoBinding
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.gallery.exp.toFPPhoto
import com.zalrolix.fplib.gallery.exp.toGalleryBean
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoOnlyModeManager
import com.zalrolix.gallerylib.databinding.GActivityPreviewBinding
import com.zalrolix.gallerylib.jallator.manager.JallatorSignInManager
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GalleryDisplayManager
import com.zalrolix.gallerylib.manager.GalleryPageManager
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import com.zalrolix.gallerylib.manager.GalleryPreviewManager
import com.zalrolix.gallerylib.manager.GalleryScrollManager
import com.zalrolix.gallerylib.manager.GallerySecondaryPageManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.smartalbum.SmartAlbumClickManager
import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper
import com.zalrolix.tracklib.BestPhotosSelectPhotosSelectAllClickedEvent
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.utils.ClarityUtil

/**
 * Only a Context constructor exists, so this view is built in code rather than inflated from XML;
 * the lint suppression covers the missing AttributeSet constructors.
 */
@SuppressLint("ViewConstructor")
open class BaseSelectPhotoView(context: Context) : RelativeLayout(context), DefaultLifecycleObserver,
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

    /**
     * Gates both the best-photo-only controls and restoring best-photo-only mode when returning to
     * the local source.
     */
    private var isLocalLibraryTabSelected = false

    private var binding: FplibLayoutSelectPhotoBinding? = null

    private val previousSelectedPhotos = ArrayList<UniquePhotoId>()

    private val currentSelectedPhotos: MutableList<UniquePhotoId> = mutableListOf()

    /**
     *  最后一次选中的图片
     */
    private var lastSelectedPhoto: BaseGalleryBean? = null

    private var cannotselectDialog: AlertDialog? = null

    private var fileTooLargeDialog: AlertDialog? = null

    private var progressDialog: ProgressDialog? = null
    private var aiPickReplaceSelectionDialog: AlertDialog? = null

    private var isCreateNewBook = false
    private var isBestPhotoOnlyMode = false
    private var isShowTopBar = false
    private var isHideBottomBar = false



    /**
     * Set when a per-item check asks select-all to stop.
     */
    private var stopSelectAll = false

    private var currentPageTitle: String? = null

    private var aiPickPhotoCount = 0


    private var currentSource: SOURCE = SOURCE.GALLERY_SOURCE_LOCAL

    /**
     * In best-photo-only mode, select-all covers only the photos currently visible in that mode.
     * Otherwise it covers the best photos among GallerySelectedManager.items.
     */
    private fun selectAllBestPhotos() {
        if (isBestPhotoOnlyMode) {
            if (GalleryAmplitudeHelper.isJallaTorApp()) {
                TrackEventManager.dispatch(BestPhotosSelectPhotosSelectAllClickedEvent().also {
                    it.photoSource = "select_all"
                })
            }
            GalleryClickManager.clickSelectAll(currentSource, getBestPhotoOnlyVisiblePhotos())
            // AI-pick selections are restored after the bulk select. The return keeps the general
            // path from selecting a second time.
            restoreAiPickSelectedUrisFromBestPhotoOnlyMode()
            return
        }

        GalleryClickManager.clickSelectAll(
            currentSource,
            GallerySelectedManager.items.filter { it.isBestPhoto() }
        )
    }

    /**
     * Runs once per item during select-all. A result with interruptSelectAll raises stopSelectAll,
     * but a selectable photo is still selected. needCheck is false because checkPhotoAddValid has
     * already run here.
     */
    internal suspend fun selectAllSelectItem(item: BaseGalleryBean): SelectPhotoPicker.PhotoWillSelectReturnType {
        val photo = item.toFPPhoto()
        val photoWillSelectReturnType = checkPhotoAddValid(null, photo, CustomParams(false))
        if (photoWillSelectReturnType.interruptSelectAll) {
            stopSelectAll = true
        }
        if (photoWillSelectReturnType.isSelectable) {
            awaitSelectPhoto(photo, needCheck = false)
        }
        return photoWillSelectReturnType
    }

    private fun selectPhoto(photo: Photo, faceResult: WDFaceResult? = null, finish: Boolean = false) {
        val bean = photo.toGalleryBean()
        val photoId = photo.uniquePhotoId
        // A photo already in currentSelectedPhotos is ignored. In the multi-tiles workflow ids go
        // to previousSelectedPhotos instead, so this guard does not catch repeats there.
        if (currentSelectedPhotos.contains(photoId)) return
        // The multi-tiles workflow keeps only the latest id: the list is cleared first, so it
        // never holds more than one entry.
        if (enterMultiTilesWorkflow()) {
            previousSelectedPhotos.clear()
            previousSelectedPhotos.add(photoId)
        } else {
            currentSelectedPhotos.add(photoId!!)
        }
        rememberLastIndex(bean)
        GallerySelectedManager.select(bean)
        lastSelectedPhoto = bean
        // Requires a non-null uniquePhotoId; the !! throws otherwise.
        updateAiPickSelectedUris(photoId!!, true)
        notifyPhotoSelected(photo, faceResult, finish)
    }


    private fun setTitleText(title: String) {
        // The preview screen's sourceId and title are updated even for the custom date range page,
        // because these lines run before the early return.
        GalleryPreviewManager.sourceId = title
        val acvitiy = GalleryPreviewManager.previewActivity
        (acvitiy?.binding as GActivityPreviewBinding?)?.tvTitle?.text = title

        // The "Custom Date Range" page keeps its existing bar or activity title.
        if (TextUtils.equals(currentPageTitle, "Custom Date Range")) {
            return
        }
        if (isShowTopBar) {
            binding?.topBar?.textViewTitle?.text = title
            ClarityUtil.unMaskViewClarity(binding?.topBar?.textViewTitle)
        } else if (!isHalfScreenSelectMode()) {
            getActivity()?.title = title
            getActivity()?.findViewById<View>(R.id.home_subtitle)?.let {
                ClarityUtil.unMaskViewClarity(it)
            }
        }
    }

    /**
     * True only on a switch into the local source from a different source, with best-photo-only
     * mode on, the local library tab selected and the manager enabled.
     */
    private fun shouldRestoreBestPhotoOnlyModeOnLocalSource(previousSource: SOURCE, source: SOURCE): Boolean {
        return isBestPhotoOnlyMode &&
            isLocalLibraryTabSelected &&
            BestPhotoOnlyModeManager.isEnabled() &&
            previousSource != SOURCE.GALLERY_SOURCE_LOCAL &&
            source == SOURCE.GALLERY_SOURCE_LOCAL
    }

    private fun shouldShowBestPhotoOnlyControls(): Boolean {
        return isBestPhotoOnlyMode &&
            GalleryPageStateManager.isGalleryControlsEnabled &&
            GalleryPageStateManager.isBestPhotoControlsEnabled &&
            isLocalLibraryTabSelected
    }

    private fun shouldShowSelectBestPhoto(selectPhotoView: BaseSelectPhotoView): Boolean {
        return AppInfo.isPBApp() && selectPhotoView.isCreateNewBook && !selectPhotoView.isMDCalendarWorkflow()
    }

    private fun shouldShowSmartAlbum(selectPhotoView: BaseSelectPhotoView): Boolean {
        return AppInfo.isPBApp() && !selectPhotoView.isFromMDWorkFlow() &&
            TogglesRepository.getToggleValue("memory_switch")
    }

    private fun shouldShowSmartAlbumC(selectPhotoView: BaseSelectPhotoView): Boolean {
        return AppInfo.isPBApp() && selectPhotoView.isCreateNewBook && !selectPhotoView.isMDCalendarWorkflow()
    }

    private fun showAiPickReplaceSelectionDialog(activity: FragmentActivity, selectedCount: Int) {
        // Keeps a second replace dialog from stacking. The dismiss listener clears the reference,
        // so a later call can show the dialog again.
        if (aiPickReplaceSelectionDialog?.isShowing == true) {
            return
        }
        val dialog = AlertDialog.Builder(activity)
            .setTitle(context.getString(R.string.fplib_ai_pick_replace_selection_title, selectedCount))
            .setMessage(R.string.fplib_ai_pick_replace_selection_message)
            .setPositiveButton(R.string.TXT_CONTINUE) { dialog, _ ->
                dialog.dismiss()
                startAiPick(activity, aiPickPhotoCount, true)
            }
            .setNegativeButton(R.string.TXT_CANCEL) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
        aiPickReplaceSelectionDialog = dialog
        dialog.setOnDismissListener { aiPickReplaceSelectionDialog = null }
        dialog.show()
        // Buttons are coloured after show(), because AlertDialog.getButton returns null until the
        // dialog has been shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary))
    }

    private fun showBottomLine(scrollOffset: Int) {
        val line = binding?.bottomBar?.bottomLine ?: return
        // With the bottom bar hidden, the line is left untouched. In best-photo-only mode it is
        // always hidden.
        if (isHideBottomBar)
            return
        if (isBestPhotoOnlyMode) {
            line.isGone = true
            return
        }
        val view = binding?.bottomBar?.root ?: return
        // When the bar is visible, the line appears only past 10 px of scroll. For example, an
        // offset of 11 shows it and an offset of 10 hides it. When the bar is not visible, the
        // line keeps its last state.
        if (view.visibility == View.VISIBLE) {
            line.isVisible = scrollOffset > 10
        }
    }

    private fun showCannotSelectDialog(returnType: SelectPhotoPicker.PhotoWillSelectReturnType) {
        val activity = GalleryLib.currentActivity ?: return
        // The dialog is built on the main thread, so callers may come from other threads, such as
        // the suspend select-all path.
        FPLib.getInstance().postToMainThread {
            // Repeated calls show at most one cannot-select dialog at a time. The same rule
            // applies to the file-too-large dialog.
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
     * There is no duplicate guard here: each call shows a new dialog.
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
     * One ProgressDialog is reused across calls, and each call replaces its title and message. It
     * is created only when an activity is available, so the result is null if none has been.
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

    internal fun showWarningDialog(
        returnType: SelectPhotoPicker.PhotoWillSelectReturnType,
        yesListener: DialogInterface.OnClickListener
    ) {
        val activity = GalleryLib.currentActivity ?: return
        FPLib.getInstance().postToMainThread {
            val builder = AlertDialog.Builder(activity)
            returnType.dialogTitle?.let {
                builder.setMessage(it)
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

}
