/*
 * Runs the product design editor screen: it hosts a design canvas, a bottom editing panel, photo,
 * text and QR-code editors, a menu bar and, for calendars, page buttons and swipe arrows.
 * onViewCreated gets the view model, loads the template and combines uiStateFlow with fullDataFlow
 * so that each change runs refreshFullDataUI; that method builds the design view on its first pass
 * and then keeps its scale, menus and title in step. computeDesignScale is the shared sizing step:
 * it writes editDesignHeight, maxWidth, maxHeight and the design size, and the editor and layout
 * methods read those fields afterwards. Photo picks arrive through galleryListener, which checks
 * the mode field (2 after onAddLogoClick, 3 after onAddPhotoClick) to choose a path. Upload and
 * undo results arrive on an EventBus subscriber that getFragmentContent registers and release
 * unregisters.
 */
package com.zalrolix.ucd.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.collectAsState
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLibConfig
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.ISelectPhotoListenerV2
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.mydeaslib.databinding.FragmentUcdDesignBinding
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDCalendarPhotoPickViewedEvent
import com.zalrolix.tracklib.UCDDesignerViewedEvent
import com.zalrolix.ucd.event.PhotoCartUploadFinished
import com.zalrolix.ucd.event.PhotoClickEvent
import com.zalrolix.ucd.event.PhotoUploadFailed
import com.zalrolix.ucd.event.PhotoUploadFinished
import com.zalrolix.ucd.event.RedoEvent
import com.zalrolix.ucd.event.RequestGotoUCDCalendarSelectCoverFragmentEvent
import com.zalrolix.ucd.event.SingleCardDesignFinishEvent
import com.zalrolix.ucd.event.TAG_UCD_MD
import com.zalrolix.ucd.event.TextResetEvent
import com.zalrolix.ucd.event.UCDWorkFLowFinishEvent
import com.zalrolix.ucd.event.UndoEvent
import com.zalrolix.ucd.imageupload.ImageUploadManager
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDProduct
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.model.UpsellParam
import com.zalrolix.ucd.repository.UCDUndoRedoManager
import com.zalrolix.ucd.uistate.UCDSelectLayoutDoneApiStatus
import com.zalrolix.ucd.uistate.UCDSelectLayoutGroup
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.ucd.utils.getDesignViewPadding
import com.zalrolix.ucd.utils.getOverlaySize
import com.zalrolix.ucd.utils.hasOverlay
import com.zalrolix.ucd.utils.hasPreviewTab
import com.zalrolix.ucd.utils.isCalendarProduct
import com.zalrolix.ucd.utils.isCardProduct
import com.zalrolix.ucd.utils.isFolderCardProduct
import com.zalrolix.ucd.utils.isMagicCropCardProduct
import com.zalrolix.ucd.utils.isSingleCardProduct
import com.zalrolix.ucd.view.MenuBar
import com.zalrolix.ucd.view.UCDDesignView
import com.zalrolix.ucd.view.UCDEditorInitParam
import com.zalrolix.ucd.view.UCDSelectPhotoView
import com.pelvobex.corelib.model.FoldedOverlayInfo
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.math.min

class UCDDesignFragment : UCDBaseDesignFragment() {

    /**
     * Tag passed to every Log and LoggerUtil call in this class.
     */
    val logTag = "UCDDesignFragment"

    /**
     * Bottom photo picker sheet; it is created in onViewCreated with galleryListener attached, so
     * every earlier use goes through a safe call. The text and QR editors collapse it before they
     * open.
     */
    var selectPhotoView: UCDSelectPhotoView? = null

    //swipe arrows
    private var swipeArrowHidden = false

    /**
     * Controls whether the Compose menu bar is shown, and whether computeDesignScale subtracts the
     * bar's height from editDesignHeight. It is set from isCardOrUniversalProduct on refresh and
     * reset, and cleared when the text or QR editor opens so those editors get the extra height.
     */
    private var showMenuBar = false

    /**
     * Set by trackDesignerViewed; refreshFullDataUI sends the viewed event only while this is
     * still false, while onStart sends it on every start.
     */
    private var designViewTracked = false

    /**
     * Read from the "key_confirm_order" argument in onCreate and checked in getFragmentContent.
     */
    private var confirmOrder = false

    /**
     * While true, launchPhotoUpload does nothing and refreshFullDataUI ignores emissions;
     * getFragmentContent sets it back to false each time the view is inflated.
     */
    var isExiting = false

    /**
     * Assigned in getFragmentContent; any method that reads it before that throws
     * UninitializedPropertyAccessException, so view work must come after view creation.
     */
    lateinit var binding: FragmentUcdDesignBinding

    /**
     * Rebinds the open photo editor to the currently focused photo object, read from the view
     * model's current state rather than the passed uiState, before the base class applies the rest
     * of the state.
     */
    override fun updateNonDataUi(uiState: UCDNonDataUIState) {
        if (binding.editPhoto.isVisible) {
            binding.editPhoto.photoObject = viewModel.nonDataUIState.value.currentFocusedPhotoObject
        }
        super.updateNonDataUi(uiState)
    }

    /**
     * Sends a face-detected photo through the same internalPhotoSelected path as a gallery pick,
     * so the mode checks and the upload queueing apply to it too.
     */
    override fun onPhotoFaceDetected(faceResult: WDFaceResult, selectedPhoto: Photo) {
        galleryListener.internalPhotoSelected(null, null, selectedPhoto, null, faceResult, false)
    }

    /**
     * Share of screen height the design may take: computeDesignScale sets 0.75 for calendars and
     * 0.55 otherwise.
     */
    private var designViewRatio = 0.55f
    /**
     * Pixel height of the bottom editing panels; it starts at 220dp and computeDesignScale
     * overwrites it on every run.
     */
    private var editDesignHeight = DeviceUtil.dipToPixels(220f)
    /**
     * Scaled on-screen design width and height in pixels; updateEditMenus uses the height to place
     * the calendar PCU edit button.
     */
    private var designViewWidth = 1.0f
    private var designViewHeight = 1.0f
    /**
     * Bounds for the design canvas, passed as the RectF in UCDEditorInitParam; computeDesignScale
     * sets them and may shrink maxHeight for landscape designs.
     */
    private var maxWidth = 1f
    private var maxHeight = 1f

    /**
     * A conflated channel keeps only the newest unread event, so a send never suspends and an
     * older pending event is replaced; receiveAsFlow hands each event to one collector only.
     */
    internal val uiEventChannel = Channel<Any>(Channel.CONFLATED)
    internal val uiEventFlow: Flow<Any> = uiEventChannel.receiveAsFlow()

    /**
     * Template seen on the last refreshFullDataUI pass; its itemId is compared with the incoming
     * one to detect a template switch, and its first subtemplate supplies the text effects to the
     * text editor.
     */
    var currentTemplate: UCDTemplate? = null

    /**
     * Callback object given to the photo picker. Most members return fixed answers; the real work
     * is done in internalPhotoSelected, which turns a pick into a slot update plus an upload task,
     * and in onDone and dismissed, which collapse the sheet.
     */
    private val galleryListener = object : ISelectPhotoListenerV2 {
        override fun enterMultiTilesWorkflow(): Boolean {
            return false
        }

        override fun getMaxPhotoCount(): Int {
            // The picker is told to allow at most 5 photos.
            return 5
        }

        override fun LaunchLoginViewWithinFlowEvent(activity: Activity?, source: Source?) {}

        override fun ProcessingNextOperation(fragment: Fragment?) {}

        override fun cancelled() {}

        override fun dismissed(activity: Activity?) {
            selectPhotoView?.selectPhotoStatus = SelectPhotoBottomView.SELECTPHOTO_STATUS.COLLAPSE
        }

        // Walks every subtemplate's photo objects in order, keeps those that have a client photo,
        // and collects their paths without repeats. With no full data the result is an empty list;
        // if two slots use the same path it appears once.
        override fun getPreviewList(): ArrayList<String?> {
            val pathList = ArrayList<String?>()
            val fullData = viewModel.fullDataFlow.value
            fullData?.ucdTemplate?.subTemplates?.map { subTemplate ->
                subTemplate.photoObjects ?: emptyList()
            }?.flatten()?.mapNotNull { photoObject ->
                photoObject.clientPhoto
            }?.onEach { photo ->
                if (!pathList.contains(photo.path)) {
                    pathList.add(photo.path)
                }
            }
            return pathList
        }

        // Same walk as getPreviewList, but it builds a UniquePhotoId from source, id, thumb path
        // and path. Repeats are dropped by UniquePhotoId equality, in first-seen order.
        override fun getPreviewPhotoIdList(): List<UniquePhotoId?> {
            val photoList = ArrayList<UniquePhotoId>()
            val fullData = viewModel.fullDataFlow.value
            fullData?.ucdTemplate?.subTemplates?.map { subTemplate ->
                subTemplate.photoObjects ?: emptyList()
            }?.flatten()?.mapNotNull { photoObject ->
                photoObject.clientPhoto
            }?.onEach { photo ->
                val uniquePhotoId = UniquePhotoId(photo.from, photo.id, photo.thumbPath, photo.path)
                if (!photoList.contains(uniquePhotoId)) {
                    photoList.add(uniquePhotoId)
                }
            }
            return photoList
        }

        override fun getSelectPhotoTitle(pickerMode: SelectPhotoPicker.PickerMode?, numberSelected: Int): String {
            return resources.getString(R.string.g_select_photos)
        }

        // Returns a new empty list on every call.
        override fun getSelectedPhotoIdList(): ArrayList<UniquePhotoId> {
            return ArrayList()
        }

        // Branches on the mode field: 2 (set by onAddLogoClick) sends the photo to
        // uploadNonFlashPhoto, 3 (set by onAddPhotoClick) posts the cover-selection request. Any
        // other value fills the focused photo slot and queues an upload task for it.
        override fun internalPhotoSelected(
            view: View?,
            url: String?,
            selectedPhoto: Photo?,
            album: Album?,
            faceResult: WDFaceResult?,
            shouldDisableTag: Boolean
        ) {
            if (mode == 2) {
                uploadNonFlashPhoto(selectedPhoto)
                return
            }
            if (mode == 3) {
                gotoSelectCover(selectedPhoto, faceResult)
                return
            }
            // Missing configurations give empty cartId and itemId strings, and these still feed
            // the upload id.
            val ucdConfigurations = viewModel.fullDataFlow.value?.ucdConfigurations
            val cartId = ucdConfigurations?.cartId?.toString() ?: ""
            val itemId = ucdConfigurations?.itemId ?: ""
            val focusedPhotoObject = viewModel.nonDataUIState.value.currentFocusedPhotoObject
            // A groupId of 0 or below means the focused object stands alone.
            val groupId = focusedPhotoObject?.groupId ?: 0
            //if photoObject belong to a group, use the first group photoObject id as objectId
            val objectId = if (groupId > 0) {
                viewModel.getCurrentSubTemplate()?.photoObjects?.filter {
                    it.groupId == focusedPhotoObject?.groupId
                }?.firstOrNull()?.id.toString()
            } else {
                focusedPhotoObject?.id.toString()
            }
            val photoId = selectedPhoto?.id ?: ""
            // Upload id is built from cart, item, photo and object ids, so picking again for the
            // same slot and photo gives the same id.
            val uploadId = ImageUploadManager.generateUploadPhotoId(cartId, itemId, photoId, objectId)
            // Positional UploadPhoto fields; absent photo data falls back to empty strings,
            // Source.Local and a 0 timestamp.
            val uploadPhoto = UploadPhoto(
                "sti",
                cartId, // cartId
                itemId, // itemId
                uploadId,
                selectedPhoto?.path ?: "",
                selectedPhoto?.size ?: "",
                selectedPhoto?.checkSum ?: "",
                null,
                selectedPhoto?.from ?: Source.Local,
                selectedPhoto?.lastmodified ?: 0L,
                ApiClient.SourceType.UCD,
                0
            ).apply {
                // File name, item directory and source page are set only when the photo has a
                // name; for example, item "A1" and name "x.jpg" give "A1_x.jpg".
                if (!selectedPhoto?.name.isNullOrEmpty()) {
                    fileName = itemId + "_" + (selectedPhoto?.name ?: "")
                    itemDir = ucdConfigurations?.itemDir
                    fromPage = this@UCDDesignFragment.from
                }
            }
            // The view model gets the pick only when a photo is present, but the upload task below
            // is still built and queued when it is null.
            if (selectedPhoto != null) {
                viewModel.updateSelectPhoto(selectedPhoto, faceResult, uploadPhoto)
            }

            //don't upload when magic crop product
            if (!isMagicCropCardProduct(viewModel.fullDataFlow.value)) {
                ImageUploadManager.addTask(requireContext(), uploadPhoto)
            }
        }

        override fun internalPhotoUnselected(view: View?, s: String?, photo: Photo?, fromListItem: Boolean) {}

        override fun internalPhotoWillSelect(s: String?, photo: Photo?, photoWrapper: CustomParams?): SelectPhotoPicker.PhotoWillSelectReturnType {
            return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
        }

        override fun onBack() {}

        override fun onCameraPhoto(cameraPhotoSourceType: Int, uri: Photo?) {}

        // After the picker finishes, the sheet collapses and the bottom edit panel is shown again
        // at the current editDesignHeight.
        override fun onDone() {
            selectPhotoView?.selectPhotoStatus = SelectPhotoBottomView.SELECTPHOTO_STATUS.COLLAPSE
            val fullData = viewModel.fullDataFlow.value
            updateEditDesignLayout(fullData?.ucdConfigurations, true)
        }

        override fun showSaveOrderDialog(activity: Activity?) {}

        override fun willDismissed(): SelectPhotoPicker.PhotoWillSelectReturnType {
            return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
        }
    }

    /**
     * The photo and face result are not used here; the request goes out only as an EventBus event.
     */
    private fun gotoSelectCover(photo: Photo?, faceResult: WDFaceResult?) {
        EventBus.getDefault().post(RequestGotoUCDCalendarSelectCoverFragmentEvent())
    }

    /**
     * Loading shows a progress dialog the user cannot cancel, and Success hides it. Any other
     * status, including null, also hides it and logs the status as an error.
     */
    private fun refreshBackLoadingStatus(status: UCDSelectLayoutDoneApiStatus?) {
        if (status == UCDSelectLayoutDoneApiStatus.Loading) {
            showProgress(cancelable = false)
            return
        }
        if (status == UCDSelectLayoutDoneApiStatus.Success) {
            hideProgress()
            return
        }
        hideProgress()
        Log.e(logTag, " apiStatus = $status ")
    }

    /**
     * Returns the screen to plain design mode: it recomputes the menu bar and scale, clears the
     * selection, closes the photo, text and QR editors, redraws, and re-shows the edit panel.
     * Scale is computed first because updateEditDesignLayout applies the editDesignHeight that
     * computeDesignScale writes. Calendar cover callers pass true to jump to page 0.
     */
    fun refreshDesignView(isCalendarCoverPage: Boolean) {
        showMenuBar = isCardOrUniversalProduct()
        updateDesignScale()
        designView?.clearSelection()
        binding.editPhoto.hide()
        binding.editText.hideEditView()
        hideQrCodeEditor()
        designView?.refreshDesignLayout(viewModel.uiStateFlow.value, viewModel.fullDataFlow.value)
        if (isCalendarCoverPage) {
            designView?.scrollToPage(0, false)
        }
        updateEditDesignLayout(viewModel.fullDataFlow.value?.ucdConfigurations, true)
    }

    /**
     * Returns the factor that maps the template's web size to screen pixels. It also writes
     * designViewRatio, editDesignHeight, maxWidth, maxHeight, the design size and the design
     * layout padding. A null subtemplate or a non-positive web width or height returns 1.0 and
     * leaves every field unchanged. Example: screen 1080x2000, toolbar 150, padding 20,
     * non-calendar, web 500x700 gives maxHeight 1100-150=950, scaleW 1040/500=2.08 and scaleH
     * 910/700=1.3, so the scale is 1.3 and the design is 650x910.
     */
    fun computeDesignScale(subTemplate: UCDSubTemplate?): Double {
        if (subTemplate == null) {
            return 1.0
        }
        var viewW = subTemplate.webW ?: 0.0
        var viewH = subTemplate.webH ?: 0.0
        if (viewW <= 0.0 || viewH <= 0.0) {
            Log.d(logTag, "web w h in template is illegal,  viewW = $viewW viewH = $viewH")
            return 1.0
        }
        val screenWidth = DeviceUtil.getScreenWidth(context).toFloat()
        val toolBarHeight = DeviceUtil.getDimensionPixelSize(AppInfo.getApplication(), R.dimen.ucd_toolbar_height)
        val screenHeight = DeviceUtil.getScreenHeight(context, true)
        val ucdConfigurations = viewModel.fullDataFlow.value?.ucdConfigurations
        designViewRatio = if (ucdConfigurations != null && ucdConfigurations.isCalendarProduct()) {
            0.75f
        } else {
            0.55f
        }
        val screenHeightF = screenHeight.toFloat()
        val maxDesignHeight = designViewRatio * screenHeightF
        val cardPadding = DeviceUtil.dp2px(20f)
        // Starting panel height is always 45% of the screen height, whatever designViewRatio is;
        // for example, 2000 gives 900. Later branches may replace or reduce it.
        editDesignHeight = (screenHeightF - 0.55f * screenHeightF).toInt()
        val padding = getDesignViewPadding(viewModel.fullDataFlow.value)
        maxWidth = screenWidth
        maxHeight = maxDesignHeight - toolBarHeight
        // Multi-panel products with an overlay are fitted by overlay size instead of the
        // template's web size.
        viewModel.fullDataFlow.value?.ucdConfigurations?.let { configurations ->
            if (hasOverlay(configurations) && !configurations.isSingleCard()) {
                val overlaySize = getOverlaySize(configurations, viewModel.getCurrentSubTemplate())
                viewW = overlaySize.first.toDouble()
                viewH = overlaySize.second.toDouble()
            }
        }
        // For calendars the fit is done against twice the height, so a 400-tall page is scaled as
        // if it were 800 tall.
        if (ucdConfigurations != null && ucdConfigurations.isCalendarProduct()) {
            viewH *= 2.0
        }
        val doublePadding = padding * 2
        var scaleW = (maxWidth - doublePadding.toFloat()) / viewW
        var scaleH = (maxHeight - doublePadding.toFloat()) / viewH
        // preview of a landscape design is shrunk to 80%
        val shrink = viewModel.uiStateFlow.value.isPreview && viewW > viewH &&
            !isFolderCardProduct(viewModel.fullDataFlow.value)
        // Both axes get the same 0.8 factor, so the aspect ratio holds; for example, scaleW 2.0
        // becomes 1.6.
        if (shrink) {
            val shrinkRatio = 0.8f.toDouble()
            scaleW *= shrinkRatio
            scaleH = shrinkRatio * scaleH
        }
        // Taking the smaller factor keeps both dimensions inside maxWidth and maxHeight.
        val scale = min(scaleW, scaleH)
        designViewWidth = (viewW * scale).toFloat()
        val scaledHeight = viewH * scale
        designViewHeight = scaledHeight.toFloat()
        // Calendar panel height is the screen height minus the toolbar, half the design height,
        // the vertical margin left inside maxHeight, and a 56dp bottom bar. Example: screen 2000,
        // toolbar 150, maxHeight 1350, scaled height 1000, margin 175, bar 168px gives
        // 2000-150-500-175-168=1007.
        if (ucdConfigurations != null && ucdConfigurations.isCalendarProduct()) {
            val verticalMargin = (maxHeight - scaledHeight) / 2.0
            val bottomBarHeight = DeviceUtil.dipToPixels(56f)
            editDesignHeight =
                (screenHeight - toolBarHeight - designViewHeight / 2.0 - verticalMargin - bottomBarHeight).toInt()
        } else if (!isFolderCardProduct(viewModel.fullDataFlow.value) && viewW > viewH) {
            // For landscape non-folder designs, maxHeight shrinks to the real design height plus
            // padding, and the panel gets the rest. Dividing by 0.8 undoes the preview shrink, so
            // the panel does not jump between modes: scaled 600, or 480 shrunk, plus 40 gives 640,
            // and 2000-150-640=1210.
            maxHeight = ((if (shrink) scaledHeight / 0.8f else scaledHeight) + doublePadding).toFloat()
            editDesignHeight = (screenHeight - toolBarHeight - maxHeight).toInt()
        }
        if (showMenuBar && (ucdConfigurations == null || !ucdConfigurations.isCalendarProduct())) {
            // Before the bar is laid out its measured height is 0, so the bar is measured on
            // demand to get the height to subtract.
            val menuBarHeight = if (binding.menuBar.measuredHeight > 0) {
                binding.menuBar.measuredHeight
            } else {
                ViewUtil.measureAndGetHeight(binding.menuBar)
            }
            editDesignHeight -= menuBarHeight
        }
        // Multi-panel landscape cards get 20dp of vertical padding on the design container, and
        // the panel loses that same 40dp.
        if (isCardProduct(viewModel.fullDataFlow.value) &&
            !isSingleCardProduct(viewModel.fullDataFlow.value) && viewW > viewH
        ) {
            editDesignHeight -= cardPadding * 2
            binding.designLayout.setPadding(0, cardPadding, 0, cardPadding)
        } else {
            binding.designLayout.setPadding(0, 0, 0, 0)
        }
        Log.d(logTag, " onViewCreated maxBounds  width = $maxWidth height = $maxHeight scale = $scale")
        Log.d(
            logTag,
            "screenHeight = $screenHeight  maxHeight = $maxHeight realScreenHeight = ${DeviceUtil.getScreenHeight(context)}" +
                " editDesignHeight = $editDesignHeight designViewWidth = $designViewWidth" +
                " designViewHeight = $designViewHeight toolBarHeight = $toolBarHeight" +
                " screenHeight = $screenHeight isPreview = ${viewModel.uiStateFlow.value.isPreview}"
        )
        return scale
    }

    /**
     * Full reset after a layout change: it clears the selected text, recomputes the menu bar and
     * scale, shows the edit panel, jumps to the first page, clears the selection, and then asks
     * the view model to refresh the design.
     */
    fun resetDesignView() {
        viewModel.setSelectedText(null)
        showMenuBar = isCardOrUniversalProduct()
        updateDesignScale()
        updateEditDesignLayout(viewModel.fullDataFlow.value?.ucdConfigurations, true)
        designView?.scrollToPage(0, false)
        designView?.clearSelection()
        viewModel.refreshDesign()
    }

    /**
     * Opens the upload progress UI for every item in itemIdList, using the parent fragment
     * manager.
     */
    fun launchPhotoUpload() {
        // No upload starts while the design is being saved on the way out.
        if (isExiting) return

        viewModel.showUploadProgress(requireContext(), parentFragmentManager, itemIdList)
    }

    /**
     * EventBus subscriber object, registered in getFragmentContent and unregistered in release.
     * Each handler drops events tagged TAG_UCD_MD, and several also drop events while the fragment
     * is not visible.
     */
    private val UCDEventHandler = object {
        @Subscribe
        fun onPhotoCartUploadFinished(event: PhotoCartUploadFinished?) {
            if (event?.tag == TAG_UCD_MD) return
            if (!isVisible) return

            // Merges finished cart uploads into the template, then re-shows the photo sheet at its
            // normal 0.45 height.
            viewModel.mergeUploadPhotoToTemplate(itemIdList, {
                showSelectPhoto(false)
            })
        }

        @Subscribe
        fun onPhotoClickEvent(event: PhotoClickEvent?) {
            if (event?.tag == TAG_UCD_MD) return
            val subTemplateId = event?.photoObject?.subTemplateId
            Log.d(logTag, "photo_clicked event subTemplate id $subTemplateId")
        }

        @Subscribe
        fun onPhotoUploadDelete(event: PhotoUploadFailed?) {
            if (event?.tag == TAG_UCD_MD) return

            hideProgress()

            viewModel.deletePhoto(event?.uploadPhoto)?.let { subTemplateId ->
                binding.editDesign.selectTab(binding.editDesign.findPanelIndex(subTemplateId))
            }
        }

        @Subscribe
        fun onPhotoUploadFinished(event: PhotoUploadFinished?) {
            if (event?.tag == TAG_UCD_MD) return
            if (!isVisible) return
            // Each finished single-photo upload is saved through the view model together with the
            // source page.
            viewModel.saveUploadPhoto(from)
        }

        @Subscribe
        fun onRedoEvent(event: RedoEvent?) {
            if (event?.tag == TAG_UCD_MD) return
            val fullData = event?.ucdFullData
            refreshEditView(fullData)
        }

        @Subscribe
        fun onTextResetEvent(event: TextResetEvent?) {
            if (event?.tag == TAG_UCD_MD) return
            if (!isVisible) return
            // Clears the text editor's current object so it no longer points at text that has been
            // reset.
            binding.editText.currentTextObject = null
        }

        @Subscribe
        fun onUndoEvent(event: UndoEvent?) {
            if (event?.tag == TAG_UCD_MD) return
            val fullData = event?.ucdFullData
            refreshEditView(fullData)
        }

        @Subscribe
        fun onWorkFlowFinishEvent(event: UCDWorkFLowFinishEvent?) {
            if (event?.tag == TAG_UCD_MD) return
            if (!isVisible) return
            showProgress(cancelable = false)

            if (viewModel.isStockingProduct()) {
                viewModel.batchAddItemToCard(
                    itemIdList,
                    finishCallback = {
                        showSelectPhoto(false)
                    },
                )
                return
            }

            val ucdConfigurations = viewModel.fullDataFlow.value?.ucdConfigurations
            if (ucdConfigurations != null && ucdConfigurations.isSingleCard()) {
                EventBus.getDefault().post(SingleCardDesignFinishEvent())
                return
            }

            // Both values come from fragment arguments; a missing key gives null, which is passed
            // on as null.
            val slug = arguments?.getString("extra_slug")
            val upsellParam: UpsellParam? = arguments?.getParcelable("param_upsell")
            viewModel.addItemToCart(
                itemId,
                binding.editDesign.comments,
                binding.editDesign.proofRequestedId,
                binding.editDesign.customServiceId,
                slug, from,
                extraInfo = upsellParam?.parent_item_id,
                finishCallback = {
                    showSelectPhoto(false)
                },
            )
        }
    }

    /**
     * After undo or redo, finds the object with the same id, subTemplateId and ucdItemId as the
     * one each open editor holds, and rebinds to it. The photo search stops at its first match
     * through the labeled break. The text search uses return, which ends the method, so the photo
     * step must come first.
     */
    private fun refreshEditView(fullData: UCDFullData?) {
        if (!isVisible) return
        if (binding.editPhoto.isVisible && fullData != null) {
            subTemplates@ for (subTemplate in fullData.ucdTemplate?.subTemplates.orEmpty()) {
                for (photoObject in subTemplate.photoObjects.orEmpty()) {
                    val editingPhotoObject = binding.editPhoto.photoObject
                    if (photoObject.id == editingPhotoObject?.id &&
                        photoObject.subTemplateId == editingPhotoObject?.subTemplateId &&
                        photoObject.ucdItemId == editingPhotoObject?.ucdItemId
                    ) {
                        binding.editPhoto.photoObject = photoObject
                        break@subTemplates
                    }
                }
            }
        }
        if (binding.editText.isVisible && fullData != null) {
            for (subTemplate in fullData.ucdTemplate?.subTemplates.orEmpty()) {
                for (textObject in subTemplate.textObjects.orEmpty()) {
                    val editingTextObject = binding.editText.currentTextObject
                    if (textObject.id == editingTextObject?.id &&
                        textObject.subTemplateId == editingTextObject?.subTemplateId &&
                        textObject.ucdItemId == editingTextObject?.ucdItemId
                    ) {
                        binding.editText.updateTextObject(textObject)
                        return
                    }
                }
            }
        }
    }

    /**
     * Calendars send a picker-viewed event. The sheet is reset and attached to the activity's
     * content frame, or to this fragment's root when there is no activity; any other view with the
     * picker's id already there is removed first. The cover page gets an almost full-height sheet
     * (0.9999), other pages 0.45.
     */
    override fun showSelectPhoto(forCoverPage: Boolean) {
        if (isCalendarProduct(viewModel.repository.getUcdConfigurations())) {
            TrackEventManager.dispatch(UCDCalendarPhotoPickViewedEvent())
        }

        selectPhotoView?.reset()
        val rootView = activity?.findViewById<FrameLayout>(android.R.id.content) ?: binding.rootView
        val selectPhotoViewIfAttach = rootView.findViewById<UCDSelectPhotoView>(R.id.ucd_select_photo_view)
        if (selectPhotoViewIfAttach != null && selectPhotoViewIfAttach != selectPhotoView) {
            rootView.removeView(selectPhotoViewIfAttach)
        }
        val photoViewHeightRatio = if (forCoverPage) {
            0.9999f
        } else {
            0.45f
        }
        selectPhotoView?.showSelectPhoto(rootView, rootView, fragment = this, heightRatio = photoViewHeightRatio)
    }

    /**
     * Stocking products always report the first subtemplate's id (0 when there is no data); other
     * products use the view model's current subtemplate.
     */
    fun getCurrentSubTemplateId(): Int {
        if (viewModel.isStockingProduct()) {
            return viewModel.fullDataFlow.value?.ucdTemplate?.subTemplates?.first()?.id ?: 0
        }
        return viewModel.uiStateFlow.value.currentSubTemplate
    }

    /**
     * Clears isExiting, registers the EventBus subscriber and inflates the binding; everything
     * that touches binding depends on this having run.
     */
    override fun getFragmentContent(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.d(logTag, " lifecycle_log onCreateView ")

        isExiting = false
        EventBus.getDefault().register(UCDEventHandler)
        binding = FragmentUcdDesignBinding.inflate(inflater)

        if (confirmOrder) {
            lifecycleScope.launch {
            }
            val editDesign = binding.editDesign
            if (hasPreviewTab(editDesign.ucdFullData)) {
                editDesign.postDelayed({
                }, 600L)
            }
        }
        return binding.root
    }

    /**
     * Recomputes the scale from the first subtemplate and re-initializes the design view with the
     * new bounds. The scale is pushed to the view model only when it changed, and then the menus
     * are refreshed. It does nothing while the fragment is detached, has no view, or has no full
     * data; any throwable is logged instead of propagating.
     */
    override fun adaptLayout() {
        super.adaptLayout()
        if (!isAdded || view == null) {
            return
        }
        try {
            val fullData = viewModel.fullDataFlow.value ?: return
            val subTemplate = fullData.ucdTemplate?.subTemplates?.firstOrNull()
            val clientScale = computeDesignScale(subTemplate)
            val designViewState = viewModel.uiStateFlow.value.copy(
                clientScale = clientScale
            )
            designView?.initView(designViewState, fullData, UCDEditorInitParam(RectF(0f, 0f, maxWidth, maxHeight)), viewModel.nonDataUIState.value)
            if (clientScale != viewModel.uiStateFlow.value.clientScale) {
                viewModel.updateClientScale(clientScale)
            }
            updateEditMenus()
        } catch (t: Throwable) {
            // layout adaption failures are logged
            LoggerUtil.logException(logTag, t)
        }
    }

    /**
     * Hides the QR editor and clears the non-data flag that showQrCodeEditor sets.
     */
    fun hideQrCodeEditor() {
        binding.editQrCode.hide()
        viewModel.setNonDataFlag(false)
    }

    /**
     * Calendars show the page and cover photo buttons, which open the sheet at normal or cover
     * height; all other products hide them.
     */
    fun updateCalendarButtons() {
        val ucdConfigurations = viewModel.fullDataFlow.value?.ucdConfigurations
        if (ucdConfigurations != null && ucdConfigurations.isCalendarProduct()) {
            binding.calendarButtons.isVisible = true
            binding.calendarPagePhoto.setOnClickListener {
                showSelectPhoto(forCoverPage = false)
            }
            binding.calendarCoverPhoto.setOnClickListener {
                showSelectPhoto(forCoverPage = true)
            }
            return
        }
        binding.calendarButtons.isVisible = false
    }

    /**
     * Refreshes three areas: the Compose menu bar, the calendar PCU edit button, and the bottom
     * edit panel. Calendars never show the edit panel. When the panel is GONE it only receives the
     * newest data, so it is current the next time it is shown.
     */
    fun updateEditMenus() {
        val fullData = viewModel.fullDataFlow.value
        val subTemplate = fullData?.ucdTemplate?.subTemplates?.firstOrNull { it.id == getCurrentSubTemplateId() }
        val ucdConfigurations = fullData?.ucdConfigurations

        //Update toolbar
        if (showMenuBar) {
            // collectAsState runs inside the composition, so the bar recomposes on each
            // menuBarStateFlow change. The content is set again on every call to this method.
            binding.menuBar.setContent {
                MenuBar(menuBarUIState = viewModel.menuBarStateFlow.collectAsState().value,
                    onUndo = { viewModel.undo() }, onRedo = { viewModel.redo() },
                    onAddText = { showAddTextboxDialog() }, onAddLogo = { onAddLogoClick() })
            }
            binding.menuBar.isVisible = true
        } else {
            binding.menuBar.isVisible = false
        }

        // Update edit design
        if (ucdConfigurations != null && ucdConfigurations.isCalendarProduct()) {
            binding.editDesign.isVisible = false
            Log.w(logTag, "calendar no need edit design menu view")
            // edit try for pcu
            if (ucdConfigurations.isCalendarPCU()) {
                val currentSubTemplate = viewModel.getCurrentSubTemplate()
                // The PCU button appears only on the front page and when no photo is being edited.
                // Its top margin is half the design height plus padding plus 25dp; for example,
                // 1000, 20 and 75px give 595. Visibility is set in post so it runs after the
                // layout request.
                if (currentSubTemplate != null && currentSubTemplate.isFront() && designView?.isPhotoEditing != true) {
                    binding.pcuEditButton.apply {
                        (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                            val padding = getDesignViewPadding(viewModel.fullDataFlow.value)
                            topMargin = ((designViewHeight / 2f) + padding + DeviceUtil.dp2px(25f)).toInt()
                        }
                        requestLayout()
                        invalidate()

                        post {
                            setCalendarPcuVisibility(true)
                        }
                    }

                    binding.pcuEditButton.setOnClickListener {
                        onAddPhotoClick()
                    }
                    return
                }
            }
            // Calendars that do not match the PCU case hide the button and, like all calendars,
            // skip the edit panel.
            binding.pcuEditButton.isVisible = false
            return
        }

        // Only GONE counts here; an INVISIBLE panel still goes through the full showView.
        if (binding.editDesign.visibility == View.GONE) {
            binding.editDesign.setUcdFullData(fullData)
            binding.editDesign.setSubTemplate(subTemplate)
            return
        }
        binding.editDesign.onAddLogo = { onAddLogoClick() }
        // Passes the current height, data and flows plus a long positional list of callbacks, each
        // of which calls back into a method of this fragment.
        binding.editDesign.showView(
            editDesignHeight,
            itemIdList,
            parentFragmentManager,
            subTemplate,
            fullData,
            viewModel.uiStateFlow.value,
            viewModel.selectLayoutUIState.value,
            ucdConfigurations?.panels,
            viewModel.menuBarStateFlow,
            viewModel.foilItemsFlow,
            { _, _, _ ->
                launchPhotoUpload()
            },
            {
                showAddTextboxDialog()
            },
            {
                onAddLogoClick()
            },
            {
                onAddPhotoClick()
            },
            { _, _ ->
                resetDesignView()
            },
            {
                refreshDesignView(true)
            },
            {
                binding.editDesign.setSubTemplate(subTemplate)
            },
            {
                viewModel.updateCurrentSubTemplate(subTemplate?.id ?: 0)
            },
            { _, _ ->
                showSelectPhoto(subTemplate?.isFront() == true)
            },
            {
                onSwipeNext()
            },
            {
                onSwipePrevious()
            },
            {
                hideQrCodeEditor()
            },
            {
                updateEditMenus()
            },
            {
                setCalendarPcuVisibility(false)
            },
            {
                refreshDesignView(false)
            },
            {
                updateDesignScale()
            },
            {
                showSelectPhoto(false)
            },
            {
                updateTitle(getCurrentSubTemplateId(), null)
            }
        )
        // The loading placeholder is hidden only once the panel has been filled.
        binding.editDesignLoading.isVisible = false
    }

    /**
     * Clears the selected asset and sets mode 2, so the next picked photo goes to
     * uploadNonFlashPhoto. The picker dialog is used when FPLibConfig enables it, otherwise the
     * bottom sheet.
     */
    fun onAddLogoClick() {
        viewModel.setSelectedAsset(null)
        mode = 2
        if (FPLibConfig.isPhotoPickerEnabled()) {
            showPhotoSelectDialog()
        } else {
            showSelectPhoto()
        }
        Log.d(logTag, "on_add_logo_click")
    }

    /**
     * Asks for confirmation first; Yes opens the text editor with no text object and with the
     * category activated.
     */
    fun showAddTextboxDialog() {
        UcdDialogFactory.showNormalDialog(
            activity = requireActivity(),
            title = resources.getString(R.string.ucd_add_textbox_title),
            message = resources.getString(R.string.ucd_add_textbox_msg),
            txtNoThanks = resources.getString(R.string.TXT_CANCEL),
            txtYes = resources.getString(R.string.ucd_add_textbox),
            onYes = {
                showTextEditor(null, true)
            }
        )
    }

    /**
     * If the front subtemplate already has an add-photo option, the cover-selection request is
     * posted directly. Otherwise mode 3 is set so the pick goes to gotoSelectCover, and the sheet
     * opens at cover height.
     */
    fun onAddPhotoClick() {
        val subTemplate = viewModel.fullDataFlow.value?.ucdTemplate?.subTemplates?.firstOrNull {
            it.isFront()
        }

        if (subTemplate != null && subTemplate.hasAddPhoto()) {
            EventBus.getDefault().post(RequestGotoUCDCalendarSelectCoverFragmentEvent())
            return
        }

        mode = 3
        if (FPLibConfig.isPhotoPickerEnabled()) {
            showPhotoSelectDialog()
            return
        }
        showSelectPhoto(true)
    }

    /**
     * Opens the text editor. It sets the title, clears showMenuBar and recomputes the scale so
     * editDesignHeight includes the bar's space, scopes undo/redo to the current subtemplate,
     * hides the photo and QR editors, and sizes the text panel. The chosen layout is passed on a
     * copy of the subtemplate, so the stored one is not changed.
     */
    fun showTextEditor(obj: TextObject?, isNeedActivateCategory: Boolean) {
        val subTemplate = viewModel.getCurrentSubTemplate()
        updateTitle(subTemplate?.id, resources.getString(R.string.ucd_edit_text))
        showMenuBar = false
        updateDesignScale()
        val currentSubTemplate = viewModel.fullDataFlow.value?.ucdTemplate?.subTemplates?.firstOrNull {
            it.id == viewModel.uiStateFlow.value.currentSubTemplate
        }
        UCDUndoRedoManager.setCurrentSubTemplate(currentSubTemplate?.id)
        binding.editPhoto.isVisible = false
        hideQrCodeEditor()
        val layoutParams = binding.editText.layoutParams
        layoutParams.height = editDesignHeight
        binding.editText.layoutParams = layoutParams
        designView?.clearSelection()
        viewModel.setSelectedPhoto(null)

        val editingSubTemplate = viewModel.fullDataFlow.value?.ucdTemplate?.subTemplates?.firstOrNull {
            it.id == getCurrentSubTemplateId()
        }
        // Layout groups for the current subtemplate; only groups of type 3 provide template layout
        // options.
        val layoutGroups = viewModel.selectLayoutUIState.value?.dataList?.get(getCurrentSubTemplateId()) as? List<UCDSelectLayoutGroup>
        val layoutOptions = layoutGroups?.filter { it.type == 3 }
            ?.flatMap { it.items }
            ?.filterIsInstance<UCDSelectLayoutItem.UCDTemplateLayoutOptions>()
        // Layout choice: the subtemplate's own id unless it is null or "0", else the first type-3
        // option, else "0". For example, stored "0" with options "12" and "15" gives "12".
        var selectedLayoutId: String? = "0"
        if (editingSubTemplate?.selectedLayoutId != null && editingSubTemplate.selectedLayoutId != "0") {
            selectedLayoutId = editingSubTemplate.selectedLayoutId
        } else if (layoutOptions != null) {
            layoutOptions.firstOrNull()?.let { selectedLayoutId = it.id }
        }
        val subTemplateWithLayout = editingSubTemplate?.copy(selectedLayoutId = selectedLayoutId)
        val panels = viewModel.fullDataFlow.value?.ucdConfigurations?.panels
        // The front check uses the panel found by the edited object's subTemplateId, or 0 for new
        // text.
        val panelKey = panels?.get(obj?.subTemplateId ?: 0)?.key
        val isFrontPanel = "front".equals(panelKey, ignoreCase = true)
        selectPhotoView?.selectPhotoStatus = SelectPhotoBottomView.SELECTPHOTO_STATUS.COLLAPSE
        val effects = currentTemplate?.subTemplates?.firstOrNull()?.effects
        // The category starts active when the caller asks for it, or for single cards on any panel
        // that is not the front.
        val activateCategory = isNeedActivateCategory ||
            (isSingleCardProduct(viewModel.fullDataFlow.value) && !isFrontPanel)
        val layoutId = selectedLayoutId
        binding.editText.showEditText(
            editDesignHeight,
            obj,
            effects,
            activateCategory,
            viewModel.fullDataFlow.value,
            viewModel.fullDataFlow.value?.ucdConfigurations,
            subTemplateWithLayout,
            null,
            viewModel.getEmbroideryColors(),
            {
                updateTitle(getCurrentSubTemplateId(), null)
            },
            {
                Log.d(logTag, "text edited on layout $layoutId, text ${obj?.id}")
            },
            {
                viewModel.setSelectedText(obj)
            },
            {
                // Reuses the captured params object so the panel takes the current
                // editDesignHeight whenever the editor asks for a resize.
                layoutParams.height = editDesignHeight
                binding.editText.layoutParams = layoutParams
            },
            {
                updateDesignScale()
            },
            {
                refreshEditView(viewModel.fullDataFlow.value)
            },
            {
                refreshDesignView(true)
            },
            null,
            {
                updateTitle(getCurrentSubTemplateId(), null)
            },
            {
                showAddTextboxDialog()
            },
            {
                setCalendarPcuVisibility(true)
            },
            { _, _ ->
                refreshDesignView(false)
            }
        )
        // The redraw is posted so it runs after the resized panel has been laid out; the edit
        // panel is hidden and the PCU button is kept out of the way.
        viewModel.setSelectedText(obj)
        designView?.post {
            designView?.refreshDesignLayout(viewModel.uiStateFlow.value, viewModel.fullDataFlow.value)
        }
        updateEditDesignLayout(viewModel.fullDataFlow.value?.ucdConfigurations, false)
        setCalendarPcuVisibility(false)
    }

    /**
     * Recomputes the scale for the current subtemplate and pushes it only when it differs from the
     * state, so an unchanged scale causes no new emission. The layout fields still update either
     * way.
     */
    fun updateDesignScale() {
        val subTemplate = viewModel.getCurrentSubTemplate()
        val clientScale = computeDesignScale(subTemplate)
        if (clientScale == viewModel.uiStateFlow.value.clientScale) { // no need re-calculate
            return
        }

        viewModel.updateClientScale(clientScale)
    }

    /**
     * Runs for every combined state/data emission and when the fragment is shown again; it returns
     * early while the fragment is hidden or exiting. When the item id changes to a non-empty
     * value, the menu bar is reset. The design view is created once and then re-initialized only
     * when the state or data differ. A scale that differs from the state is pushed to the view
     * model instead, and the emission that follows does the re-init.
     */
    internal fun refreshFullDataUI(view: View, designViewState: UCDViewModelUIState, fullData: UCDFullData?) {
        Log.d(logTag, "viewModel_state: onCollect viewModel = ${viewModel.hashCode()} ")
        Log.d(logTag, "currentSubTemplate = ${designViewState.currentSubTemplate}")
        if (isHidden || isExiting) {
            Log.w(logTag, "fragment is hidden ${isHidden} or is isExiting ${isExiting} , we don't refresh ui")
            return
        }

        val oldItemId = currentTemplate?.itemId
        val newItemId = fullData?.ucdTemplate?.itemId
        if (currentTemplate == null || oldItemId != newItemId) {
            if (!newItemId.isNullOrEmpty()) {
                showMenuBar = isCardOrUniversalProduct()
                binding.menuBar.isVisible = showMenuBar
            }
        }
        currentTemplate = fullData?.ucdTemplate
        val subTemplate = fullData?.ucdTemplate?.subTemplates?.firstOrNull()
        // The scale is always computed from the first subtemplate here, not from the current one.
        val clientScale = computeDesignScale(subTemplate)
        if (designView == null) {
            // set scale when init
            val newDesignViewState = designViewState.copy(
                clientScale = clientScale
            )
            // The design view is built only once the template has at least one subtemplate; until
            // then later steps work with a null view.
            if (currentTemplate?.subTemplates?.firstOrNull() != null) {
                // Positional callbacks that route the design view's actions back into this
                // fragment's methods.
                designView = UCDDesignView(
                    view.context,
                    newDesignViewState,
                    viewModel.fullDataFlow.value,
                    { _, _ -> onSwipeNext() },
                    { onSwipePrevious() },
                    { updateEditMenus() },
                    { _, _ -> refreshDesignView(true) },
                    { _, _ -> resetDesignView() },
                    { showAddTextboxDialog() },
                    { onAddLogoClick() },
                    { onAddPhotoClick() },
                    { launchPhotoUpload() },
                    { hideProgress() },
                    { updateDesignScale() },
                    { hideQrCodeEditor() },
                    { setCalendarPcuVisibility(true) },
                    { setCalendarPcuVisibility(false) },
                    { updateTitle(getCurrentSubTemplateId(), null) },
                    { updateSwipeArrows(getCurrentSubTemplateId()) },
                    { _, _ -> showSelectPhoto(false) },
                    { _, _ -> showSelectPhoto(true) },
                    { updateCalendarButtons() },
                    { _, _, _ -> trackDesignerViewed() },
                    { _, _, _ -> refreshDesignView(false) },
                    { showProgress() },
                    { binding.editText.hideEditView() },
                    { _, _ -> binding.editPhoto.hide() },
                    { updateEditDesignLayout(viewModel.fullDataFlow.value?.ucdConfigurations, true) },
                    { adaptLayout() }
                )
                designView?.id = R.id.ucd_design_view
                designView?.initView(newDesignViewState, viewModel.fullDataFlow.value, UCDEditorInitParam(RectF(0f, 0f, maxWidth, maxHeight)), viewModel.nonDataUIState.value)
                binding.designLayout.addView(designView)
                binding.editDesign.setAddPhoto(designView?.addPhoto)
            }
        }
        // move the design view back into the design container
        (designView?.parent as? ViewGroup)?.run {
            if (designView?.parent != binding.designLayout) {
                removeView(designView)
            }
        }
        designView?.takeIf { it.parent == null }?.let {
            binding.designLayout.addView(designView)
        }

        // Folded cards read overlay info as JSON from arguments; a missing value becomes an empty
        // string, which Gson turns into null and this code into an empty list. If any panel
        // caption contains "top", the first Landscape entry is chosen, otherwise the first
        // Portrait entry; with no match null is stored.
        if (isFolderCardProduct(fullData)) {
            val gson = Gson()
            val foldedOverlayInfoString = arguments?.getString(UcdPdpFragment.EXTRA_FOLDED_OVERLAY_CONFIG) ?: ""
            val foldedOverlayInfo = gson.fromJson(foldedOverlayInfoString, Array<FoldedOverlayInfo>::class.java)?.toList() ?: emptyList()
            // set side info into viewModel
            val panel = fullData?.ucdConfigurations?.panels?.firstOrNull { it.caption?.contains("top") == true }
            viewModel.setFoldedOverlayInfo(
                if (null == panel) {
                    foldedOverlayInfo.firstOrNull {
                        it.orientType == "Portrait"
                    }
                } else {
                    foldedOverlayInfo.firstOrNull {
                        it.orientType == "Landscape"
                    }
                }
            )
        }

        if (clientScale == designViewState.clientScale) {
            if (designViewState != designView?.uiState || fullData != designView?.ucdFullData) {
                designView?.initView(designViewState, fullData, UCDEditorInitParam(RectF(0f, 0f, maxWidth, maxHeight)), viewModel.nonDataUIState.value)
            }
        } else {
            viewModel.updateClientScale(clientScale)
        }

        // Menus and calendar buttons always refresh. The default title is restored only when
        // neither the photo nor the text editor is open, so an editor's own title is kept.
        updateEditMenus()
        updateCalendarButtons()
        if (!binding.editPhoto.isVisible && !binding.editText.isVisible) {
            updateTitle(getCurrentSubTemplateId(), null)
        }
        updateSwipeArrows(getCurrentSubTemplateId())

        if (!designViewTracked) {
            trackDesignerViewed()
        }
    }

    /**
     * Shows the PCU button only when asked to and when the product is a PCU calendar on its front
     * subtemplate; in every other case it is hidden.
     */
    fun setCalendarPcuVisibility(isShow: Boolean) {
        binding.run {
            if (isShow) {
                if (viewModel.repository.getUcdConfigurations()?.isCalendarPCU() == true && viewModel.getCurrentSubTemplate()
                        ?.isFront() == true
                ) {
                    this.pcuEditButton.isVisible = true
                } else {
                    this.pcuEditButton.isVisible = false
                }
            } else {
                this.pcuEditButton.isVisible = false
            }
        }
    }

    /**
     * Applies showMenuBar. Calendars always hide the edit panel; other products show or hide it
     * per show and set its height to editDesignHeight, so computeDesignScale should run first.
     */
    fun updateEditDesignLayout(ucdConfigurations: UCDConfigurations?, show: Boolean) {
        binding.run {
            this.menuBar.isVisible = showMenuBar
            if (ucdConfigurations != null && ucdConfigurations.isCalendarProduct()) {
                this.editDesign.isVisible = false
                Log.w(logTag, "calendar no need edit design menu view")
                return
            }

            this.editDesign.isVisible = show
            this.editDesign.apply {
                val lp = layoutParams as ConstraintLayout.LayoutParams
                lp.height = editDesignHeight
                layoutParams = lp
            }
        }
    }

    /**
     * Shows a dialog with a single OK button that does not close on an outside touch; a null title
     * or message is shown as empty.
     */
    fun showDialog(title: String?, content: String?, onClickOk: () -> Unit) {
        UcdDialogFactory.showNormalDialog(
            activity = requireActivity(),
            title = title.orEmpty(),
            message = content.orEmpty(),
            canceledOnTouchOutside = false,
            txtYes = getString(R.string.TXT_OK),
            onYes = onClickOk
        )
    }

    /**
     * Opens the QR editor the same way the text editor opens: it drops the menu bar, recomputes
     * the scale, hides the other editors and sizes the panel. It also sets the non-data flag that
     * hideQrCodeEditor clears.
     */
    fun showQrCodeEditor(asset: AssetsObject?) {
        val title = resources.getString(R.string.ucd_edit_qr)
        updateTitle(null, title)
        showMenuBar = false
        updateDesignScale()
        binding.editPhoto.isVisible = false
        binding.editText.hideEditView()
        val layoutParams = binding.editQrCode.layoutParams
        layoutParams.height = editDesignHeight
        binding.editQrCode.layoutParams = layoutParams
        viewModel.setSelectedAsset(asset)
        val subTemplate = viewModel.getCurrentSubTemplate()
        binding.editText.hideEditView()
        selectPhotoView?.selectPhotoStatus = SelectPhotoBottomView.SELECTPHOTO_STATUS.COLLAPSE
        binding.editQrCode.showEditQRCode(
            asset,
            viewModel.fullDataFlow.value,
            viewModel.fullDataFlow.value?.ucdConfigurations,
            subTemplate,
            {
                layoutParams.height = editDesignHeight
                binding.editQrCode.layoutParams = layoutParams
            },
            {},
            {
                viewModel.setSelectedAsset(asset)
            },
            { _, _, _, _, _, _ ->
                hideQrCodeEditor()
                refreshDesignView(true)
            },
            {
                updateTitle(getCurrentSubTemplateId(), null)
            },
            {
                refreshDesignView(true)
            }
        )
        updateEditDesignLayout(viewModel.fullDataFlow.value?.ucdConfigurations, false)
        setCalendarPcuVisibility(false)
        viewModel.setNonDataFlag(true)
    }

    /**
     * Uses the last known activity when this fragment has no context; Retry runs the same upload
     * again with the same photo.
     */
    fun showRetryDialog(message: String?, photo: Photo?) {
        val builder = AlertDialog.Builder(context ?: BaseActivity.getLastPossibleActivity())
        builder.setMessage(message)
        builder.setNegativeButton(R.string.TXT_CANCEL) { dialog, _ -> dialog.dismiss() }
        builder.setPositiveButton(R.string.strRetry) { _, _ -> uploadNonFlashPhoto(photo) }
        builder.create().show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1001 builds a Photo that has only its path set to the returned URI string, and
        // uploads it; no data means no upload. Every other request code goes to the photo sheet.
        if (requestCode == 1001) {
            if (data != null) {
                val selectedImageUri = data.data
                val photo = Photo()
                photo.path = selectedImageUri.toString()
                uploadNonFlashPhoto(photo)
            }
        } else {
            selectPhotoView?.handleActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Back is consumed in priority order: picker sheet, magic message, photo editor, text editor,
     * QR editor (through its cancel button so the editor runs its own close logic), then the
     * calendar unsaved-changes dialog. Returning true means the press was handled here.
     */
    override fun onBackPressed(): Boolean {
        if (selectPhotoView?.handleBackPressed() == true) {
            return true
        }

        if (binding.editText.hideMagicMessageIfShown()) {
            updateTitle(getCurrentSubTemplateId(), null)
            return true
        } else if (binding.editPhoto.isVisible) {
            binding.editPhoto.isVisible = false
            refreshDesignView(true)
            return true
        } else if (binding.editText.isVisible) {
            binding.editText.hideEditView()
            updateTitle(getCurrentSubTemplateId(), null)
            refreshDesignView(true)
            return true
        } else if (binding.editQrCode.isVisible) {
            binding.editQrCode.binding.tvCancel.performClick()
            return true
        }

// *****************  start of save dialog part ***************>
        val activity = activity

        // The dialog appears only for calendars with a recorded calendarItemId and at least one
        // non-empty undo or redo stack. Don't save finishes the activity; Save starts the upload
        // flow.
        if (isCalendarProduct(viewModel.repository.getUcdConfigurations()) && null != activity &&
            UCDUndoRedoManager.calendarItemId != null
        ) {
            val hasUndo = UCDUndoRedoManager.undoStacks.values.any { it.isNotEmpty() }
            val hasRedo = UCDUndoRedoManager.redoStacks.values.any { it.isNotEmpty() }
            if (hasUndo || hasRedo) {
                UcdDialogFactory.showNormalDialog(
                    activity = activity,
                    title = ResHelper.getString(R.string.ucd_unsaved_changes_title),
                    message = ResHelper.getString(R.string.ucd_unsaved_changes_message),
                    txtNoThanks = ResHelper.getString(R.string.ucd_dont_save),
                    txtYes = ResHelper.getString(R.string.ucd_save),
                    onNoThanks = {
                        requireActivity().finish()
                    },
                    onYes = {
                        launchPhotoUpload()
                    }
                )
                return true
            }
        }
// ***************** end of save dialog part ****************<

        if (!handleBackPressed()) {
            viewModel.autoSaveToXmlFile(itemId, from)
            return false
        }

        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        Log.d(logTag, " lifecycle_log onCreate ")
        // Both flags default to false when the argument is missing.
        autoFocusPending = arguments?.getBoolean("AUTO_FOCUS_TO_TEXT", false) ?: false
        confirmOrder = arguments?.getBoolean("key_confirm_order", false) ?: false
        stopOnCreateTrace()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        startOnCreateViewTrace(savedInstanceState)
        val view = super.onCreateView(inflater, container, savedInstanceState)
        stopOnCreateViewTrace()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(logTag, " lifecycle_log onDestroy ")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d(logTag, " lifecycle_log onDestroyView ")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.d(logTag, " lifecycle_log onHiddenChanged hidden = $hidden")
        // While hidden, the sheet is hidden. When shown again with a known itemId, the template is
        // reloaded, treating the product as a calendar per the PRODUCT_TYPE_ID argument (default
        // -1), and the UI is refreshed at once without waiting for an emission.
        if (isHidden) {
            selectPhotoView?.apply {
                hide()
            }
            return
        } else {
            if (itemId.isEmpty()) return
            viewModel.initTemplate(
                itemId,
                !isCalendarProduct(arguments?.getInt("PRODUCT_TYPE_ID", -1) ?: -1)
            )
            view?.let { refreshFullDataUI(it, viewModel.uiStateFlow.value, viewModel.fullDataFlow.value) }
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d(logTag, " lifecycle_log onPause ")
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        Log.d(logTag, " lifecycle_log onResume ")
        Log.d(logTag, " ucd Template = $currentTemplate")
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        Log.d(logTag, " lifecycle_log onStart ")
        // Sends the viewed event on every start, independent of designViewTracked.
        trackDesignerViewed()
        stopOnStartTrace()
    }

    override fun onStop() {
        super.onStop()
        Log.d(logTag, " lifecycle_log onStop ")
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment and replaces any earlier one. It is
        // initialized and the template is requested before any collector starts.
        viewModel = ViewModelProvider(this)[UCDDesignViewModel::class]
        viewModel.initialize()
        Log.d(logTag, " lifecycle_log onViewCreated ")
        Log.d(logTag, "viewModel_state: onViewCreated viewModel = ${viewModel.hashCode()} ")
        val itemId = arguments?.getString("ITEM_ID") ?: ""
        viewModel.initTemplate(
            itemId,
            !isCalendarProduct(arguments?.getInt("PRODUCT_TYPE_ID", -1) ?: -1)
        )
        this.itemId = itemId
        itemIdList = arguments?.getStringArray("ITEM_ID_LIST")?.toMutableList() ?: ArrayList()
        val detector = GestureDetector(context, initSwipeArrow())
        // The detector gets every touch on the arrow frame and its result decides whether the
        // frame consumes the event.
        binding.flArrow.setOnTouchListener { _, event -> detector.onTouchEvent(event) }

        binding.run {
            this.ivArrowLeft.setOnClickListener {
                onSwipePrevious()
            }
            this.ivArrowRight.setOnClickListener {
                onSwipeNext()
            }
        }

        updateCalendarButtons()

        viewModel.previewDesign(itemId) {
            updateEditMenus()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Either flow changing re-runs refreshFullDataUI with the newest pair; the collector
            // belongs to the view lifecycle, so it stops when the view is destroyed.
            viewModel.uiStateFlow.combine(viewModel.fullDataFlow) { designViewState, fullData ->
                designViewState to fullData
            }.collect { (designViewState, fullData) ->
                refreshFullDataUI(view, designViewState, fullData)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.nonDataUIState.collect {
                updateNonDataUi(it)
            }
        }

        observeMenuState()

        // Starting subtemplate comes from arguments, 0 by default.
        viewModel.updateCurrentSubTemplate(
            arguments?.getInt("INIT_SUB_TEMPLATE_POSITION") ?: 0
        )

        // The sheet uses the activity's fragment manager and gets galleryListener, which receives
        // its callbacks.
        selectPhotoView = UCDSelectPhotoView(view.context, requireActivity().supportFragmentManager)
        selectPhotoView?.galleryListener = galleryListener

        initLayoutApiObserver()

        initTextScaleObserver()

        // All three LiveData events are observed with the view lifecycle, so updates stop when the
        // view is destroyed.
        viewModel.nonDataUiUpdateEvent.observe(viewLifecycleOwner) { updateNonDataUi(it) }
        viewModel.nonDataUiRefreshEvent.observe(viewLifecycleOwner) { updateNonDataUi(it) }
        viewModel.nonFlashPhotoEvent.observe(viewLifecycleOwner) { uploadNonFlashPhoto(it) }

        observeNonDataUiState()
        stopOnViewCreatedTrace()
    }

    /**
     * Every menu-state change rebuilds the menus.
     */
    private fun observeMenuState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.menuBarStateFlow.collect {
                updateEditMenus()
            }
        }
    }

    /**
     * Shows or hides the blocking progress dialog as the layout API status changes.
     */
    private fun initLayoutApiObserver() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.layoutStatusFlow.collect { status ->
                refreshBackLoadingStatus(status)
            }
        }
    }

    /**
     * Each text-scale change redraws the design with the current state and data.
     */
    private fun initTextScaleObserver() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.textScaleState.collect {
                designView?.refreshDesignLayout(viewModel.uiStateFlow.value, viewModel.fullDataFlow.value)
            }
        }
    }

    private fun initSwipeArrow() = object : GestureDetector.OnGestureListener {
        override fun onDown(e: MotionEvent): Boolean {
            // Returning true from onDown lets the detector receive the rest of the gesture, which
            // onFling needs.
            return true
        }

        override fun onShowPress(e: MotionEvent) {}

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            return true
        }

        override fun onLongPress(e: MotionEvent) {}

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // A scrolled arrow frame ignores flings, and a missing start event returns false.
            // Direction is decided only by comparing x values, so any horizontal movement counts,
            // whatever its speed.
            if (0 != binding.flArrow.scrollX || 0 != binding.flArrow.scrollY) return false
            val startX = e1?.x ?: return false
            if (e2.x > startX) {
                //left to right, go previous
                onSwipePrevious()
            } else if (e2.x < startX) {
                //right to left, go next
                onSwipeNext()
            } else {
                Log.w(logTag, "onFling next/pre none")
            }
            return true
        }
    }

    /**
     * Asks the design view to move, then reads which subtemplate it now shows; menus, arrows and
     * the view model are updated only when that id differs from the current one. Here the menus
     * refresh before the view model changes.
     */
    fun onSwipeNext() {
        designView?.swipeToNextPage()
        designView?.currentSubTemplateId?.apply {
            if (this != getCurrentSubTemplateId()) {
                updateEditMenus()
                updateSwipeArrows(this)

                viewModel.updateCurrentSubTemplate(this@apply)
            }
        }
    }

    /**
     * Same as onSwipeNext in the other direction, except that the view model is updated before the
     * menus refresh.
     */
    fun onSwipePrevious() {
        designView?.swipeToPreviousPage()
        designView?.currentSubTemplateId?.apply {
            if (this != getCurrentSubTemplateId()) {
                updateSwipeArrows(this)

                viewModel.updateCurrentSubTemplate(this@apply)
                updateEditMenus()
            }
        }
    }

    /**
     * Does nothing until full data exists; a missing name or id is sent as an empty string. It
     * always marks the design as tracked.
     */
    fun trackDesignerViewed() {
        val fullData = viewModel.fullDataFlow.value ?: return
        val productName = fullData.ucdConfigurations?.itemName ?: ""
        val productCode = fullData.ucdConfigurations?.itemId ?: ""
        TrackEventManager.dispatch(UCDDesignerViewedEvent(productName, productCode))
        designViewTracked = true
    }

    /**
     * Unregisters the subscriber registered in getFragmentContent.
     */
    override fun release() {
        EventBus.getDefault().unregister(UCDEventHandler)
    }

    /**
     * Non-calendar products hide the arrow frame. The cover (0) shows only the right arrow and the
     * back cover (1) only the left, and both lift the frame by its own height plus half the design
     * height; for example, 120 and 1000 give a top margin of -620. Other pages show both arrows at
     * margin 0. The frame is visible unless swipeArrowHidden is set.
     */
    fun updateSwipeArrows(subTemplateId: Int) {
        val ucdConfigurations = viewModel.fullDataFlow.value?.ucdConfigurations
        if (ucdConfigurations == null || !ucdConfigurations.isCalendarProduct()) {
            binding.flArrow.isVisible = false
            return
        }
        val lp = binding.flArrow.layoutParams as? ConstraintLayout.LayoutParams
        when (subTemplateId) {
            //cover
            0 -> {
                binding.ivArrowLeft.isVisible = false
                binding.ivArrowRight.isVisible = true
                lp?.apply {
                    topMargin = -(binding.flArrow.measuredHeight + binding.designLayout.measuredHeight / 2)
                }
            }
            //backcover
            1 -> {
                binding.ivArrowRight.isVisible = false
                binding.ivArrowLeft.isVisible = true
                lp?.apply {
                    topMargin = -(binding.flArrow.measuredHeight + binding.designLayout.measuredHeight / 2)
                }
            }
            else -> {
                binding.ivArrowRight.isVisible = true
                binding.ivArrowLeft.isVisible = true
                lp?.apply {
                    topMargin = 0
                }
            }
        }
        binding.flArrow.layoutParams = lp
        binding.flArrow.isVisible = !swipeArrowHidden
    }

    /**
     * An explicit title always wins, and without full data nothing changes. Calendars use cover,
     * back or page titles for ids 0, 1 and any other; other products use "design your" followed by
     * the product's singular name.
     */
    fun updateTitle(subTemplateId: Int?, title: String?) {
        if (null != title) {
            setEditorTitle(title)
            return
        }
        if (viewModel.fullDataFlow.value == null) {
            Log.d(logTag, "updateTitle, full data is not ready, return")
            return
        }
        val titleResId = if (isCalendarProduct(viewModel.fullDataFlow.value?.ucdConfigurations)) {
            //cover
            if (subTemplateId == 0) {
                resources.getString(R.string.ucd_edit_cover)
            }
            //backcover
            else if (subTemplateId == 1) {
                resources.getString(R.string.ucd_edit_back)
            } else {
                resources.getString(R.string.ucd_edit_page)
            }
        } else {
            "${resources.getString(R.string.ucd_design_your)} ${UCDProduct.getProduct(viewModel.fullDataFlow.value?.ucdConfigurations?.productTypeId).singularName}"
        }
        setEditorTitle(titleResId)
    }

    /**
     * Shows the progress dialog before the upload starts; this method does not hide it again.
     */
    fun uploadNonFlashPhoto(selectedPhoto: Photo?) {
        showProgress()
        viewModel.uploadNonFlashPhoto(selectedPhoto)
    }

    companion object
}
