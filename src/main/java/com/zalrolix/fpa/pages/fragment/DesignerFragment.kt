/*
 * Runs the product designer screen for one item. The item id from the page config is loaded into
 * the shared UCDDesignViewModel, and every non-null fullData emission builds or refreshes a
 * UCDDesignView, the Compose option rows and the bottom button. EventBus events for photo added,
 * upload finished or failed, undo/redo, text reset and workflow finish reach a subscriber object
 * that is registered when the content view is inflated and unregistered in onDestroyView. The
 * gallery listener gathers picked photos in selectedPhotos until Done, and then
 * finishPhotoSelection places and uploads one of them. The top-level functions size and build
 * design views for this fragment and for the DesignView composable.
 */
package com.zalrolix.fpa.pages.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.material3.SheetValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.common.MDCart
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.common.PageConfig
import com.zalrolix.fpa.common.PageConfigs
import com.zalrolix.fpa.common.UpgradeNextPage
import com.zalrolix.fpa.common.setSecureWindow
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.common.view.StatePicker
import com.zalrolix.fpa.composeview.GlideImageWithShadow
import com.zalrolix.fpa.composeview.form.getFinalPreviewUrl
import com.zalrolix.fpa.helper.AIPosterHelper
import com.zalrolix.fpa.helper.FPASelectPhoto
import com.zalrolix.fpa.helper.FPASelectPhotoListener
import com.zalrolix.fpa.manager.UCDConfigExt.findUpgradeKey
import com.zalrolix.fpa.pages.activity.DesignerPageConfig
import com.zalrolix.fpa.pages.activity.SelectPhotoHolderActivity
import com.zalrolix.fpa.viewmodel.AIPosterViewModel
import com.zalrolix.fpa.viewmodel.PetPortraitDesignViewModel
import com.zalrolix.fpa.viewmodel.WallArtOptionViewModel
import com.zalrolix.fpie.R
import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.view.LiveBannerView
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.tracklib.CanvasDesignerScreenDisplayedEvent
import com.zalrolix.tracklib.DesignerScreenDisplayedEvent
import com.zalrolix.tracklib.PetPortraitsDesignerScreenDisplayedEvent
import com.zalrolix.tracklib.PosterDesignerScreenDisplayedEvent
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tutoriallib.config.TutorialConfig
import com.zalrolix.tutoriallib.view.TutorialView
import com.zalrolix.ucd.event.AddNewUploadPhoto
import com.zalrolix.ucd.event.PhotoCartUploadFinished
import com.zalrolix.ucd.event.PhotoUploadFailed
import com.zalrolix.ucd.event.RedoEvent
import com.zalrolix.ucd.event.TAG_UCD_MD
import com.zalrolix.ucd.event.TextResetEvent
import com.zalrolix.ucd.event.UCDWorkFLowFinishEvent
import com.zalrolix.ucd.event.UndoEvent
import com.zalrolix.ucd.fragment.UCDDesignViewModel
import com.zalrolix.ucd.fragment.UCDNonDataUIState
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.imageupload.ImageUploadManager
import com.zalrolix.ucd.model.AIPhotoItem
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.repository.UCDUndoRedoManager
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.ucd.utils.changeSize
import com.zalrolix.ucd.utils.isCalendarProduct
import com.zalrolix.ucd.utils.isFpaCollageProduct
import com.zalrolix.ucd.view.UCDDesignView
import com.zalrolix.ucd.view.UCDEditPhotoView
import com.zalrolix.ucd.view.UCDEditTextView
import com.zalrolix.ucd.view.UCDSelectPhotoView
import com.zalrolix.ucd.view.toHex
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.apache.commons.io.IOUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import android.content.Context
import android.graphics.RectF
import androidx.constraintlayout.widget.ConstraintLayout
import com.alnoro.wrenda.commonlibrary.tools.device.ResourceUtil
import com.zalrolix.ucd.model.FPAOrientationItem
import com.zalrolix.ucd.model.FPASize
import com.zalrolix.ucd.model.RasterObject
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.utils.getDesignViewPadding
import com.zalrolix.ucd.utils.getOverlaySize
import com.zalrolix.ucd.utils.hasOverlay
import com.zalrolix.ucd.view.UCDEditorInitParam
import com.zalrolix.ucd.view.UCDViewType
import com.zalrolix.ucd.view.fromHex
import com.zalrolix.utils.ClarityUtil
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Views are looked up in onViewCreated, so the lateinit view fields throw
 * UninitializedPropertyAccessException if read before that. The companion counters are shared by
 * every instance in the process.
 */
class DesignerFragment : FPABaseFragment() {

    /**
     * Stays null until the first non-null fullData arrives. The fullData collector uses that null
     * to choose initDesignView over refreshDesignView. onDestroyView resets it to null, so a
     * recreated view builds a fresh design view.
     */
    @JvmField var mainDesignView: UCDDesignView? = null
    /**
     * Built only for AI poster configurations, in preview mode, from the AI preview data.
     * refreshAIDesignView updates it after each generation.
     */
    var aiDesignView: UCDDesignView? = null
    /**
     * Created the first time showTutorial needs it and reused after that. Its activity is
     * reassigned on every call.
     */
    private var tutorialView: TutorialView? = null
    /**
     * Assigned in onViewCreated. refreshEditView, editTextObject and the text reset handler read
     * its visibility or current object.
     */
    lateinit var ucdEditTextView: UCDEditTextView
    /**
     * Assigned in onViewCreated. Its visibility decides whether undo/redo and replace-mode picks
     * push a photo object into it.
     */
    lateinit var ucdEditPhotoView: UCDEditPhotoView
    private lateinit var composeView: ComposeView
    private lateinit var bottomButtonView: ComposeView
    private lateinit var progressBar: View
    /**
     * Shows the zoomed photo from onClickAIZoom. A tap on the image or a back press hides it
     * again.
     */
    lateinit var zoomComposeView: ComposeView
    /**
     * Shown only when the configuration carries a flash sale banner; otherwise initBanner sets it
     * to GONE.
     */
    var bannerView: LiveBannerView? = null
    /**
     * Stops finishPhotoSelection from running twice. It is cleared in the updateSelectPhoto
     * callback, or at once when there is nothing to upload.
     */
    var photoSelectionFinishing = false
    /**
     * Set to an empty string when the page config has no item id. In that case itemIdList is never
     * assigned and the screen tracking in onStart is skipped.
     */
    @get:JvmName("getDesignerItemId") @set:JvmName("setDesignerItemId")
    lateinit var itemId: String
    lateinit var itemIdList: List<String>
    /**
     * Copies of the latest fullData template and configurations, refreshed on each emission. Most
     * helpers here read these copies rather than the view model.
     */
    var template: UCDTemplate? = null
    var configurations: UCDConfigurations? = null
    private var selectPhotoView: UCDSelectPhotoView? = null
    private var cartId: String? = null

    /**
     * Looked up once per instance from the registry keyed by this class and handed back from
     * getPageConfig.
     */
    private val registeredPageConfig = PageConfigs.pageConfigs[DesignerFragment::class.java]

    /**
     * The design and pet portrait models are scoped to the activity, so other fragments of the
     * same activity share them. The wall-art and AI poster models belong to this fragment only.
     */
    val designViewModel by activityViewModels<UCDDesignViewModel>()
    val petPortraitViewModel by activityViewModels<PetPortraitDesignViewModel>()
    val wallOptionViewModel by viewModels<WallArtOptionViewModel>()
    val aiPosterViewModel by viewModels<AIPosterViewModel>()

    /**
     * False hides the option rows and the bottom button while an AI poster is generated.
     * onAIPosterGenerated sets it to true on success and leaves it false on failure.
     */
    private val contentVisibleFlow = MutableStateFlow(true)
    /**
     * Replaced with a new object by updateComposeView after each fullData emission. The
     * remember(composeData) keys in setComposeView reset the pickers' local state whenever a new
     * object arrives.
     */
    internal val composeDataFlow = MutableStateFlow(UpdateComposeData())

    /**
     * Photos picked in the current multi-select picker session, each with its face result, or
     * null. showSelectPhoto clears it, and finishPhotoSelection takes one entry out per call.
     */
    val selectedPhotos = mutableMapOf<Photo, WDFaceResult?>()

    override fun isMenuEnabled(): Boolean = false

    override fun getPageConfig(): PageConfig? = registeredPageConfig

    /**
     * Null when the bundle params are not a DesignerPageConfig. Every flag read through it then
     * counts as false.
     */
    val fpaPageConfig: DesignerPageConfig?
        get() = bundleParams as? DesignerPageConfig

    val isCanvasDesign: Boolean
        get() = configurations?.isFPACanvas == true

    val isPetPortraitDesign: Boolean
        get() = fpaPageConfig?.isPetPortrait == true

    /**
     * When more than one DesignerFragment exists, only the most recently created one
     * (currentFragment) handles the add, upload-finished and workflow events. Example: A is
     * created, then B, so currentFragment is B and A's handlers return early. After B's onDestroy,
     * currentFragment is null and instanceCount is 1, so A passes again.
     */
    private val isCurrentDesignValid: Boolean
        get() {
            return if (instanceCount > 1) {
                currentFragment == this
            } else true
        }

    /**
     * Subscriber object registered in getFragmentContent and unregistered in onDestroyView.
     * Events tagged TAG_UCD_MD are ignored by every handler that checks the tag.
     */
    private val UCDEventHandler = object {
        @Subscribe
        fun onNewPhotoAdd(event: AddNewUploadPhoto?) {
            // Events posted by galleryListener.internalPhotoSelected arrive here and are handed to
            // onPhotoSelected.
            if (!isCurrentDesignValid) return
            if (event?.tag == TAG_UCD_MD) return
            event?.photo?.let {
                onPhotoSelected(it, event.faceResult)
            }
        }

        @Subscribe
        fun onPhotoCartUploadFinished(event: PhotoCartUploadFinished?) {
            if (!isCurrentDesignValid) return
            if (event?.tag == TAG_UCD_MD) return
            // Only a visible, current instance merges the uploaded photos for itemIdList into the
            // template. It passes openSelectPhotoHolder as the callback for the view model to run.
            if (!isVisible) return
            designViewModel.mergeUploadPhotoToTemplate(
                itemIdList,
                { openSelectPhotoHolder() }
            )
        }

        @Subscribe
        fun onPhotoUploadDelete(event: PhotoUploadFailed?) {
            // Unlike the add and finish handlers, this one does no instance or visibility check.
            // Each registered instance removes the failed photo from its model and prunes upload
            // tasks.
            if (event?.tag == TAG_UCD_MD) return
            designViewModel.deletePhoto(event?.uploadPhoto)
            ImageUploadManager.pruneUploadTask(requireContext())
        }

        @Subscribe
        fun onRedoEvent(event: RedoEvent?) {
            if (event?.tag == TAG_UCD_MD) return
            // Undo and redo change the template, so the open text or photo edit panels are
            // refreshed with the restored objects.
            refreshEditView()
        }

        @Subscribe
        fun onTextResetEvent(event: TextResetEvent?) {
            // Only a visible fragment drops the text object under edit.
            if (event?.tag != TAG_UCD_MD && isVisible) {
                ucdEditTextView.currentTextObject = null
            }
        }

        @Subscribe
        fun onUndoEvent(event: UndoEvent?) {
            if (event?.tag == TAG_UCD_MD) return
            refreshEditView()
        }

        @Subscribe
        fun onWorkFlowFinishEvent(event: UCDWorkFLowFinishEvent?) {
            // The checks run in a fixed order. Editing from the cart adds to the cart without size
            // tracking. Otherwise the chosen size is tracked, then direct-cart flash sales add to
            // the cart, canvas goes to the PCU upgrade page, a non-empty upgrade key opens extra
            // options, and anything else takes the default next page.
            if (!isCurrentDesignValid) return
            if (event?.tag == TAG_UCD_MD) return
            if (fpaPageConfig?.isEditFromCart == true) {
                addItemToCart()
                return
            }
            configurations?.currentSize?.let {
                // The options string is built by text substitution. Example: optionKey A and
                // optionId 7 give {"size" : "A", "option_id" : "7"}.
                val option =
                    "{\"size\" : \"${it.optionKey}\", \"option_id\" : \"${it.optionId}\"}"
                TrackRepository.trackEventWithOptions("choose_design_size", option, null, null)
            }
            if (configurations?.flashSaleInfo?.directShoppingCart == true) {
                addItemToCart()
                return
            }
            if (configurations?.isFPACanvas == true) {
                UpgradeNextPage.UpgradePCUPage(
                    requireActivity(),
                    itemId
                ).navigate()
                return
            }
            configurations?.let { config ->
                if (config.findUpgradeKey().isNotEmpty()) {
                    val upgradeKey = configurations?.findUpgradeKey()
                    UpgradeNextPage.ExtraOptionsPage(
                        requireActivity(),
                        itemId,
                        upgradeKey
                    ).navigate()
                    return
                }
            }
            navigateToNextPage(itemId)
        }
    }

    /**
     * Connects the photo picker to this fragment. Login, camera, cancel, back and save-order
     * callbacks do nothing here.
     */
    private val galleryListener = object : FPASelectPhotoListener() {
        override fun LaunchLoginViewWithinFlowEvent(activity: Activity?, from: Source?) {
        }

        override fun ProcessingNextOperation(context: Fragment?) {
        }

        // Lists photos already placed in any sub-template first, then this session's picks.
        // Duplicates are dropped through equality of UniquePhotoId.
        override fun getPreviewPhotoIdList(): ArrayList<UniquePhotoId> {
            val photoIdList = arrayListOf<UniquePhotoId>()
            val selectedTemplate = designViewModel.fullData.value
            selectedTemplate?.ucdTemplate?.subTemplates?.flatMap { it.photoObjects ?: emptyList() }?.let {
                it.mapNotNull { it.clientPhoto }.map {
                    UniquePhotoId(it.from, it.id, it.thumbPath, it.path)
                }
            }?.forEach { id ->
                if (!photoIdList.contains(id)) photoIdList.add(id)
            }

            selectedPhotos.keys.map {
                UniquePhotoId(it.from, it.id, it.thumbPath, it.path)
            }.forEach { id ->
                if (!photoIdList.contains(id)) photoIdList.add(id)
            }
            return photoIdList
        }

        override fun cancelled() {
        }

        override fun dismissed(activity: Activity?) {
            // Dismissing the picker returns the bottom view to its collapsed state.
            selectPhotoView?.selectPhotoStatus = SelectPhotoBottomView.SELECTPHOTO_STATUS.COLLAPSE
        }

        // Replace mode picks exactly one photo. Otherwise the limit is the first sub-template's
        // slots without hasAddPhoto, for example 4 slots with 1 add-photo slot give 3. It returns
        // -1 when there is no template or there are no photo objects.
        override fun getMaxAutoSelectPhotoCount(): Int {
            if (selectPhotoView?.isReplaceMode == true) return 1
            template?.subTemplates?.firstOrNull()?.photoObjects?.let { photoObjects ->
                return photoObjects.filter { !it.hasAddPhoto() }.size
            }
            return -1
        }

        // Counts the first sub-template's slots that do not need a background cut-out, so 5
        // objects with 2 cut-outs give 3. A result of 0 turns off the limit in
        // internalPhotoWillSelect, which requires a positive maximum.
        override fun getMaxPhotoCount(): Int {
            template?.subTemplates?.firstOrNull()?.photoObjects?.let { photoObjects ->
                return photoObjects.filter { !it.needCutOutBg() }.size
            }
            return 0
        }

        // Builds the same order and de-duplication as getPreviewPhotoIdList, but by file path.
        override fun getPreviewList(): ArrayList<String> {
            val imagePathList: ArrayList<String> = ArrayList()
            val state = designViewModel.fullData.value
            state?.ucdTemplate?.subTemplates?.flatMap {
                it.photoObjects ?: emptyList()
            }?.let {
                it.mapNotNull { it.clientPhoto }.map { it.path }
            }?.forEach {
                if (!imagePathList.contains(it)) imagePathList.add(it)
            }
            selectedPhotos.keys.map { it.path }.forEach {
                if (!imagePathList.contains(it)) imagePathList.add(it)
            }
            return imagePathList
        }

        override fun getSelectPhotoTitle(
            mode: SelectPhotoPicker.PickerMode?,
            selectCount: Int
        ): String {
            // A detached fragment gets an empty title. In multi-select mode the count is placed
            // slots plus picker picks over the maximum: 2 placed, selectCount 1 and maximum 4
            // format as 3 and 4.
            if (isDetachedOrDestroyed()) {
                return ""
            }
            return if (selectPhotoView?.isReplaceMode == true) {
                getResources().getString(
                    R.string.TXT_SELECT_PHOTO_TITLE
                )
            } else {
                String.format(
                    getResources().getString(
                        R.string.ucd_calendar_photo_selected_title
                    ),
                    (getSelectedPhotoList().size + selectCount),
                    getMaxPhotoCount()
                )
            }
        }

        override fun internalPhotoSelected(
            selectPhotoFromList: View?,
            selectPhotoType: String?,
            photo: Photo?,
            album: Album?,
            faceResult: WDFaceResult?,
            isFromCloud: Boolean
        ) {
            // Face detection is queued only when no result came with the photo. The pick is
            // recorded only when replace mode is explicitly false, so a null picker records
            // nothing. The AddNewUploadPhoto post is always made and comes back through
            // onNewPhotoAdd.
            photo?.let {
                if (faceResult == null) {
                    FaceDetectController.getInstance().queueDetection(photo)
                }
                if (selectPhotoView?.isReplaceMode == false) {
                    selectedPhotos[photo] = faceResult
                }
                EventBus.getDefault().post(AddNewUploadPhoto(faceResult, it))
            }
        }

        override fun internalPhotoUnselected(
            selectPhotoFromList: View?,
            selectPhotoType: String?,
            photo: Photo?,
            isFromCloud: Boolean
        ) {
            // Removes every recorded pick whose path matches, not just an identical Photo key.
            if (selectPhotoView?.isReplaceMode == false) {
                selectedPhotos.keys.removeAll { it.path == photo?.path }
            }
        }

        override fun internalPhotoWillSelect(
            selectPhotoType: String?,
            photo: Photo?,
            customParams: CustomParams?
        ): SelectPhotoPicker.PhotoWillSelectReturnType {
            // Blocks a new photo when placed slots plus picks reach a positive maximum. Example:
            // maximum 3, 1 placed and 2 picked gives 3 ≥ 3, so the dialog shows. Tapping a photo
            // already in selectedPhotos still passes.
            if (selectPhotoView?.isReplaceMode == false) {
                val count = selectedPhotos.size
                if (getSelectedPhotoList().size + count >= getMaxPhotoCount() && getMaxPhotoCount() > 0 &&
                    !selectedPhotos.containsKey(photo)
                ) {
                    return SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG.apply {
                        dialogTitle = String.format(
                            getResources().getString(R.string.TXT_SELECT_COUNT_TITLE),
                            getMaxPhotoCount()
                        )
                        val warning = String.format(
                            getResources().getString(R.string.TXT_MAX_PHOTO_WARNING_CONTENT),
                            getMaxPhotoCount()
                        )
                        dialogMessage = String.format(warning, getMaxPhotoCount())
                    }
                }
            }
            return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
        }

        override fun onBack() {}

        override fun onCameraPhoto(addPhotoButtonFile: Int, photo: Photo?) {
        }

        override fun onDone() {
            // Progress shows here and is hidden by finishPhotoSelection once its upload update
            // completes or nothing needs uploading.
            selectPhotoView?.selectPhotoStatus = SelectPhotoBottomView.SELECTPHOTO_STATUS.COLLAPSE
            showProgress()
            finishPhotoSelection()
        }

        override fun showSaveOrderDialog(activity: Activity?) {
        }

        // Dismissing the picker is never blocked.
        override fun willDismissed(): SelectPhotoPicker.PhotoWillSelectReturnType {
            return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
        }
    }

    fun changeOrientation(orientation: String) {
        // Editor state is cleared first so no selection or open panel refers to the old layout.
        // The orientation is then written into the resized data before it goes to the view model.
        resetEditorState()
        val data = changeSize(UCDFullData(template, configurations), forceRefresh = true)
        data?.ucdConfigurations?.customerConfig?.options?.orientation = orientation
        designViewModel.updateFullData(data)
    }

    private fun addItemToCart() {
        // The launched coroutine belongs to the view lifecycle, so it is cancelled when the view
        // is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            designViewModel.addItemToCart(itemId, sku = null, source = null)
        }
    }

    /**
     * Returns the same 0.65 whatever the data. editTextObject uses 0.65 directly to size the edit
     * panel, so the two values have to change together.
     */
    fun getDesignHeightRatio(data: UCDFullData?): Float {
        return 0.65f
    }

    private fun getDesignTitle(): String {
        return if (isCanvasDesign) {
            Localize.getString(R.string.design_canvas)
        } else {
            Localize.getString(R.string.design_poster)
        }
    }

    /**
     * Reads the repository's current template rather than the cached template field. Only filled
     * slots that do not need a cut-out count toward the picker limits.
     */
    private fun getSelectedPhotoList(): List<PhotoObject> {
        val photoObjects =
            designViewModel.repository.currentTemplate()?.subTemplates?.firstOrNull()?.photoObjects
        return photoObjects?.filter {
            !it.clientPhoto?.path.isNullOrEmpty() && !it.needCutOutBg()
        } ?: emptyList()
    }

    /**
     * The first photo object becomes the selection. menu.currentIndex is one-based into the smart
     * art list: 1 picks element 0, and 0 gives getOrNull(-1), which is null, so nothing is
     * applied.
     */
    private fun initAIPoster() {
        designViewModel.setSelectedPhoto(template?.subTemplates?.firstOrNull()?.photoObjects?.firstOrNull())
        aiPosterViewModel.initData(template, configurations)
        aiPosterViewModel.updateSmartArt(configurations)
        val menu = aiPosterViewModel.getAIPosterMenu() ?: return
        val aiPhoto = configurations?.smartArtPhoto?.list?.getOrNull(menu.currentIndex - 1) ?: return
        if (menu.showAIMenu && menu.showIndicator) {
            applyAIPhoto(aiPhoto)
        }
    }

    /**
     * The launch runs in the fragment's lifecycleScope, not the view's.
     */
    private fun initBanner() {
        val banner = configurations?.flashSaleInfo?.banner
        if (!banner.isNullOrEmpty()) {
            lifecycleScope.launch {
                bannerView?.visibility = View.VISIBLE
                loadBannerJson(banner)
            }
            return
        }
        bannerView?.visibility = View.GONE
    }

    /**
     * Called once per view, on the first non-null fullData. The non-null mainDesignView then routes later
     * emissions to refreshDesignView. Pet portraits still build mainDesignView but render
     * PetPortraitDesignView.
     */
    private fun initDesignView(data: UCDFullData, view: View) {
        mainDesignView = getDesignView(
            requireContext(),
            data,
            getDesignHeightRatio(data),
            false,
            null,
            // An empty slot's add button picks one photo for that slot.
            addPhoto = { photoObject: PhotoObject ->
                designViewModel.setSelectedPhoto(photoObject)
                showSelectPhoto(true)
            },
            photoClicked = { photoObject: PhotoObject? -> designViewModel.setSelectedPhoto(photoObject) },
            textClick = { textObject: TextObject -> editTextObject(textObject) },
            onShowTapNote = { status: Int -> showTutorial(status, null) },
        )
        // The AI view shows the AI preview data when it exists and falls back to the plain data.
        // hasAIResult records which one was used.
        if (configurations?.isAIPoster == true) {
            val aiData = aiPosterViewModel.aiPreviewData(data)
            aiPosterViewModel.hasAIResult.value = aiData != null
            aiDesignView = getDesignView(
                requireContext(),
                aiData ?: data,
                getDesignHeightRatio(data),
                true
            )
        }
        // Pet portraits render the Compose preview even though mainDesignView was built. Otherwise
        // the AndroidView factory hands back the already built view.
        view.findViewById<ComposeView>(R.id.design_view_container)?.setContent {
            if (isPetPortraitDesign) {
                PetPortraitDesignView()
            } else {
                mainDesignView?.let { designView -> AndroidView(factory = { designView }) }
            }
        }
        // Item options are loaded only for designs that are neither canvas nor pet portrait.
        if (!isCanvasDesign && !isPetPortraitDesign) {
            designViewModel.loadItemOptions(itemId)
        }
    }

    /**
     * Malformed upload JSON is printed and ignored, leaving uploadPhoto as it was.
     */
    private fun initPetPortraitDesignView(data: UCDFullData) {
        // The page config carries the selected upload photo as JSON text.
        fpaPageConfig?.selectedPhoto?.let {
            try {
                designViewModel.uploadPhoto = UploadPhoto.fromJson(JSONObject(it))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val model = petPortraitViewModel
        val ucdConfigurations = data.ucdConfigurations
        model.configurations = ucdConfigurations
        // The photo URL comes from the first form child whose type is "upload". It stays null when
        // there is none.
        model.selectPhotoUrl.value = ucdConfigurations?.extraTemplateData?.formWidget?.children
            ?.firstOrNull { it.type == "upload" }?.addition?.selectPhotoUrl
        // Art-print canvases prefer the default size's canvasPreviewUrl and fall back to the
        // template's final preview URL.
        if (configurations?.isArtPrintsCanvas == true) {
            petPortraitViewModel.isCanvas.value = true
            val canvasPreviewUrl = configurations?.fpaSize?.sizeList
                ?.firstOrNull { it.defaultSelected == true }?.canvasPreviewUrl
            if (canvasPreviewUrl != null) {
                petPortraitViewModel.previewUrl.value = canvasPreviewUrl
            } else {
                petPortraitViewModel.previewUrl.value = data.ucdConfigurations?.extraTemplateData
                    ?.getFinalPreviewUrl(isCanvas = isCanvasDesign)
            }
        } else {
            val previewModel = petPortraitViewModel
            val previewUrl = data.ucdConfigurations?.extraTemplateData
                ?.getFinalPreviewUrl(isCanvas = isCanvasDesign)
            // An existing finalPreviewUrl on the configurations is kept. The computed URL fills it
            // only when it is empty, and then the form and preview are refreshed.
            if (previewModel.configurations?.extraTemplateData?.finalPreviewUrl.isNullOrEmpty()) {
                previewModel.configurations?.extraTemplateData?.finalPreviewUrl = previewUrl
            }
            previewModel.refreshForm()
            previewModel.refreshPreview()
            previewModel.previewUrl.value = previewUrl
        }
        // The window is secured only when the configuration's own isPetPortrait flag is not true.
        // This flag can differ from the page-config flag that led here.
        if (data.ucdConfigurations?.isPetPortrait != true) {
            setSecureWindow()
        }
    }

    @OptIn(ExperimentalGlideComposeApi::class)
    fun onClickAIZoom() {
        // Takes the first photo object's local path. Without one, the zoom view stays hidden.
        val path =
            template?.subTemplates?.firstOrNull()?.photoObjects?.firstOrNull()?.clientPhoto?.path ?: return
        zoomComposeView.visibility = View.VISIBLE
        zoomComposeView.setContent {
            GlideImage(
                model = path,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .clickable { zoomComposeView.visibility = View.GONE }
            )
        }
    }

    /**
     * Cart and item ids become empty strings when the configurations lack them. In a group
     * (groupId > 0) the photo is tagged with the group's first object: selected object in group 2
     * with members 11 and 12 gives "11".
     */
    private fun onPhotoSelected(photo: Photo?, faceResult: WDFaceResult?) {
        if (photo == null) return
        val configCartId = configurations?.cartId?.toString() ?: ""
        val configItemId = configurations?.itemId ?: ""
        val selectedObject = designViewModel.getSelectedPhoto()
        val groupId = selectedObject?.groupId ?: 0
        val photoObjectId = if (groupId > 0) {
            val groupObjects = designViewModel.currentSubTemplate()?.photoObjects
                ?.filter { it.groupId == selectedObject?.groupId }
            groupObjects?.firstOrNull()?.id.toString()
        } else {
            selectedObject?.id.toString()
        }
        val uploadPhoto = FPASelectPhoto.toUploadPhoto(photo, configCartId, configItemId, photoObjectId)
        // Pet portraits upload at once, update the selection, write the display path into the
        // upload form widget, refresh, and stop here.
        if (isPetPortraitDesign) {
            ImageUploadManager.addTask(requireContext(), uploadPhoto, "fpa")
            designViewModel.updateSelectPhoto(photo, faceResult, uploadPhoto)
            val model = petPortraitViewModel
            val photoUrl = FPASelectPhoto.getDisplayPath(photo)
            model.selectPhotoUrl.value = photoUrl
            model.configurations?.extraTemplateData?.formWidget?.children
                ?.firstOrNull { it.type == "upload" }?.addition?.let {
                    it.selectPhotoUrl = photoUrl
                    it.value = photoUrl
                }
            model.refreshForm()
            model.refreshPreview()
            return
        }
        // Outside replace mode nothing more happens here. Multi-select picks are placed later by
        // finishPhotoSelection.
        if (selectPhotoView?.isReplaceMode == true) {
            val currentObject = designViewModel.getSelectedPhoto() ?: return
            // AI posters hide the content and start generation with the new photo. The first
            // callback refreshes the AI view; the second reports a failure through
            // onAIPosterGenerated(true).
            if (configurations?.isAIPoster == true) {
                aiPosterViewModel.showLoading.value = true
                aiPosterViewModel.isProcessing.value = true
                aiPosterViewModel.showError.value = false
                contentVisibleFlow.value = false
                aiPosterViewModel.generateAIPoster(
                    photo,
                    uploadPhoto,
                    configurations,
                    template,
                    { data: UCDFullData -> refreshAIDesignView(data) },
                    { onAIPosterGenerated(true) }
                )
                return
            }
            designViewModel.updateSelectPhoto(photo, faceResult, uploadPhoto)
            // Cut-out slots get neither an upload task nor an edit panel update. An open photo
            // panel gets the slot with its edits reset and the new photo.
            if (!currentObject.needCutOutBg()) {
                if (ucdEditPhotoView.visibility == View.VISIBLE) {
                    ucdEditPhotoView.photoObject = currentObject.resetEditInfo().copy(clientPhoto = photo)
                }
                ImageUploadManager.addTask(requireContext(), uploadPhoto, "fpa")
            }
        }
    }

    private fun refreshAIDesignView(data: UCDFullData) {
        // Scale is recomputed in preview mode for the AI data, and success is reported after the
        // layout refresh.
        lifecycleScope.launch {
            val aiData = aiPosterViewModel.aiPreviewData(data) ?: data
            val param = calInitSizeParam(requireContext(), aiData, getDesignHeightRatio(aiData), true)
            aiDesignView?.refreshDesignLayout(UCDViewModelUIState(clientScale = param.clientScale), aiData)
            onAIPosterGenerated(false)
        }
    }

    private fun refreshDesignView(data: UCDFullData) {
        // Only clientScale is passed on. The container bounds and layout params from
        // calInitSizeParam are left as they were at init.
        val param = calInitSizeParam(requireContext(), data, getDesignHeightRatio(data), false)
        val state = UCDViewModelUIState(clientScale = param.clientScale)
        mainDesignView?.refreshDesignLayout(state, data)
    }

    /**
     * Re-reads the text object under edit by id from every sub-template. A later match overwrites
     * an earlier one.
     */
    private fun refreshEditView() {
        if (ucdEditTextView.visibility == View.VISIBLE) {
            template?.subTemplates?.forEach { subTemplate ->
                subTemplate.textObjects?.firstOrNull { it.id == ucdEditTextView.currentTextObject?.id }
                    ?.let {
                        ucdEditTextView.updateTextObject(it)
                    }
            }
        }
        refreshEditPhotoViews()
    }

    /**
     * Called once, when the first design view is built. Later data arrives through
     * composeDataFlow.
     */
    private fun setComposeView() {
        composeView.setContent {
            val composeData by composeDataFlow.collectAsStateWithLifecycle()
            val contentVisible by contentVisibleFlow.collectAsStateWithLifecycle()
            // The option rows and their sheets; the picks start from the design's current data.
            if (contentVisible) {
                val orientationId = remember(composeData) { mutableStateOf(composeData.orientation ?: "") }
                val sizeName = remember(composeData) { mutableStateOf(composeData.sizeName ?: "") }
                val extraOverlay = remember(composeData) {
                    mutableStateOf(configurations?.extraOverlays?.firstOrNull { it.upsellKey == composeData.upsellKey })
                }
                // The sheet, edit type, color and raster state are not keyed on composeData, so
                // they survive data updates.
                val sheetValue = remember { mutableStateOf(SheetValue.Hidden) }
                val editSelectType = remember { mutableStateOf(EditSelectType.Size) }
                val colorHex = remember { mutableStateOf<String?>(null) }
                val rasterObject = remember { mutableStateOf<RasterObject?>(null) }
                // DesignerContent returns a composable that is invoked at once with the trailing
                // ().
                DesignerContent(
                    this, orientationId, sheetValue, editSelectType, sizeName, colorHex, extraOverlay, rasterObject
                )()
            }
        }
        bottomButtonView.setContent {
            DesignBottomButton(designViewModel)
        }
    }

    fun showProgress() {
        progressBar.visibility = View.VISIBLE
    }

    /**
     * Runs after every fullData emission. A wider first sub-template, such as webW 1200 with webH
     * 800, gives landscape. With no sub-template, the configured default is used, or portrait.
     */
    private fun updateComposeView() {
        val firstSubTemplate = template?.subTemplates?.firstOrNull()
        // "30" portrait, "31" landscape
        val orientation = if (firstSubTemplate != null) {
            if (firstSubTemplate.webW!! > firstSubTemplate.webH!!) "31" else "30"
        } else {
            configurations?.fpaOrientation?.default_selected_type ?: "30"
        }
        // The derived orientation is written back into the item's customer config each time.
        designViewModel.updateCustomConfig(itemId) { it.options?.orientation = orientation }
        val config = configurations
        // upsellKey is the first extra overlay whose key matches any selected upselling. It is an
        // empty string when none match.
        val selectedUpsellings = config?.customerConfig?.upsellings?.filter { it.selected == true }
        val upsellKey = config?.extraOverlays?.firstOrNull { detail ->
            selectedUpsellings?.firstOrNull { it.upsellKey == detail.upsellKey } != null
        }?.upsellKey ?: ""
        val sizeName =
            getSizeList(configurations)?.firstOrNull { it.defaultSelected == true }?.optionMame ?: ""
        val hasPhoto = !template?.subTemplates?.firstOrNull()?.photoObjects?.firstOrNull()
            ?.clientPhoto?.path.isNullOrEmpty()
        val data = UpdateComposeData()
        data.orientation = orientation
        data.sizeName = sizeName
        data.upsellKey = upsellKey
        val changeBackground = configurations?.flags?.changeBackground ?: false
        // The change-background option needs both the flag and a photo in the first slot.
        data.showChangeBackground = changeBackground && hasPhoto
        // The design view's selection is cleared before the new compose data is published.
        mainDesignView?.clearSelection()
        composeDataFlow.value = data
    }

    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    fun PetPortraitDesignView() {
        // A square box padded by the page padding. Canvases show the plain image and other
        // products show it with a shadow.
        val displayImageUrl = petPortraitViewModel.displayImageUrl.collectAsStateWithLifecycle()
        Box(
            modifier = Modifier.fillMaxWidth().aspectRatio(1f).padding(FPAThemeConst.pagePadding),
            contentAlignment = Alignment.Center
        ) {
            if (isCanvasDesign) {
                GlideImage(model = displayImageUrl.value, contentDescription = null, modifier = Modifier.fillMaxSize())
            } else {
                GlideImageWithShadow(displayImageUrl.value, Modifier.fillMaxWidth())
            }
        }
    }

    /** Closes the photo editing panel; the design stays in view. */
    fun closeEditPanel() {
        ucdEditPhotoView.hide()
        mainDesignView?.stopEditing()
    }

    fun resetEditorState() {
        // Clears non-data UI state and selection, closes text editing and brings the option rows
        // back.
        mainDesignView?.updateNonDataState(UCDNonDataUIState())
        mainDesignView?.stopEditing()
        composeView.visibility = View.VISIBLE
        ucdEditTextView.hideEditView()
        designViewModel.clearSelection()
    }

    /**
     * Places at most one picked photo per call. The target is the selected slot, unless that slot
     * already has a photo or needs a cut-out; then it is the first empty slot without a cut-out.
     */
    fun finishPhotoSelection() {
        if (photoSelectionFinishing) return
        photoSelectionFinishing = true
        var selectPhoto = designViewModel.getSelectedPhoto()
        val photoObjects =
            designViewModel.repository.currentTemplate()?.subTemplates?.firstOrNull()?.photoObjects
        val emptyPhoto =
            photoObjects?.firstOrNull { it.clientPhoto?.path.isNullOrEmpty() && !it.needCutOutBg() }
        // Example: the selected slot is already filled and slots 2 and 3 are empty, so slot 2
        // becomes the target. With no empty slot the target is null, progress is hidden and
        // nothing uploads.
        if (selectPhoto?.clientPhoto != null || selectPhoto?.needCutOutBg() == true) {
            selectPhoto = emptyPhoto
        }
        if (selectPhoto != null) {
            if (photoObjects != null) {
                // With any cut-out slot, the target is always selected. Without one, an existing
                // selection is moved only if that slot already has a photo, and no selection at
                // all means the target is selected.
                if (photoObjects.any { it.needCutOutBg() }) {
                    designViewModel.setSelectedPhoto(selectPhoto)
                } else if (designViewModel.getSelectedPhoto() != null) {
                    val photoObject =
                        photoObjects.firstOrNull { it.id == designViewModel.getSelectedPhoto()?.id }
                    if (photoObject?.clientPhoto != null) {
                        designViewModel.setSelectedPhoto(selectPhoto)
                    }
                } else {
                    designViewModel.setSelectedPhoto(selectPhoto)
                }
            } else {
                designViewModel.setSelectedPhoto(selectPhoto)
            }
            // Only the first entry is consumed; the rest stay in selectedPhotos. The upload is
            // tagged with MDCart's cart id and this fragment's itemId.
            val entry = selectedPhotos.entries.firstOrNull()
            if (entry != null) {
                val photo = entry.key
                val faceResult = entry.value
                selectedPhotos.remove(photo)
                val uploadPhoto = FPASelectPhoto.toUploadPhoto(
                    photo,
                    MDCart.getInstance().cartId ?: "",
                    itemId,
                    selectPhoto.id.toString()
                )
                ImageUploadManager.addTask(requireContext(), uploadPhoto, "fpa")
                // The guard and progress are cleared only once the view model calls back.
                designViewModel.updateSelectPhoto(photo, faceResult, uploadPhoto) {
                    hideProgress()
                    photoSelectionFinishing = false
                }
                return
            }
        }
        hideProgress()
        photoSelectionFinishing = false
    }

    fun applyDesignColor(color: Color) {
        // Every sub-template gets the same background hex through copy. A null template sends null
        // to updateTemplate.
        val hex = color.toHex()
        val currentTemplate = template
        designViewModel.updateTemplate(currentTemplate?.copy(
            subTemplates = currentTemplate.subTemplates?.map {
                it.copy(backgroundColor = hex)
            }
        ))
    }

    /**
     * id must parse as an Int, or toInt() throws NumberFormatException. In both raster lists, only
     * the matching id gets 1 (isDefault for rasters, selected for linked ones) and all others get 0.
     */
    fun markRasterSelected(id: String) {
        // Example: id "7" sets isDefault 1 on raster 7 and selected 1 on linked raster 7, and 0 on
        // all the others.
        val currentTemplate = template
        designViewModel.updateTemplate(currentTemplate?.copy(
            subTemplates = currentTemplate.subTemplates?.map {
                it.copy(
                    rasterObjects = it.rasterObjects?.map { raster ->
                        raster.copy(isDefault = if (raster.id == id.toInt()) 1 else 0)
                    },
                    linkedRasterObjects = it.linkedRasterObjects?.map { linked ->
                        linked.copy(selected = if (linked.id == id.toInt()) 1 else 0)
                    },
                )
            }
        ))
    }

    fun applyAIPhoto(item: AIPhotoItem) {
        // The base photo is the AI model's original, then the selected slot's photo, then an empty
        // Photo. The AI copy is applied without a face result or an upload, and the design view
        // switches to preview status.
        val originalPhoto = aiPosterViewModel.originalPhoto
            ?: designViewModel.getSelectedPhoto()?.clientPhoto
            ?: Photo()
        val photo = AIPosterHelper.copyPhotoFromAi(originalPhoto, item)
        designViewModel.updateSelectPhoto(photo, null, null)
        mainDesignView?.setPreViewStatus(true)
    }

    fun onAIPosterGenerated(failed: Boolean) {
        // failed = true shows the error and keeps the content hidden. false hides the error and
        // shows the content again.
        aiPosterViewModel.isProcessing.value = false
        aiPosterViewModel.showLoading.value = false
        aiPosterViewModel.showError.value = failed
        contentVisibleFlow.value = !failed
    }

    fun showSelectPhoto(singleChoice: Boolean) {
        // Collage products without an add-photo slot go to the photo holder activity instead of
        // the picker.
        val hasAddPhoto = template?.subTemplates?.firstOrNull()?.hasAddPhoto() == true
        if (isFpaCollageProduct(configurations) && !hasAddPhoto) {
            openSelectPhotoHolder()
            return
        }
        // Each opening starts a fresh session with no recorded picks.
        selectedPhotos.clear()
        selectPhotoView?.reset()
        // The picker is hosted in the activity's content view.
        val group = requireActivity().findViewById<ViewGroup>(android.R.id.content)
        val firstSubTemplate = template?.subTemplates?.firstOrNull()
        val size = firstSubTemplate?.photoObjects?.size ?: 0
        // Single-slot designs, pet portraits and single choice can always finish. Otherwise any
        // empty slot without a cut-out makes the size equal cutOutCount impossible, so Done needs
        // every such slot filled. Example: 3 slots with 1 empty gives false.
        val canFinish = if (size != 1 && !isPetPortraitDesign && !singleChoice) {
            val emptyCount =
                firstSubTemplate?.photoObjects?.count { it.clientPhoto == null && !it.needCutOutBg() } ?: 0
            val cutOutCount = firstSubTemplate?.photoObjects?.count { it.needCutOutBg() } ?: 0
            if (emptyCount != 0) {
                firstSubTemplate?.photoObjects?.size == cutOutCount
            } else {
                true
            }
        } else {
            true
        }
        selectPhotoView?.showSelectPhoto(
            group,
            group,
            null,
            canFinish,
            this,
            0.99f,
            false,
            false,
            false,
            true,
            false,
            false,
            if (singleChoice) SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE
            else SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_POP_NODUPLICATE,
            null,
            false
        )
        selectPhotoView?.bottomView?.setPreviousSourceLocation()
    }

    fun hideProgress() {
        progressBar.visibility = View.GONE
    }

    private fun refreshEditPhotoViews() {
        // Pushes the current version of the photo under edit into the open panel without notifying
        // its listeners.
        if (ucdEditPhotoView.visibility == View.VISIBLE) {
            template?.subTemplates?.forEach { ucdSubTemplate ->
                ucdSubTemplate.photoObjects?.firstOrNull { it.id == ucdEditPhotoView.photoObject?.id }
                    ?.let {
                        ucdEditPhotoView.applyPhotoSilently(it)
                    }
            }
        }
    }

    fun editTextObject(textObject: TextObject) {
        // An open photo panel is closed first so only one editor is active.
        if (ucdEditPhotoView.visibility == View.VISIBLE) {
            ucdEditPhotoView.hide()
            mainDesignView?.stopEditing()
        }
        val designView = mainDesignView
        // The text editor opens only when the design view reports the text as bordered. The
        // current sub-template is recorded for undo before the text is selected.
        if (designView != null && designView.isTextBorderFor(textObject, ucdEditTextView.visibility)) {
            val fullData = designViewModel.fullData.value
            val subTemplate = fullData?.ucdTemplate?.subTemplates
                ?.firstOrNull { it.id == designViewModel.uiState.value.currentSubTemplate }
            UCDUndoRedoManager.record(subTemplate)
            designViewModel.setSelectedText(textObject)
            // the edit panel takes the height left below the design
            val totalHeight = ((1 - 0.65f) * DeviceUtil.getScreenHeight(context)).toInt()
            ucdEditTextView.showEditText(
                height = totalHeight,
                textObject = textObject,
                effects = template?.subTemplates?.firstOrNull()?.effects,
                showMagicMessage = false,
                fullData = fullData,
                configurations = configurations,
                subTemplate = template?.subTemplates?.firstOrNull(),
                logoColors = designViewModel.getEmbroideryColors(),
                onHidden = {
                    composeView.visibility = View.VISIBLE
                },
            )
            // The option rows are hidden while editing and come back through onHidden.
            composeView.visibility = View.GONE
        }
        // The text is selected in the design view whether or not the editor opened.
        mainDesignView?.selectText(textObject)
    }

    fun openSelectPhotoHolder() {
        // The cart-edit and reorder flags default to false when there is no page config.
        val bundle = PageConfigs.createItemBundle(itemId)
        bundle.putString("section_key", fpaPageConfig?.sectionKey)
        bundle.putBoolean("fromCartEdit", fpaPageConfig?.isEditFromCart ?: false)
        bundle.putBoolean("fromReorder", fpaPageConfig?.isFromReorder ?: false)
        SelectPhotoHolderActivity.start(requireActivity(), bundle)
    }

    fun showMessageDialog(title: String?, message: String?, onConfirm: () -> Unit) {
        // Null title or message become empty. Only onConfirm is forwarded; the other two callbacks
        // do nothing.
        UcdDialogFactory.showNormalDialog(
            requireActivity(),
            title.orEmpty(),
            message.orEmpty(),
            false,
            true,
            false,
            true,
            "",
            getString(R.string.TXT_OK),
            "",
            -1,
            -1,
            {},
            {},
            onConfirm
        )
    }

    /**
     * AI posters show no tutorial. getDesignView reports the sub-template's photo object count as
     * the status, so 1 slot shows the edit-design tutorial, 2 slots show the edit-photo tutorial,
     * and any other count shows nothing.
     */
    fun showTutorial(status: Int, boundsInParent: Rect?) {
        if (configurations?.isAIPoster == true) return
        if (tutorialView == null) {
            tutorialView = TutorialView(activity)
        }
        tutorialView?.activity = activity
        if (status == 1) {
            tutorialView?.showTutorial("tutorial_ucd_edit_design")
        } else if (status == 2) {
            if (boundsInParent != null) {
                // With bounds, the edit-photo config is read from assets and a clip-rect item over
                // those bounds is appended before layout.
                val jsonRaw = AppInfo.getApplication().assets.open("tutorial/tutorial_ucd_edit_photo.json").use {
                    IOUtils.toString(it)
                }
                val items =
                    GSONUtil.getGsonInstance().fromJson(jsonRaw, TutorialConfig::class.java).itemsForDevice
                val item = TutorialConfig.TutorialItem()
                item.markAsClipRect()
                item.clipRect = boundsInParent
                items.add(item)
                tutorialView?.layoutItems(items)
            } else {
                tutorialView?.showTutorial("tutorial_ucd_edit_photo")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Activity results are forwarded to the picker.
        selectPhotoView?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed(): Boolean {
        // Back closes the zoom first, then lets the picker consume it, and only then falls back to
        // the base handling.
        if (zoomComposeView.visibility == View.VISIBLE) {
            zoomComposeView.visibility = View.GONE
            return true
        }
        if (selectPhotoView?.handleBackPressed() == true) {
            return true
        }
        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        // Each creation raises the count, and the newest instance becomes current.
        instanceCount++
        currentFragment = this
        stopOnCreateTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        startOnCreateViewTrace(savedInstanceState)
        val view = super.onCreateView(inflater, container, savedInstanceState)
        stopOnCreateViewTrace()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the current instance clears the reference. An older live instance does not become
        // current again.
        instanceCount--
        if (currentFragment == this) {
            currentFragment = null
        }
    }

    /**
     * Pairs with the register call in getFragmentContent. Any screen created after this one is
     * also un-secured.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(UCDEventHandler)
        setSecureWindow(false)
        // Clearing it makes the next view's first emission run initDesignView again.
        mainDesignView = null
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        // Tracking runs on every start with an item id: one generic designer event plus one for
        // pet, canvas or poster.
        if (itemId.isNotEmpty()) {
            val isPet = fpaPageConfig?.isPetPortrait == true
            val isCanvas = isCanvasDesign
            TrackEventManager.dispatch(DesignerScreenDisplayedEvent())
            if (isPet) {
                TrackEventManager.dispatch(PetPortraitsDesignerScreenDisplayedEvent())
            } else if (isCanvas) {
                TrackEventManager.dispatch(CanvasDesignerScreenDisplayedEvent())
            } else {
                TrackEventManager.dispatch(PosterDesignerScreenDisplayedEvent())
            }
            val params = hashMapOf("params[item_id]" to itemId)
            TrackRepository.trackClientEventWithParams("designer_view", params, null)
        }
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)

        // The template loads only for a non-empty item id.
        itemId = fpaPageConfig?.itemId ?: ""

        if (itemId.isNotEmpty()) {
            itemIdList = listOf(itemId)
            designViewModel.initTemplate(itemId)
        }

        setEditorTitle("")
        toolbar?.elevation = 0f

        bannerView = view.findViewById(R.id.banner)
        ucdEditTextView = view.findViewById(R.id.edit_text_view)
        ucdEditPhotoView = view.findViewById(R.id.edit_photo)
        val statePicker: StatePicker = view.findViewById(R.id.state_picker)
        composeView = view.findViewById(R.id.compose_view)
        bottomButtonView = view.findViewById(R.id.bottom_button)
        progressBar = view.findViewById(R.id.progressBar)
        zoomComposeView = view.findViewById(R.id.zoom_compose_view)
        // A new picker is created for each view, wired to galleryListener.
        selectPhotoView =
            UCDSelectPhotoView(requireContext(), requireActivity().supportFragmentManager).also {
                it.galleryListener = this.galleryListener
            }

        viewLifecycleOwner.lifecycleScope.launch {
            // Null data is skipped. The first data builds the views, pet portrait content, compose
            // rows, banner and AI poster; later data only refreshes the layout. Compose data is
            // rebuilt either way.
            designViewModel.fullData.collect { data ->
                if (data == null) return@collect
                template = data.ucdTemplate
                configurations = data.ucdConfigurations
                cartId = data.ucdConfigurations?.cartId?.toString()
                if (mainDesignView == null) {
                    initDesignView(data, view)
                    if (isPetPortraitDesign) {
                        initPetPortraitDesignView(data)
                    }
                    setComposeView()
                    initBanner()
                    if (configurations?.isAIPoster == true) {
                        initAIPoster()
                    }
                } else {
                    refreshDesignView(data)
                }
                updateComposeView()
            }
        }

        // Listeners are positional. The first resets editor state, text selection follows the
        // editor, and a height change reopens the editor for that text.
        ucdEditTextView.setListeners(
            { resetEditorState() },
            { mainDesignView?.stopEditing() },
            null,
            null,
            { textObject: TextObject? -> mainDesignView?.selectText(textObject) },
            null,
            { refreshEditView() },
            null,
            visibilityHandler = { editing: Boolean -> composeView.visibility = if (editing) View.GONE else View.VISIBLE },
            heightHandler = { textObject -> (textObject as? TextObject)?.let { editTextObject(it) } },
        )

        viewLifecycleOwner.lifecycleScope.launch {
            // The bottom button hides and shows together with the option rows.
            contentVisibleFlow.collect { visible ->
                bottomButtonView.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }

        if (isPetPortraitDesign) {
            val scrollView = view.findViewById<ScrollView>(R.id.scroll_view)
            // The listener stays attached, so the scroll view jumps to the top after every layout
            // pass.
            scrollView.viewTreeObserver.addOnGlobalLayoutListener {
                scrollView.fullScroll(View.FOCUS_UP)
            }
        }

        stopOnViewCreatedTrace()
    }

    override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Pairs with the unregister in onDestroyView.
        EventBus.getDefault().register(UCDEventHandler)
        return inflater.inflate(R.layout.fragment_fpa_design, container, false)
    }

    /**
     * Process-wide counters behind isCurrentDesignValid.
     */
    companion object {
        private var currentFragment: DesignerFragment? = null
        private var instanceCount = 0
    }
}

/**
 * The factory builds the view once with the callbacks from that first composition. update
 * re-initializes it with sizes computed for the current data, ratio, preview flag and width cap.
 */
@Composable
fun DesignView(
    modifier: Modifier = Modifier,
    data: UCDFullData,
    designViewHeightRatio: Float,
    isPreview: Boolean = false,
    maxDesignWidthPx: Int? = null,
    onViewReady: (UCDDesignView) -> Unit = {},
    onPhotoPositionChange: (PhotoObject, Boolean) -> Unit = { _, _ -> },
    onAddPhoto: (PhotoObject) -> Unit = {},
    onPhotoClicked: (PhotoObject) -> Unit = {},
    onTextClick: (TextObject) -> Unit = {},
) {
    AndroidView(
        factory = { ctx ->
            getDesignView(
                context = ctx,
                ucdFullData = data,
                designViewHeightRatio = designViewHeightRatio,
                isPreview = isPreview,
                maxDesignWidthPx = maxDesignWidthPx,
                photoPositionChange = onPhotoPositionChange,
                addPhoto = onAddPhoto,
                photoClicked = onPhotoClicked,
                textClick = onTextClick,
                textDelete = { },
                textInfoChange = { },
                textLoadComplete = { },
                onAddTextComplete = { },
                updateSubTemplate = { _, _ -> },
                onSwapPhotoComplete = { _, _, _ -> },
                onShowTapNote = { },
                onScaleUpComplete = { }
            ).apply {
                // Hands the new view to the caller once, right after creation.
                onViewReady(this)
            }
        },
        modifier = modifier,
        update = { view ->
            // Re-apply the size params for the current inputs
            val param = calInitSizeParam(
                view.context,
                data,
                designViewHeightRatio,
                isPreview,
                maxDesignWidthPx
            )
            view.initView(
                UCDViewModelUIState(clientScale = param.clientScale),
                data,
                param,
            )
        }
    )
}

/**
 * Calculate the pixel params for design view initialization
 */
fun calInitSizeParam(
    context: Context,
    ucdFullData: UCDFullData,
    designViewHeightRatio: Float,
    isPreview: Boolean,
    maxDesignWidthPx: Int? = null
): UCDEditorInitParam {
    // Fits the template, or a 500 by 500 default, inside the container while keeping its aspect
    // ratio.
    var designTemplateWebW: Double =
        ucdFullData.ucdTemplate?.subTemplates?.firstOrNull()?.webW ?: 500.0
    var designTemplateWebH: Double =
        ucdFullData.ucdTemplate?.subTemplates?.firstOrNull()?.webH ?: 500.0
    // A width cap that is null or not positive falls back to the screen width.
    val designContainerMaxW =
        if (maxDesignWidthPx != null) maxDesignWidthPx.takeIf { it > 0 }
            ?: DeviceUtil.getScreenWidth(context)
        else DeviceUtil.getScreenWidth(context)
    val designViewToolBarHeight =
        ResourceUtil.getDimensionPixelSize2(R.dimen.ucd_toolbar_height)
    val designViewHeight = DeviceUtil.getScreenHeight(context) * designViewHeightRatio
    val designViewPadding = getDesignViewPadding(ucdFullData)
    val designViewContainerWidth = designContainerMaxW.toFloat()
    val designViewContainerHeight = designViewHeight - designViewToolBarHeight
    val ucdConfigurations = ucdFullData.ucdConfigurations
    if (ucdConfigurations != null && hasOverlay(ucdConfigurations) && !ucdConfigurations.isSingleCard) {
        // Overlay products are sized by the overlay instead of the template
        val pair = ucdConfigurations.getOverlaySize(
            ucdFullData.ucdTemplate?.subTemplates?.firstOrNull()
        )
        // Overlay sizes replace the template size only when both are positive.
        if (pair.first.toDouble() > 0.0 && pair.second.toDouble() > 0.0) {
            designTemplateWebW = pair.first.toDouble()
            designTemplateWebH = pair.second.toDouble()
        }
    }
    // Calendar products fit twice the template height.
    if (isCalendarProduct(ucdFullData.ucdConfigurations)) designTemplateWebH *= 2
    val viewPadding = designViewPadding * 2
    val scaleX = (designViewContainerWidth - viewPadding) / designTemplateWebW
    val scaleY = (designViewContainerHeight - viewPadding) / designTemplateWebH
    // Example: container 1080 wide, height 1300 minus a 100 toolbar, padding 20 on each side.
    // scaleX = 1040/500 = 2.08 and scaleY = 1160/500 = 2.32, so the scale is 2.08 and the design
    // is 1040 by 1040.
    val clientWebScale = min(scaleX, scaleY)
    val designerWidth = designTemplateWebW * clientWebScale
    val designerHeight = designTemplateWebH * clientWebScale
    // Preview containers shrink to the design width plus padding. Others take the full container
    // width.
    val designViewContainerSizePixel = RectF(
        0f,
        0f,
        if (isPreview) {
            designerWidth.toFloat() + viewPadding
        } else {
            designViewContainerWidth
        },
        designViewContainerHeight,
    )
    val designerContainerSize = ConstraintLayout.LayoutParams(designerWidth.roundToInt(), designerHeight.roundToInt())
    val viewType = if (isPreview) UCDViewType.SingleItem else UCDViewType.MultipleItem
    return UCDEditorInitParam(
        maxBounds = designViewContainerSizePixel,
        clientScale = clientWebScale,
        layoutParam = designerContainerSize,
        viewType = viewType
    )
}

/**
 * Splits the first sub-template's "|" separated hex list into colors. It returns null when the
 * list is empty or there is no sub-template.
 */
fun getColorList(ucdTemplate: UCDTemplate?): List<Color>? {
    return if (
        ucdTemplate
            ?.subTemplates
            ?.firstOrNull()
            ?.backgroundColors
            ?.isNotEmpty() == true
    ) {
        ucdTemplate.subTemplates
            ?.firstOrNull()
            ?.backgroundColors
            ?.split("|")
            ?.map { color -> Color.fromHex(color) }
    } else null
}

/**
 * Computes the size params, builds the view with wrapper callbacks, then sets preview status and
 * init in that order. Position changes are forwarded only in preview. Slot moves and info changes
 * both go to textInfoChange. The tap note receives the sub-template's photo object count.
 */
fun getDesignView(
    context: Context,
    ucdFullData: UCDFullData,
    designViewHeightRatio: Float,
    isPreview: Boolean = false,
    maxDesignWidthPx: Int? = null,
    photoPositionChange: (PhotoObject, Boolean) -> Unit = { _, _ -> },
    addPhoto: (PhotoObject) -> Unit = {},
    photoClicked: (PhotoObject) -> Unit = {},
    textClick: (TextObject) -> Unit = {},
    textDelete: (TextObject) -> Unit = {},
    textInfoChange: (TextObject) -> Unit = {},
    textLoadComplete: (TextObject) -> Unit = {},
    onAddTextComplete: (TextObject) -> Unit = {},
    updateSubTemplate: (UCDSubTemplate, UCDNonDataUIState?) -> Unit = { _, _ -> },
    onSwapPhotoComplete: (UCDSubTemplate, PhotoObject, PhotoObject) -> Unit = { _, _, _ -> },
    onShowTapNote: (Int) -> Unit = {},
    onScaleUpComplete: () -> Unit = {}
): UCDDesignView {
    val designViewInitParam = calInitSizeParam(
        context,
        ucdFullData,
        designViewHeightRatio,
        isPreview,
        maxDesignWidthPx
    )
    val state = UCDViewModelUIState(clientScale = designViewInitParam.clientScale)
    return UCDDesignView(
        context,
        state,
        ucdFullData,
        updateSubTemplate = { subTemplate, uiState ->
            updateSubTemplate.invoke(subTemplate, uiState)
        },
        addPhoto = { photo ->
            addPhoto.invoke(photo)
        },
        photoClicked = { photo ->
            photoClicked.invoke(photo)
        },
        photoPositionChange = { photo, isSwapMode ->
            if (isPreview) {
                photoPositionChange.invoke(photo, isSwapMode)
            }
        },
        textClick = { text ->
            textClick.invoke(text)
        },
        textLoadComplete = { text ->
            textLoadComplete.invoke(text)
        },
        textSlotMoved = { text ->
            textInfoChange.invoke(text)
        },
        textInfoChange = { text ->
            textInfoChange.invoke(text)
        },
        textDelete = { text ->
            textDelete.invoke(text)
        },
        onAddTextComplete = { text ->
            onAddTextComplete.invoke(text)
        },
        onSwapPhotoComplete = { subTemplate, srcPhoto, targetPhoto ->
            onSwapPhotoComplete.invoke(
                subTemplate,
                srcPhoto,
                targetPhoto
            )

        },
        onShowTapNote = { subTemplate ->
            onShowTapNote(subTemplate?.photoObjects?.size ?: 0)
        },
        onScaleUpComplete = {
            onScaleUpComplete.invoke()
        }
    ).apply {
        // Set preview mode for design view
        setPreViewStatus(isPreview)

        // Pass in init params
        initView(
            state,
            ucdFullData,
            designViewInitParam,
        )

        // Every view built here gets the same id, so the main and AI design views share it.
        id = R.id.ucd_design_view
        ClarityUtil.maskViewClarity(this)
    }
}

fun getOrientationList(ucdConfigurations: UCDConfigurations?): List<FPAOrientationItem>? {
    return ucdConfigurations?.fpaOrientation?.orientationList
}

/**
 * Returns the orientation whose id matches the customer's chosen orientation, or null when none
 * matches.
 */
fun UCDConfigurations.getCurrentOrientation(): FPAOrientationItem? {
    return fpaOrientation?.orientationList?.find {
        it.id == this.customerConfig?.options?.orientation
    }
}

/**
 * Used for the default size name in updateComposeView.
 */
fun getSizeList(ucdConfigurations: UCDConfigurations?): List<FPASize>? {
    return ucdConfigurations?.fpaSize?.sizeList
}


/**
 * Only the first sub-template's rasters are listed.
 */
fun getRasterList(
    ucdTemplate: UCDTemplate?
): List<RasterObject>? {
    return ucdTemplate
        ?.subTemplates
        ?.firstOrNull()
        ?.rasterObjects
}
