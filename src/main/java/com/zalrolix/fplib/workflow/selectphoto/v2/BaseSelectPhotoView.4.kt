package com.zalrolix.fplib.workflow.selectphoto.v2

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.FPLibInterface
import com.zalrolix.fplib.databinding.FplibLayoutSelectPhotoBinding
import com.zalrolix.fplib.event.SelectPhotoTopBarLeftButtonEvent
import com.zalrolix.fplib.event.SelectPhotoTopBarRightButtonEvent
import com.zalrolix.fplib.tools.EventBus
import com.zalrolix.fplib.workflow.selectphoto.ISelectPhotoListenerV2
import com.zalrolix.fplib.workflow.selectphoto.InternalSelectPhotoUpdater
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bean.State
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoLoadingDialog
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoOnlyModeManager
import com.zalrolix.gallerylib.exp.getColorPrimary
import com.zalrolix.gallerylib.exp.getColorPrimaryDark
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GalleryDisplayManager
import com.zalrolix.gallerylib.manager.GalleryMimeTypeManager
import com.zalrolix.gallerylib.manager.GalleryPageManager
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import com.zalrolix.gallerylib.manager.GalleryScrollManager
import com.zalrolix.gallerylib.manager.GallerySecondaryPageManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.preview.activity.GalleryPreviewActivity
import com.zalrolix.gallerylib.jallator.manager.JallatorSignInManager
import com.zalrolix.gallerylib.smartalbum.SmartAlbumClickManager

@SuppressLint("ViewConstructor")
open class BaseSelectPhotoView(context: Context) :
    RelativeLayout(context), DefaultLifecycleObserver, GalleryDisplayManager.GalleryDisplayListener,
    GalleryClickManager.GalleryClickListener, GalleryClickManager.GallerySelectAllClickListener,
    GalleryClickManager.GalleryDeleteClickListener, GalleryPageManager.PageTypeChangedListener, GalleryPageManager.PageDataChangedListener,
    GalleryPageManager.LibraryDateFilterChangedListener, GalleryPageManager.LocalLibraryTabChangedListener,
    GallerySecondaryPageManager.SecondaryPageShowListener, GallerySelectedManager.StatusChangedListener,
    JallatorSignInManager.SignInListener, GalleryPageStateManager.ClearPageStateListener,
    GalleryPageStateManager.BestPhotoOnlyControlsStateListener, GalleryScrollManager.OnScrollOffsetChangedListener,
    SmartAlbumClickManager.SmartAlbumClickListener {
    private var themeId: Int = 0
    private var mGallerysFragment: BaseGallerysFragment? = null

    private var isShowTopBar = false
    private var isChangeLayout = false
    private var isSingleSelectMode = false
    private var hideBottomSelectAll = false
    private lateinit var  pickerMode : SelectPhotoPicker.PickerMode
    // 将要选中的照片
    private val currentSelectedPhotos = mutableListOf<UniquePhotoId>()
    private val previousSelectedPhotos = arrayListOf<UniquePhotoId>()
    private var progressDialog: ProgressDialog? = null
    private var aiPickLoadingDialog: BestPhotoLoadingDialog? = null
    private var selectPhotoParams: SelectPhotoParams? = null
    private var binding: FplibLayoutSelectPhotoBinding? = null
    private var gallerySelectListener: InternalSelectPhotoUpdater? = null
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


        // This falls back to -1 when no photo book interface is set.
        GallerySelectedManager.maxSelectCount = FPLib.getInstance().selectPhotoPhotoBookInterface?.maxCount ?: -1
        GalleryMimeTypeManager.excludeWebp = false
    }

    private fun initGallerySource(isSelectNeedShowRecent:Boolean) {
       SelectPhotoSourceManager.updateGallerySource(isSelectNeedShowRecent)
    }

    private fun initTopBar() {
        binding?.let {
            it.topBar.let { bar ->
                bar.root.visibility = if (isShowTopBar) View.VISIBLE else View.GONE
                bar.textViewLeft.setOnClickListener { view ->
                    if (shouldShowBestPhotoOnlyControls()) {
                        onBestPhotoOnlyCancelClicked()
                        return@setOnClickListener
                    }
                    // When goBackIfNeeded() returns false, the listener is not told and no event
                    // is posted.
                    if (!goBackIfNeeded()) return@setOnClickListener
                    (gallerySelectListener as? ISelectPhotoListenerV2)?.onBack()
                    EventBus.getDefault().post(SelectPhotoTopBarLeftButtonEvent())
                }
                bar.btnChatBot.setOnClickListener { view ->
                    // chat bot button click event
                    (gallerySelectListener as? ISelectPhotoListenerV2)?.onChatBot()
                }
                bar.textViewRight.setOnClickListener { view ->
                    // right top button click event
                    (gallerySelectListener as? ISelectPhotoListenerV2)?.onDone()
                    EventBus.getDefault().post(SelectPhotoTopBarRightButtonEvent())
                }
            }
        }
    }

    private fun initBottomBar(){
        binding?.let {
            it.bottomBar?.let { bar ->
                val primary = context.getColorPrimary()
                // An alpha of 240 out of 255 makes the bar slightly see-through in the primary
                // colour.
                val alpha = Color.argb(240, Color.red(primary), Color.green(primary), Color.blue(primary))
                bar.root.setBackgroundColor(alpha)
                val primaryDark = context.getColorPrimaryDark()
                bar.bottomLine.setBackgroundColor(primaryDark)
                bar.photosSelectAll.setOnClickListener { view ->
                    bar.photosSelectAll.isEnabled = false
                    val text = bar.photosSelectAll.text.toString()
                    // The action is chosen by the button's current label, so these strings must
                    // match the labels set elsewhere exactly; any other label, including an unset
                    // one, falls through to selectAll().
                    when (text) {
                        // Only the two best-photo-only labels refresh the bottom bar here; the
                        // other branches leave the bar as it is.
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
                bar.fullScreenView.setOnClickListener { view ->
                    stopSelectAll()
                    gotoFullScreenPreview()
                }
            }

        }
    }

    private fun initPermissionBar(){
        binding?.let {
            it.permissionBar?.let { bar ->
                bar.tvAddMorePhotos.setOnClickListener {
                    mGallerysFragment?.onAddMorePhotosClick()
                }
                bar.tvAccessAllPhotos.setOnClickListener {
                    mGallerysFragment?.onAccessAllPhotosClick()
                }
            }
        }
    }

    private fun initAiPickBanner() {
        binding?.aiPickBanner?.let { bar ->
            bar.btnAiPick.setOnClickListener { onAiPickClick() }
            refreshAiPickBanner()
        }
    }

    private fun initSelectedPhotos() {

        val previewIds = gallerySelectListener?.previewPhotoIdList
        val selectedPhotoIdList = gallerySelectListener?.selectedPhotoIdList
        // 初始化已选择photo
        var hasPhotoWillBeSelected = false
        // Preview ids go to the current selection in select-photo and single-choice modes and to
        // the previous selection in other modes. A non-empty selected id list then replaces the
        // current selection.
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
            // With no preview ids, both lists and the gallery's own selection start empty.
            currentSelectedPhotos.clear()
            previousSelectedPhotos.clear()
            GallerySelectedManager.clearAllSelected()
        }

        val selectPhotoCommonInterface = FPLib.getInstance().selectPhotoCommonInterface
        // This is true only while the common interface is loading, and then only with no params or
        // an MD calendar that is not a new calendar.
        if (selectPhotoCommonInterface != null && selectPhotoCommonInterface.isLoading) {
            hasPhotoWillBeSelected = if (selectPhotoParams == null) {
                true
            } else if (isMDCalendarWorkflow()){
                // A null isCreateNewCalendar is not equal to false, so it gives false here.
                selectPhotoParams?.isCreateNewCalendar == false
            } else false
        }
        if (selectPhotoCommonInterface != null) {
            // Card, retail and GIF apps keep the loading result, and other apps also need
            // isSAApp(). Poster ignores it and is true only when not loading.
            when (AppInfo.getRealAppName()){
                APP_NAME.CL_CARD, APP_NAME.CL_RETAIL, APP_NAME.CL_GIF  -> {
                    hasPhotoWillBeSelected = selectPhotoCommonInterface.isLoading && hasPhotoWillBeSelected
                }
                APP_NAME.CL_POSTER  -> {
                    hasPhotoWillBeSelected = !selectPhotoCommonInterface.isLoading
                }
                else -> {
                    hasPhotoWillBeSelected =  AppInfo.isSAApp() && selectPhotoCommonInterface.isLoading && hasPhotoWillBeSelected
                }
            }
        } else {
            hasPhotoWillBeSelected = false
        }

        val mInterface: FPLibInterface.ISelectPhotoPhotoBookInterface? =
            FPLib.getInstance().getSelectPhotoPhotoBookInterface()
        if (hasPhotoWillBeSelected && (mInterface != null)) {
            previousSelectedPhotos.clear()
            val selectedPhoto: ArrayList<UniquePhotoId> = mInterface.getSelectedPhotos()
            // drop photos that are already in the current selection
            if(isChangeLayout){
                selectedPhoto.removeIf { currentSelectedPhotos.contains(it) }
            }
            previousSelectedPhotos.addAll(selectedPhoto)
        }
        // Previous photos are marked as already selected, except in the multi-tiles workflow where
        // they count as selected.
        var state = State.STATE_ALREADY_SELECTED
        if (enterMultiTilesWorkflow()) {
            state = State.STATE_SELECTED
        }
        // The previous selection is applied first and the current one second.
        GallerySelectedManager.setSelected(previousSelectedPhotos.map { it.toGalleryBean() }, state)
        GallerySelectedManager.setSelected(currentSelectedPhotos.map { it.toGalleryBean() }, State.STATE_SELECTED)
        // Best photos are marked only after both selections are set, and the banner is refreshed
        // after that.
        BestPhotoOnlyModeManager.markBestPhotosInSelection()
        refreshAiPickBanner()
    }

    private var stopSelectAll = false

    private var lastSelectedPhoto: BaseGalleryBean? = null

    private fun gotoFullScreenPreview() {
        val fragmentActivity = getActivity() as? FragmentActivity ?: return
        GalleryPreviewActivity.startActivity(
            fragmentActivity,
            galleryId = lastSelectedPhoto?.galleryId ?: ""
        )
    }

    private fun hasActiveAiPickLoadingDialog(activity: FragmentActivity): Boolean {
        // If the field is null but a dialog with this tag is still in the fragment manager, it is
        // reused, so a second dialog is not shown. The tag must match the one used when the dialog
        // was shown.
        if (aiPickLoadingDialog != null) return true
        val fragment = activity.supportFragmentManager.findFragmentByTag("BaseSelectPhotoView.AiPickLoadingDialog")
        if (fragment is BestPhotoLoadingDialog) {
            aiPickLoadingDialog = fragment
            return true
        }
        return false
    }

    private fun hasLoadedEnoughLocalPhotosForAiPickBanner(): Boolean {
        // Only local image items count. For example, 99 local images plus any number of videos or
        // cloud photos gives false.
        val localPhotoCount = GallerySelectedManager.selectedList.count { item ->
            item.sourceType == SOURCE.GALLERY_SOURCE_LOCAL && item.isImageType
        }
        return localPhotoCount >= 100
    }

    private fun hideBottomSelectAll(): Boolean {
        // Any one of these conditions hides the bottom select-all control.
        return isSingleSelectMode || isChangeLayout || isSelectPhotoAddPagesMode() ||
                (gallerySelectListener?.disableSelectAll() == true) || hideBottomSelectAll
    }

    internal fun hideProgress() {
        progressDialog?.dismiss()
    }
}
