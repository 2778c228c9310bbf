/*
 * Hosts the product designer screen: it builds a UCDDesignView from the view model's full data and
 * keeps the top menu, bottom edit panel, photo and text editors, logo menu and CTA button in step
 * with that data. In onViewCreated the fragment takes a fragment-scoped view model, starts
 * initTemplate with the ITEM_ID argument and collects fullData. Each non-null emission stores the
 * template, creates the design view once and refreshes the CTA, hint, calendar buttons and menus,
 * while nonDataUIState drives the logo menu. Picked photos come back through galleryListener,
 * which builds an UploadPhoto and queues it with ImageUploadManager. calculateDesignScale writes
 * the pixel sizes that the editors later read, so callers change showTopEditMenu and call
 * updateDesignScale before they open an editor with editPanelHeight.
 */
package com.zalrolix.ucd.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.text.TextUtils
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FoldableDeviceHelper
import com.alnoro.wrenda.commonlibrary.tools.device.FoldableState
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoHalfScreenInterface
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.fplib.workflow.selectphoto.v2.SelectPhotoSourceManager
import com.zalrolix.mydeaslib.databinding.AiStickerPhotosSelectDialogBinding
import com.zalrolix.mydeaslib.databinding.FragmentUcdUniversalDesignBinding
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDCalendarPhotoPickViewedEvent
import com.zalrolix.tracklib.UCDDesignerViewedEvent
import com.zalrolix.ucd.editmenuview.RasterMenuClickListener
import com.zalrolix.ucd.event.PhotoCartUploadFinished
import com.zalrolix.ucd.event.PhotoClickEvent
import com.zalrolix.ucd.event.PhotoUploadFailed
import com.zalrolix.ucd.event.PhotoUploadFinished
import com.zalrolix.ucd.event.RedoEvent
import com.zalrolix.ucd.event.RequestGoToAIStickerFragmentEvent
import com.zalrolix.ucd.event.SingleCardDesignFinishEvent
import com.zalrolix.ucd.event.TAG_UCD_MD
import com.zalrolix.ucd.event.TextResetEvent
import com.zalrolix.ucd.event.UCDWorkFLowFinishEvent
import com.zalrolix.ucd.event.UndoEvent
import com.zalrolix.ucd.event.UpdateAIPhotosEvent
import com.zalrolix.ucd.event.UcdItemAddedToCartEvent
import com.zalrolix.ucd.imageupload.ImageUploadManager
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.BaseUCDPhotoSlot
import com.zalrolix.ucd.model.LogoColor
import com.zalrolix.ucd.model.MenuBarType
import com.zalrolix.ucd.model.ObjectEditMode
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.SelectedUpsellInfo
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDProduct
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.model.UUCDPhotoUploadResult
import com.zalrolix.ucd.model.UpsellParam
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.repository.UCDUndoRedoManager
import com.zalrolix.ucd.uistate.UCDSelectLayoutDoneApiStatus
import com.zalrolix.ucd.uistate.UCDSelectLayoutGroup
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.ucd.utils.getDesignViewPadding
import com.zalrolix.ucd.utils.getOverlaySize
import com.zalrolix.ucd.utils.getSelectedOverlayDetail
import com.zalrolix.ucd.utils.hasOverlay
import com.zalrolix.ucd.utils.hasOverlaySideSelector
import com.zalrolix.ucd.utils.isAcrylic
import com.zalrolix.ucd.utils.isCalendarProduct
import com.zalrolix.ucd.utils.isCardProduct
import com.zalrolix.ucd.utils.isCutKeychain
import com.zalrolix.ucd.utils.isFolderCardProduct
import com.zalrolix.ucd.utils.isMagicCropCardProduct
import com.zalrolix.ucd.utils.isRepeatText
import com.zalrolix.ucd.utils.isSingleCardProduct
import com.zalrolix.ucd.utils.isUniversalProduct
import com.zalrolix.ucd.utils.isUniversalProductByProductTypeId
import com.zalrolix.ucd.view.GlobalLayoutHandler
import com.zalrolix.ucd.view.OverlayItemClickListener
import com.zalrolix.ucd.view.UCDItemClickDispatcher
import com.zalrolix.ucd.view.ViewClickDispatcher
import com.zalrolix.ucd.view.UCDTopMenuRunnable
import com.zalrolix.ucd.view.UCDDesignView
import com.zalrolix.ucd.view.UCDEditorInitParam
import com.zalrolix.ucd.view.UCDSelectPhotoView
import com.zalrolix.ucd.view.adapter.AiCartoonSelectAdapter
import com.zalrolix.ucd.view.adapter.ColorAdapter
import com.zalrolix.utils.ClarityUtil
import com.zalrolix.utils.findAllViewsWithTag
import com.zalrolix.ucd.exp.showFilePicker
import kotlinx.coroutines.channels.Channel
import unnamed.DialogClickListener
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Open for subclasses. It works on the base class's view model through designViewModel, and on the
 * itemId, itemIdList, from and mode values it reads and sets.
 */
open class UCDUniversalDesignFragment : UCDBaseDesignFragment() {

    /**
     * Copy of the full data's template, stored by the fullData collector; initDesignView,
     * applyUrlToAsset and onTextClick read it.
     */
    var ucdTemplate: UCDTemplate? = null
    /**
     * Stays null until initDesignView runs; adaptLayout detaches it and sets it back to null
     * before building a new one, and the designView override reads and writes this field.
     */
    var ucdDesignView: UCDDesignView? = null
    /**
     * Created in onViewCreated with galleryListener attached; stays null before that, so every use
     * goes through a safe call.
     */
    var selectPhotoView: UCDSelectPhotoView? = null
    /**
     * Written only by the global layout listener from onCreateView; updateSwipeArrows hides the
     * calendar arrows while it is true.
     */
    var isKeyboardShowing = false
    /**
     * When true, updateCTAEnabled enables the CTA without looking at required repeat texts.
     */
    var skipRepeatTextCheck = false
    /**
     * Makes trackDesignerViewed send its event at most once per fragment instance, and only after
     * full data has arrived.
     */
    var hasTrackedDesignerViewed = false
    /**
     * Kept, together with layoutObserver, so that onDestroyView can remove the keyboard listener
     * from the observer it was added to.
     */
    var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    var layoutObserver: ViewTreeObserver? = null
    /**
     * When true, applyUrlToAsset skips the small-text detection request for an uploaded logo.
     */
    var skipSmallTextDetect = false
    var isTemplateLoaded = false
    /**
     * One-shot guard for the zoom hint in initEditMenu; adaptLayout clears it so the rebuilt
     * design view gets the setup again.
     */
    var zoomMenuInitialized = false
    /** Set once the photo's text-size detection has answered. */
    var uucdDetectionDone = false
    /** Set while the keyboard is up over the design (UcdKeyboardLayoutListener). */
    @JvmField var repeatTextChecked = false
    /**
     * Starts from the product type argument in onCreateView. onPhotoClick and onTextClick clear it
     * and exitTextEdit restores it; calculateDesignScale subtracts the top menu's height from
     * editPanelHeight while it is true.
     */
    var showTopEditMenu = false
    var isDesignViewReady = false
    var selectedUpsellInfo: SelectedUpsellInfo? = null
    /** The upsell design the PDP opens next (GotoPdpEvent). */
    var pendingItemId: String = ""
    lateinit var binding: FragmentUcdUniversalDesignBinding
    lateinit var pcDifferentDesignViewModel: PCDifferentDesignViewModel
    /** The base's view model, under the name this screen gives it. */
    var designViewModel: UCDDesignViewModel
        get() = viewModel
        set(value) { viewModel = value }
    val logTag: String = "UCDDesignFragment"
    /**
     * Share of the screen height given to the design area; calculateDesignScale sets it to 0.75
     * for calendars and 0.55 for everything else.
     */
    var editAreaRatio: Float = 0.55f
    /**
     * Pixel height handed to the bottom edit panel and to the photo and text editors. It holds
     * 220dp until the first calculateDesignScale run replaces it.
     */
    var editPanelHeight: Int = DeviceUtil.dipToPixels(220.0f)
    /**
     * designViewWidth and designViewHeight hold the scaled page size in pixels, as written by
     * calculateDesignScale.
     */
    var designViewWidth: Float = 1.0f
    var designViewHeight: Float = 1.0f
    /**
     * Pixel bounds the design may fill. initDesignView passes them as the editor's max rect, so it
     * sees whatever the last calculateDesignScale left, or 1.0 before any run.
     */
    var maxBoundsWidth: Float = 1.0f
    var maxBoundsHeight: Float = 1.0f
    /**
     * CONFLATED keeps only the newest undelivered item, so several sends before the collector
     * resumes cause a single updateDesignScale call in the onViewCreated collector.
     */
    val eventChannel: Channel<Any> = Channel(Channel.CONFLATED)
    val eventFlow: Flow<Any> = eventChannel.receiveAsFlow()
    var editSource: String = ""

    /**
     * EventBus subscriber registered in onCreateView and unregistered in release. Every handler
     * except updateAIPhotosEvent ignores events whose tag equals TAG_UCD_MD.
     */
    val ucdEventHandler = object {
        @Subscribe
        fun onPhotoCartUploadFinished(event: PhotoCartUploadFinished?) {
            if (event?.tag != TAG_UCD_MD) {
                // Only a visible fragment merges the uploaded cart photos into the template, for
                // every id in itemIdList.
                if (isVisible) {
                    designViewModel.mergeUploadPhotoToTemplate(
                        itemIdList,
                        UCDFragmentResultCallback(this@UCDUniversalDesignFragment, 12)
                    )
                }
            }
        }

        @Subscribe
        fun onPhotoClickEvent(event: PhotoClickEvent?) {
            if (event?.tag == TAG_UCD_MD) {
                return
            }
            Log.d(logTag, "photo_clicked event subTemplate id ${event?.photoObject?.subTemplateId}")
        }

        @Subscribe
        fun onPhotoUploadDelete(event: PhotoUploadFailed?) {
            if (event?.tag != TAG_UCD_MD) {
                // Progress is hidden before the lookup. deletePhoto returns an index or null, and
                // on a hit the edit panel switches to the tab of the panel that holds that index.
                hideProgress()
                val index = designViewModel.deletePhoto(event?.uploadPhoto)
                if (index != null) {
                    binding.editDesign.selectTab(binding.editDesign.findPanelIndex(index))
                }
            }
        }

        @Subscribe
        fun onPhotoUploadFinished(event: PhotoUploadFinished?) {
            if (event?.tag != TAG_UCD_MD) {
                if (isVisible) {
                    // Saves the finished upload under the current from value, and only while
                    // visible.
                    designViewModel.saveUploadPhoto(from)
                }
            }
        }

        @Subscribe
        fun onRedoEvent(event: RedoEvent?) {
            if (event?.tag == TAG_UCD_MD) {
                return
            }
            // Undo hands the restored full data to refreshEditView so that an open editor rebinds
            // to the restored copy of its object.
            refreshEditView(event?.ucdFullData)
        }

        @Subscribe
        fun onTextResetEvent(event: TextResetEvent?) {
            if (event?.tag != TAG_UCD_MD) {
                if (isVisible) {
                    binding.editText.currentTextObject = null
                }
            }
        }

        @Subscribe
        fun onUndoEvent(event: UndoEvent?) {
            if (event?.tag == TAG_UCD_MD) {
                return
            }
            refreshEditView(event?.ucdFullData)
        }

        @Subscribe
        fun onWorkFlowFinishEvent(event: UCDWorkFLowFinishEvent?) {
            if (event?.tag != TAG_UCD_MD) {
                if (isVisible) {
                    // Progress is shown first, then one of three paths runs: stocking products
                    // batch-add every id in itemIdList, single-card designs post
                    // SingleCardDesignFinishEvent, and all others add the current item to the
                    // cart.
                    showProgress()
                    if (designViewModel.isStockingProduct()) {
                        designViewModel.batchAddItemToCard(
                            itemIdList,
                            UCDFragmentResultCallback(this@UCDUniversalDesignFragment, 11)
                        )
                        return
                    }
                    val ucdConfigurations = designViewModel.fullData.value?.ucdConfigurations
                    if (ucdConfigurations != null && ucdConfigurations.isSingleCard()) {
                        EventBus.getDefault().post(SingleCardDesignFinishEvent())
                        return
                    }
                    // The slug and the upsell parcelable come from the fragment arguments; only
                    // the upsell's parent_item_id goes on to addItemToCart.
                    val slug = arguments?.getString("extra_slug")
                    val upsellInfo = designViewModel.fullData.value?.ucdConfigurations?.subPart1?.upsellInfo
                    // Passed as a flag: 1 when subPart1 carries upsellInfo, 0 when it is missing.
                    val hasUpsell = if (upsellInfo == null) 0 else 1
                    val upsellParam = arguments?.getParcelable<UpsellParam>("param_upsell")
                    designViewModel.addItemToCart(
                        itemId,
                        binding.editDesign.comments,
                        binding.editDesign.proofRequestedId,
                        binding.editDesign.customServiceId,
                        slug,
                        from,
                        hasUpsell,
                        upsellParam?.parent_item_id,
                        { success ->
                            hideProgress()
                            // Success is reported the way onAddToCartFinish reports a full response.
                            if (success) {
                                val added = UcdItemAddedToCartEvent()
                                added.itemId = itemId
                                // True when from equals "cart", ignoring case, for example "Cart".
                                added.isFromInternalCart = from.equals("cart", true)
                                EventBus.getDefault().post(added)
                            }
                        }
                    )
                }
            }
        }

        @Subscribe
        fun updateAIPhotosEvent(event: UpdateAIPhotosEvent?) {
            // The AI photo list is replaced on every event, and a null event sets it to null. When
            // AI is enabled, a deferred runnable runs 200 ms later on the design view; with no
            // design view nothing is posted.
            designViewModel.aiPhotos = event?.photos
            if (event?.aiEnabled == true) {
                ucdDesignView?.postDelayed(UcdFragmentDeferredRunnable(this@UCDUniversalDesignFragment, 0), 200L)
            }
        }
    }

    /**
     * Receives the half-screen picker's callbacks. Most of them are empty; dismissal and done
     * collapse the picker, and internalPhotoSelected does the real work.
     */
    val galleryListener: SelectPhotoHalfScreenInterface = object : SelectPhotoHalfScreenInterface {
        override fun LaunchLoginViewWithinFlowEvent(activity: Activity?, source: Source?) {}

        override fun ProcessingNextOperation(fragment: Fragment?) {}

        override fun cameraPhoto(photoIndex: Int, photo: Photo?) {}

        override fun cancelled() {}

        override fun dismissed(activity: Activity?) {
            selectPhotoView?.selectPhotoStatus = SelectPhotoBottomView.SELECTPHOTO_STATUS.COLLAPSE
        }

        override fun enterMultiTilesWorkflow(): Boolean {
            return false
        }

        override fun getMaxPhotoCount(): Int {
            // The picker allows at most 5 photos.
            return 5
        }

        // Collects the distinct paths of every client photo across all sub templates, in page and
        // slot order. Slots without a clientPhoto are skipped, and a path used in two slots is
        // listed once.
        override fun getPreviewList(): ArrayList<String?> {
            val previewList = ArrayList<String?>()
            val subTemplates = designViewModel.fullData.value?.ucdTemplate?.subTemplates
            if (subTemplates != null) {
                val allPhotos = subTemplates.flatMap {
                    it.photoObjects ?: emptyList()
                }.mapNotNull {
                    it.clientPhoto
                }
                for (photo in allPhotos) {
                    if (!previewList.contains(photo.path)) {
                        previewList.add(photo.path)
                    }
                }
            }
            return previewList
        }

        override fun getPreviewPhotoIdList(): List<UniquePhotoId> {
            val previewList = ArrayList<UniquePhotoId>()
            val subTemplates = designViewModel.fullData.value?.ucdTemplate?.subTemplates
            if (subTemplates != null) {
                val allPhotos = subTemplates.flatMap {
                    it.photoObjects ?: emptyList()
                }.mapNotNull {
                    it.clientPhoto
                }
                for (photo in allPhotos) {
                    // Deduplication relies on UniquePhotoId's equals over source, id, thumbnail
                    // path and path.
                    val item = UniquePhotoId(photo.from, photo.id, photo.thumbPath, photo.path)
                    if (!previewList.contains(item)) {
                        previewList.add(item)
                    }
                }
            }
            return previewList
        }

        override fun getSelectPhotoTitle(mode: SelectPhotoPicker.PickerMode?, photoCount: Int): String {
            return getString(R.string.g_select_photos)
        }

        // The picker gets an empty selection list, so no photo starts out marked as selected.
        override fun getSelectedPhotoIdList(): ArrayList<UniquePhotoId> {
            return ArrayList()
        }

        override fun internalPhotoSelected(
            photoIndex: View?,
            id: String?,
            photo: Photo?,
            originalAlbum: Album?,
            result: WDFaceResult?,
            isMultiTiles: Boolean
        ) {
            // mode 2 is the value onAddLogoClick sets, and showSelectPhoto treats it as logo mode;
            // the pick is uploaded as a logo and does not fill a photo slot.
            if (mode == 2) {
                uploadLogoPhoto(photo)
                return
            }

            val ucdConfigurations = designViewModel.fullData.value?.ucdConfigurations
            // The local item id is the cart id as text, and both ids fall back to "" when
            // configurations are missing.
            val localItemId = ucdConfigurations?.cartId?.toString() ?: ""
            val itemId = ucdConfigurations?.itemId ?: ""
            val selectedObject = designViewModel.getSelectedPhoto()

            // Grouped slots (groupId above 0) use the id of the first photo object in the current
            // page with the same group, so every slot of a group shares one upload id. For
            // example, selected id 7 in group 3, whose first member has id 5, gives "5"; ungrouped
            // id 7 gives "7". A null id becomes the text "null" through toString.
            val pageIndexStr =
                if ((selectedObject?.groupId ?: 0) > 0) {
                    designViewModel.currentSubTemplate()
                        ?.photoObjects
                        ?.filter {
                            it.groupId == selectedObject?.groupId
                        }
                        ?.firstOrNull()?.id.toString()
                } else {
                    selectedObject?.id.toString()
                }
            // The upload id is built from the local item id, item id, picked photo id and the page
            // index string above.
            val uploadPhotoId: String = ImageUploadManager.generateUploadPhotoId(
                localItemId,
                itemId,
                photo?.id ?: "",
                pageIndexStr
            )
            // Missing photo fields become "" or 0, and the source falls back to Source.Local.
            val uploadPhoto = UploadPhoto(
                "sti",
                localItemId,
                itemId,
                uploadPhotoId,
                photo?.path ?: "",
                photo?.size ?: "",
                photo?.checkSum ?: "",
                null,
                photo?.from ?: Source.Local,
                photo?.lastmodified ?: 0L,
                ApiClient.SourceType.UCD,
                0
            )
            val photoName = photo?.name
            // File name ("itemId_name"), item directory and source page are set only when the
            // photo has a non-empty name.
            if (!photoName.isNullOrEmpty()) {
                uploadPhoto.fileName = "${itemId}_${photo?.name ?: ""}"
                uploadPhoto.itemDir = ucdConfigurations?.itemDir
                uploadPhoto.fromPage = from
            }
            // Locked groups and ungrouped slots take the photo directly; an unlocked grouped slot
            // first asks, through showRepeatPhotoDialog, whether to repeat the photo across the
            // group or apply it to this slot.
            if (photo != null) {
                if (selectedObject != null && selectedObject.isLockGroup()) {
                    designViewModel.updateSelectPhoto(photo, result, uploadPhoto)
                } else {
                    val groupId = selectedObject?.groupId ?: 0
                    if (groupId > 0) {
                        showRepeatPhotoDialog(photo, result, uploadPhoto)
                    } else {
                        designViewModel.updateSelectPhoto(photo, result, uploadPhoto)
                    }
                }
            }

            // Magic crop cards and acrylic products are not uploaded here
            if (!isMagicCropCardProduct(designViewModel.fullData.value)) {
                if (!isAcrylic(designViewModel.fullData.value?.ucdConfigurations)) {
                    // The dialog above does not block, so the upload task is queued before the
                    // user answers it.
                    ImageUploadManager.addTask(requireContext(), uploadPhoto)
                }
            }
        }

        override fun internalPhotoUnselected(
            photoIndex: View?,
            from: String?,
            photo: Photo?,
            isMultiTiles: Boolean
        ) {
        }

        override fun internalPhotoWillSelect(
            from: String?,
            photo: Photo?,
            customParams: CustomParams?
        ): SelectPhotoPicker.PhotoWillSelectReturnType {
            return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
        }

        override fun onBack() {}

        override fun onCameraPhoto(photoIndex: Int, photo: Photo?) {}

        override fun onDone() {
            selectPhotoView?.selectPhotoStatus = SelectPhotoBottomView.SELECTPHOTO_STATUS.COLLAPSE
            // Menus come back only while the photo editor is closed, so an open editor keeps its
            // layout.
            if (binding.editPhoto.visibility != View.VISIBLE) {
                updateMenuVisibility(designViewModel.fullData.value?.ucdConfigurations, true)
            }
        }

        override fun savePhoto(photoIndex: Int, meta: PhotoEditHelperBase.ImageMeta?) {}

        override fun showSaveOrderDialog(activity: Activity?) {}

        // Lets the picker close at any time.
        override fun willDismissed(): SelectPhotoPicker.PhotoWillSelectReturnType {
            return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
        }

        override fun cameraPhoto(photo: Photo?) {}

        override fun savePhoto(meta: PhotoEditHelperBase.ImageMeta?) {}
    }

    /**
     * The CTA row shows only while neither editor is visible. The label becomes next_item on a
     * non-last page of a multi-page design, or done_legal for a universal product opened from the
     * cart; otherwise the current text stays.
     */
    fun initCTA() {
        binding.ctaContainer.visibility =
            if (binding.editPhoto.visibility != View.VISIBLE && binding.editText.visibility != View.VISIBLE) View.VISIBLE else View.GONE
        if (pcDifferentDesignViewModel.hasMultiplePages() && !pcDifferentDesignViewModel.isOnLastPage()) {
            binding.tvNext.text = resources.getString(R.string.next_item)
        } else if (isUniversalProduct(UCDTemplateRepository.currentConfigurations()) && from.equals("cart", ignoreCase = true)) {
            binding.tvNext.text = resources.getString(R.string.done_legal)
        }
        updateCTAEnabled()
        // Sets the click handler on every call, replacing the previous one.
        binding.tvNext.setOnClickListener(UCDUniversalClickListener(this, 1))
    }

    /**
     * Returns without building anything when the template has no sub templates. Each callback
     * object receives this fragment and an integer that selects the action it runs. Callers make
     * sure no older design view is attached, as the fullData collector's null check and
     * adaptLayout's removal do.
     */
    fun initDesignView(view: View, state: UCDViewModelUIState) {
        val subTemplates = ucdTemplate?.subTemplates ?: return
        if (subTemplates.firstOrNull() == null) {
            return
        }
        val designView = UCDDesignView(
            view.context,
            state,
            designViewModel.fullData.value,
            UniversalDesignAction(this, 2),
            UCDDesignFragmentCallback(this, 15),
            UCDDesignFragmentCallback(this, 19),
            UniversalDesignAction(this, 6),
            UniversalDesignAction(this, 7),
            UCDDesignFragmentCallback(this, 20),
            UCDDesignFragmentCallback(this, 1),
            {},
            UCDDesignFragmentCallback(this, 21),
            UCDDesignFragmentCallback(this, 2),
            UCDDesignFragmentCallback(this, 22),
            UCDDesignFragmentCallback(this, 10),
            UCDDesignFragmentCallback(this, 0),
            UCDDesignFragmentCallback(this, 11),
            UCDDesignFragmentCallback(this, 12),
            UCDDesignFragmentCallback(this, 13),
            UniversalDesignAction(this, 3),
            UniversalDesignAction(this, 4),
            UCDDesignFragmentCallback(this, 14),
            UCDUniversalCallback(this, 1),
            UCDUniversalCallback(this, 2),
            UCDDesignFragmentCallback(this, 16),
            UCDDesignFragmentCallback(this, 17),
            UniversalDesignAction(this, 5),
            UCDDesignFragmentCallback(this, 18),
            UniversalDesignActionHandler(this, 11),
            UniversalDesignActionHandler(this, 12)
        )
        ucdDesignView = designView
        designView.id = R.id.ucd_design_view
        // Initialised with the editor bounds from the last scale calculation and the current
        // non-data UI state.
        ucdDesignView?.initView(
            state,
            designViewModel.fullData.value,
            UCDEditorInitParam(RectF(0.0f, 0.0f, maxBoundsWidth, maxBoundsHeight)),
            designViewModel.nonDataUIState.value
        )
        binding.designLayout.addView(ucdDesignView)
        // The edit panel receives the design view's add-photo entry.
        binding.editDesign.setAddPhoto(ucdDesignView?.addPhoto)
    }

    fun initShipOptionHintText() {
        val shipOptionHintText = designViewModel.fullData.value?.ucdConfigurations?.subPart1?.shipOptionHintText
        // Shown only for a non-empty hint; the text is assigned even when null and is always drawn
        // red.
        binding.tvShipOptionHint.visibility = if (!shipOptionHintText.isNullOrEmpty()) View.VISIBLE else View.GONE
        binding.tvShipOptionHint.text = shipOptionHintText
        binding.tvShipOptionHint.setTextColor(Color.RED)
    }

    /**
     * Loading shows progress and Success hides it; any other status, null included, hides progress
     * and logs the status as an error.
     */
    fun refreshBackLoadingStatus(status: UCDSelectLayoutDoneApiStatus?) {
        if (status == UCDSelectLayoutDoneApiStatus.Loading) {
            showProgress()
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
     * After undo or redo the full data holds new object copies, so each open editor is rebound to
     * the copy whose id, subTemplateId and ucdItemId all match its current object. A hidden
     * fragment or null data changes nothing.
     */
    fun refreshEditView(data: UCDFullData?) {
        if (!isVisible) {
            return
        }
        if (binding.editPhoto.visibility == View.VISIBLE && data != null) {
            val subTemplates = data.ucdTemplate?.subTemplates
            if (subTemplates != null) {
                outer@ for (subTemplate in subTemplates) {
                    val photoObjects = subTemplate.photoObjects ?: continue
                    for (photoObject in photoObjects) {
                        val current = binding.editPhoto.photoObject
                        if (photoObject.id == current?.id &&
                            photoObject.subTemplateId == current?.subTemplateId &&
                            photoObject.ucdItemId == current?.ucdItemId
                        ) {
                            binding.editPhoto.photoObject = photoObject
                            // Stops at the first match, while the text search below still runs.
                            break@outer
                        }
                    }
                }
            }
        }
        if (binding.editText.visibility == View.VISIBLE && data != null) {
            val subTemplates = data.ucdTemplate?.subTemplates
            if (subTemplates != null) {
                for (subTemplate in subTemplates) {
                    val textObjects = subTemplate.textObjects ?: continue
                    for (textObject in textObjects) {
                        val current = binding.editText.currentTextObject
                        if (textObject.id == current?.id &&
                            textObject.subTemplateId == current?.subTemplateId &&
                            textObject.ucdItemId == current?.ucdItemId
                        ) {
                            binding.editText.updateTextObject(textObject)
                            // The first matching text ends the whole method.
                            return
                        }
                    }
                }
            }
        }
    }

    fun showRepeatPhotoDialog(photo: Photo, result: WDFaceResult?, uploadPhoto: UploadPhoto) {
        // Touching outside does not close the dialog, so the user must pick a button; both buttons
        // run PhotoSelectActions with the same photo, face result and upload, and only the final
        // integer differs.
        UcdDialogFactory.showNormalDialog(
            activity = requireActivity(),
            title = resources.getString(R.string.ucd_repeat_photo_title),
            message = getString(R.string.ucd_repeat_photo_msg),
            canceledOnTouchOutside = false,
            txtNoThanks = getString(R.string.TXT_REPEAT),
            txtYes = getString(R.string.TXT_APPLY),
            onNoThanks = PhotoSelectActions(this, photo, result, uploadPhoto, 0),
            onYes = PhotoSelectActions(this, photo, result, uploadPhoto, 1)
        )
    }

    /**
     * Hides the keyboard and clears the selection, resets the label and style to add-to-cart, then
     * applies the same next_item and done_legal overrides as initCTA.
     */
    fun updateCTAText() {
        DeviceUtil.hideSoftKeyboard(requireActivity())
        ucdDesignView?.clearSelection()
        binding.tvNext.text = resources.getString(R.string.ucd_add_to_cart)
        binding.tvNext.background = ResHelper.getDrawable(R.drawable.ucd_btn)
        binding.tvNext.setTextColor(ResHelper.getColor(R.color.white))
        if (pcDifferentDesignViewModel.hasMultiplePages() && !pcDifferentDesignViewModel.isOnLastPage()) {
            binding.tvNext.text = resources.getString(R.string.next_item)
        } else if (isUniversalProduct(UCDTemplateRepository.currentConfigurations()) && from.equals("cart", ignoreCase = true)) {
            binding.tvNext.text = resources.getString(R.string.done_legal)
        }
        updateCTAEnabled()
    }

    override var designView: UCDDesignView?
        get() = ucdDesignView
        set(value) {
            ucdDesignView = value
        }

    /** The design takes touches again (or none), keeping its preview state. */
    fun setDesignTouchEnabled(enabled: Boolean) {
        // Passes the current preview flag along with the inverted touch flag, so disabling touches
        // does not change preview mode.
        ucdDesignView?.setPreViewStatus(designViewModel.uiState.value.isPreview, !enabled)
    }

    /**
     * Syncs the logo menu with the focused object. The slot is the focused asset, or the focused
     * photo when the photo slot config is display-with-logo. With neither, or with
     * showEditLogoMenu not true, the menu closes. The first show builds the whole menu; later
     * calls only move it to the new slot.
     */
    fun onNonDataUIStateChanged(state: UCDNonDataUIState?) {
        if (!isVisible) {
            return
        }
        if (binding.editPhoto.visibility == View.VISIBLE) {
            // Keeps an open photo editor bound to the focused photo object from the view model.
            binding.editPhoto.photoObject = designViewModel.nonDataUIState.value.currentFocusedPhotoObject
        }
        val selectedAsset = state?.currentFocusedAssetObject
        // Starts as the focused asset and is replaced by the focused photo when display-with-logo
        // applies.
        var slot: BaseUCDPhotoSlot? = selectedAsset
        val selectedLogo = state?.currentFocusedPhotoObject
        ucdDesignView?.let { designView ->
            designView.nonDataUIState = state
            if (state != null) designView.ucdView?.updateNonDataState(state)
        }
        // A logo that is not the template's sample
        val isUserAsset = selectedAsset != null &&
                !selectedAsset.isSamplePhoto(UCDTemplateRepository.currentConfigurations())
        val isDisplayWithLogo = selectedLogo != null &&
                designViewModel.fullData.value?.ucdConfigurations?.ucdConfig?.photoSlot?.isDisplayWithLogo() == true
        if (isDisplayWithLogo) {
            slot = selectedLogo
        }

        // For example, a focused user asset with showEditLogoMenu false still takes this branch
        // and hides the menu.
        if ((!isUserAsset && !isDisplayWithLogo) || state?.showEditLogoMenu != true) {
            designViewModel.setNonDataFlagValue(false)
            binding.uucdEdtLogoMenu.visibility = View.GONE
            // Selection is cleared only when a state exists, nothing is focused, the logo menu is
            // off and the panel is explicitly collapsed; a null isPanelExpanded does not count as
            // collapsed.
            if (state?.currentFocusedPhotoObject == null && state?.currentFocusedTextObject == null &&
                state != null && !state.showEditLogoMenu && state.isPanelExpanded == false
            ) {
                ucdDesignView?.clearSelection()
            }
            return
        }

        if (isUserAsset) {
            // A user logo hides the sample logo, except in the wrapping-paper style where the flag
            // is 1.
            if (designViewModel.fullData.value?.ucdConfigurations?.flags?.isWrappingPaperStyle != 1) {
                ucdDesignView?.ucdView?.hideSampleLogo()
            }
        }

        if (binding.uucdEdtLogoMenu.visibility != View.VISIBLE) {
            val logoMenu = binding.uucdEdtLogoMenu
            val fullData = designViewModel.fullData.value
            val template = designViewModel.currentSubTemplate()
            // Embroidery slots use the embroidery palette; all other slots use the thread colours
            // of the current configurations.
            val colors: List<LogoColor>? = if (slot != null && slot.isSupportEmbroidery()) {
                designViewModel.getEmbroideryColors()
            } else {
                UCDTemplateRepository.currentConfigurations()?.threadColors
            }
            val effects = designViewModel.fullData.value?.ucdTemplate?.effects
            // Zoom keeps the slot's centre and aspect ratio at the new width.
            val onZoomChanged: (Double) -> Unit = { width ->
                val current = logoMenu.photoSlot
                val oldW = current?.w
                if (current != null && oldW != null && oldW > 0.0) {
                    val oldH = current.h ?: 0.0
                    // Example: w 100, h 50, x 10, y 20 zoomed to width 150 gives h 75, x -15 and y
                    // 7.5; the centre stays at (60, 45).
                    val newH = oldH * width / oldW
                    val x = (current.x ?: 0.0) - (width - oldW) / 2
                    val y = (current.y ?: 0.0) - (newH - oldH) / 2
                    // Assets are saved with ObjectEditMode.Update and display-with-logo photo
                    // slots through updatePhotoObj; any other slot type is ignored.
                    if (isUserAsset && current is AssetsObject) {
                        designViewModel.updateAssetObject(current.copy(x = x, y = y, w = width, h = newH), ObjectEditMode.Update)
                    } else if (isDisplayWithLogo && current is PhotoObject) {
                        designViewModel.updatePhotoObj(current.copy(x = x, y = y, w = width, h = newH))
                    }
                }
            }
            // A user asset is deleted; a display-with-logo photo slot is reset like a deleted photo.
            val onRemove: (BaseUCDPhotoSlot?) -> Unit = { removed ->
                if (isUserAsset && removed is AssetsObject) {
                    designViewModel.updateAssetObject(removed, ObjectEditMode.Delete)
                    // After the delete the editors and selection are reset, just as when a page is
                    // reset.
                    resetEditState()
                } else if (isDisplayWithLogo && removed is PhotoObject) {
                    UcdPhotoObjectCallback(this, removed, 1).invoke(null)
                }
            }
            val onEffectChanged = EffectsUpdateCallback(isUserAsset, this, isDisplayWithLogo)

            val menuBinding = logoMenu.binding
            // Lets the menu view draw itself, because a ViewGroup skips onDraw while willNotDraw
            // is set.
            logoMenu.setWillNotDraw(false)
            logoMenu.fullData = fullData
            logoMenu.photoSlot = slot
            logoMenu.colorChangeListener = onEffectChanged
            logoMenu.effects = effects
            val menuColors = logoMenu.logoColors
            // The list is rebuilt on every first show. Non-embroidery slots get two leading
            // entries, original and custom, before the palette, so a palette of 3 gives 5 entries;
            // with no palette the list stays empty and the colour rows are hidden below.
            menuColors.clear()
            if (colors != null && colors.isNotEmpty()) {
                val currentSlot = logoMenu.photoSlot
                if (currentSlot != null && !currentSlot.isSupportEmbroidery()) {
                    menuColors.add(LogoColor(name = "original_logo_color"))
                    menuColors.add(LogoColor(name = "custom_logo_color"))
                }
                menuColors.addAll(colors)
            }
            val vgRemove = menuBinding.vgRemove
            val clLogoColor = menuBinding.clLogoColor
            val clEmbroideryColor = menuBinding.clEmbroideryColor
            val sbZoom = menuBinding.sbZoom
            val tvZoom = menuBinding.tvZoom
            vgRemove.setOnClickListener {
                logoMenu.visibility = View.GONE
                // The menu hides before the remove callback runs, and the callback gets the slot
                // the menu holds at click time.
                onRemove(logoMenu.photoSlot)
            }
            sbZoom.setLabels(Localize.getString(R.string.min), "", Localize.getString(R.string.max))
            // The old listener is cleared before the range and progress change, so these
            // programmatic changes cannot reach it.
            sbZoom.setOnSeekBarChangeListener(null)
            // The range runs from 12 to twice the page's web width, for example webW 180.4 gives
            // 360; with no width the max is 100.
            val maxZoomProgress = (template?.webW?.roundToInt() ?: 50) * 2
            sbZoom.seekBar.min = 12
            sbZoom.seekBar.max = maxZoomProgress
            // Progress takes the whole part of the width, so 45.7 shows as 45; lastWidth keeps
            // 45.7, and a first drag to 45 still counts as a change.
            var lastWidth = slot?.w ?: 1.0
            sbZoom.setProgress(lastWidth.toInt())
            sbZoom.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Only user drags that change the width reach onZoomChanged.
                    if (fromUser && progress.toDouble() != lastWidth) {
                        lastWidth = progress.toDouble()
                        onZoomChanged(lastWidth)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
            // The colour pickers appear only when there are colours, a slot and the slot allows a
            // colour selector; the adapter shows the shared menuColors list.
            if (menuColors.isNotEmpty() && slot != null && slot.showColorSelector()) {
                val adapter = if (logoMenu.context != null) {
                    ColorAdapter().also { it.submitList(menuColors) }
                } else {
                    null
                }
                logoMenu.colorAdapter = adapter
                logoMenu.selectColor(slot.getEffectColor())
                var colorList: RecyclerView = menuBinding.rvLogoColor
                // Embroidery slots use the embroidery list and OverlayItemClickListener; the rest
                // use the logo colour list and the item click dispatcher.
                if (slot.isSupportEmbroidery()) {
                    colorList = menuBinding.rvEmbroideryColor
                    menuBinding.tvEmbroideryColor.text = ResHelper.getString(R.string.embroidery_color_two_line)
                    clEmbroideryColor.visibility = View.VISIBLE
                    logoMenu.colorAdapter?.setOnItemClickListener(
                        OverlayItemClickListener(logoMenu, effects, onEffectChanged, slot)
                    )
                } else {
                    clLogoColor.visibility = View.VISIBLE
                    val colorAdapter = logoMenu.colorAdapter
                    colorAdapter?.setOnItemClickListener(UCDItemClickDispatcher(3, logoMenu, colorAdapter))
                }
                colorList.adapter = logoMenu.colorAdapter
                colorList.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutHandler(2, colorList, logoMenu))
            } else {
                clLogoColor.visibility = View.GONE
                clEmbroideryColor.visibility = View.GONE
            }
            // The rules below can only hide the remove, zoom and colour controls. Assets on a
            // stakes vendor (1) without the addLogo flag lose remove; photo slots lose zoom and
            // remove; logo-slot actions set to 0 hide their control.
            if (logoMenu.photoSlot is AssetsObject) {
                val addLogo = logoMenu.fullData?.ucdConfigurations?.flags?.addLogo == true
                if (!addLogo) {
                    if (logoMenu.fullData?.ucdConfigurations?.isStakesVendor == 1) {
                        vgRemove.visibility = View.GONE
                    }
                }
            }
            if (logoMenu.photoSlot is PhotoObject) {
                sbZoom.visibility = View.GONE
                tvZoom.visibility = View.GONE
                vgRemove.visibility = View.GONE
            }
            val actions = logoMenu.fullData?.ucdConfigurations?.ucdConfig?.logoSlot?.actions
            if (actions?.remove == 0) {
                vgRemove.visibility = View.GONE
            }
            if (logoMenu.fullData?.ucdConfigurations?.ucdConfig?.logoSlot?.actions?.color == 0) {
                clLogoColor.visibility = View.GONE
            }
            if (logoMenu.fullData?.ucdConfigurations?.ucdConfig?.logoSlot?.actions?.zoom == 0) {
                sbZoom.visibility = View.GONE
                tvZoom.visibility = View.GONE
            }
            // Shown last, after all the child views are set.
            binding.uucdEdtLogoMenu.visibility = View.VISIBLE
            return
        }

        // The menu is already shown, only refresh it for the new slot
        val logoMenu = binding.uucdEdtLogoMenu
        val template = designViewModel.currentSubTemplate()
        val menuBinding = logoMenu.binding
        val oldSlot = logoMenu.photoSlot
        // The zoom range is recomputed only when the image URL changes; the progress is set only
        // when it differs, and the listener ignores non-user changes, so this path never writes a
        // zoom back.
        if (oldSlot?.signedUrl != slot?.signedUrl) {
            val maxZoomProgress = (template?.webW?.roundToInt() ?: 50) * 2
            menuBinding.sbZoom.seekBar.min = 12
            menuBinding.sbZoom.seekBar.max = maxZoomProgress
        }
        logoMenu.photoSlot = slot
        val newProgress = (slot?.w ?: 1.0).toInt()
        if (menuBinding.sbZoom.seekBar.progress != newProgress) {
            menuBinding.sbZoom.setProgress(newProgress)
        }
        // The highlighted colour follows the new slot's effect colour.
        if (logoMenu.logoColors.isNotEmpty() && slot != null && slot.showColorSelector()) {
            logoMenu.selectColor(slot.getEffectColor())
        }
    }

    override fun onPhotoFaceDetected(faceResult: WDFaceResult, selectedPhoto: Photo) {
        // Feeds the face result into the same path as a picker selection, with no index view, id
        // or album and not multi-tile.
        galleryListener.internalPhotoSelected(null, null, selectedPhoto, null, faceResult, false)
    }

    /**
     * AI-sticker products skip the normal picker: with AI photos a cartoon choice dialog opens,
     * and without them RequestGoToAIStickerFragmentEvent is posted. Other products reset the
     * picker, attach it to the activity's content frame and show it at 45% height, or almost full
     * height for full screen.
     */
    override fun showSelectPhoto(isFullScreen: Boolean) {
        DeviceUtil.hideSoftKeyboard(requireActivity())
        val ucdConfigurations = designViewModel.fullData.value?.ucdConfigurations
        if (ucdConfigurations != null) {
            val flags = ucdConfigurations.flags
            if (flags != null && flags.supportAiSticker()) {
                val aiPhotos = designViewModel.aiPhotos
                if (aiPhotos != null && aiPhotos.isNotEmpty()) {
                    val dialogBinding = AiStickerPhotosSelectDialogBinding.inflate(
                        LayoutInflater.from(requireContext()), null, false
                    )
                    val useButton = dialogBinding.tvGenerate
                    // The use button starts grey and unclickable; the item click listener receives
                    // the dialog binding it needs for the change.
                    useButton.setBackgroundResource(R.drawable.ai_sticker_btn_gray)
                    useButton.isClickable = false
                    val photoList = dialogBinding.rlPhotos
                    ClarityUtil.maskViewClarity(photoList)
                    photoList.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            photoList.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    })
                    val adapter = AiCartoonSelectAdapter()
                    // -1 means no item starts out selected.
                    adapter.selectedPosition = -1
                    adapter.submitList(designViewModel.aiPhotos)
                    adapter.setOnItemClickListener(AiColorPickerListener(adapter, dialogBinding))
                    photoList.adapter = adapter
                    dialogBinding.ivCancel.setOnClickListener(UCDUniversalClickListener(this, 0))
                    useButton.setOnClickListener(UcdClickListener(0, this, adapter))
                    dialogBinding.stepBtn.setOnClickListener(UcdClickListener(4, this, ucdConfigurations))
                    val dialog = AlertDialog.Builder(requireContext(), R.style.UCDSelectPhotoPOTheme)
                        .setView(dialogBinding.root)
                        .setCancelable(false)
                        .create()
                    alertDialog = dialog
                    dialog.show()
                    AmplitudeEventHelper.aIStickerSelectCartoonViewed()
                    return
                }
                EventBus.getDefault().post(RequestGoToAIStickerFragmentEvent())
                return
            }
        }
        if (isCalendarProduct(UCDTemplateRepository.currentConfigurations())) {
            TrackEventManager.dispatch(UCDCalendarPhotoPickViewedEvent())
        }
        selectPhotoView?.reset()
        // Falls back to the fragment's own frame when there is no activity.
        val layout: FrameLayout = activity?.findViewById<FrameLayout>(android.R.id.content) ?: binding.flSelectPhoto
        val existingView = layout.findViewById<UCDSelectPhotoView>(R.id.ucd_select_photo_view)
        // A picker view with the same id that this fragment does not hold is removed, so only one
        // stays attached.
        if (existingView != null && existingView != selectPhotoView) {
            layout.removeView(existingView)
        }
        val heightPercent = if (isFullScreen) 0.9999f else 0.45f
        val photoObject = designViewModel.getSelectedPhoto()
        val photoView = selectPhotoView
        if (photoView != null) {
            val isLogoMode = mode == 2
            // True only for a slot in a group (groupId above 0) that is not a lock group; a null
            // selection gives 0 > 0, so false.
            val isRepeatPhoto = if (photoObject == null || !photoObject.isLockGroup()) {
                (photoObject?.groupId ?: 0) > 0
            } else {
                false
            }
            photoView.showSelectPhoto(
                layout,
                layout,
                fragment = this,
                heightRatio = heightPercent,
                isLogoMode = isLogoMode,
                isRepeatPhoto = isRepeatPhoto
            )
        }
    }

    /**
     * Applies an uploaded logo to an asset slot. In order it warns on low resolution, may start
     * small-text detection, may sample a dominant colour, chooses effects, and then either copies
     * the logo to another side or updates the slot with editMode; both paths end by selecting the
     * asset.
     */
    fun applyUrlToAsset(
        assetsObject: AssetsObject,
        signedUrl: String?,
        result: UUCDPhotoUploadResult,
        rotate: Boolean,
        editMode: ObjectEditMode,
        applyToAll: Boolean
    ) {
        val width = result.response?.width ?: 0.0
        val height = result.response?.height ?: 0.0
        // Warns when a known dimension is under 300 px, for example 250×1200; a dimension of 0
        // counts as unknown and raises no warning.
        if ((width > 0.0 && width < 300.0) || (height > 0.0 && height < 300.0)) {
            activity?.let {
                UcdDialogFactory.showNormalDialog(
                    activity = it,
                    title = ResHelper.getString(R.string.DLG_TITLE_WARNING),
                    message = ResHelper.getString(R.string.uucd_low_res_text),
                    showClose = false,
                    txtYes = ResHelper.getString(R.string.TXT_OK)
                )
            }
        }

        val minHeight =
            designViewModel.fullData.value?.ucdConfigurations?.subPart1?.smallTextDetect?.minHeight ?: 0.0
        // Runs only when the config sets a positive minimum height, the logo is not being applied
        // to all slots and skipSmallTextDetect is off. The update below does not wait for the
        // detection result.
        if (minHeight > 0.0 && !applyToAll && !skipSmallTextDetect) {
            showProgress()
            designViewModel.detectUUCDPhoto(rotate, result, UUCDDetectPhotoResponseHandler(this, assetsObject, minHeight))
        }
        // For assets without effects and with rotate set, the rendered bitmap's main colour is
        // taken before the update below replaces the asset, and is passed on with the URL's
        // dominant colour.
        if (!assetsObject.needEffect() && rotate) {
            val designView = ucdDesignView
            if (designView != null) {
                val bitmap = designView.captureAssetBitmap(assetsObject)
                val mainColor = if (bitmap != null) ColorUtil.getMainColor(bitmap, true) else ""
                ColorUtil.getDominantColorFromUrl(requireActivity(), signedUrl, AiColorPickerListener(mainColor, this))
            }
        }

        // Starts from the asset's own effects and changes only when the asset has no effect colour
        // and an embroidery palette exists.
        var newEffects = assetsObject.effects?.copy()
        val logoColors = designViewModel.getEmbroideryColors()
        if (logoColors != null && logoColors.isNotEmpty() && TextUtils.isEmpty(assetsObject.effectColor)) {
            // Reuse the effects of the first logo on the same page when it already has a color
            val template = ucdTemplate?.subTemplates?.firstOrNull { it.id == assetsObject.subTemplateId }
            if (template != null) {
                val assetObjects = template.assetObjects
                if (assetObjects != null && assetObjects.isNotEmpty()) {
                    // Reuses the effects of the page's first asset when that asset already has a
                    // colour, whichever asset is being updated.
                    val effectColor = template.assetObjects?.get(0)?.effectColor
                    if (!TextUtils.isEmpty(effectColor)) {
                        newEffects = template.assetObjects?.get(0)?.effects?.copy()
                    }
                }
            }
            // When still uncoloured, embroidery assets take the palette entry named black or
            // white, matched case-insensitively; a null bitmap counts as dark and picks white, and
            // a palette without that name leaves the effects as they were.
            if (assetsObject.isSupportEmbroidery() && TextUtils.isEmpty(newEffects?.getEffectColor())) {
                val tempColors = ArrayList<LogoColor>()
                tempColors.addAll(designViewModel.getEmbroideryColors() ?: ArrayList())
                val designView = ucdDesignView
                if (designView != null) {
                    val bitmap = designView.captureAssetBitmap(assetsObject)
                    // Black text is the contrast colour of a light bitmap.
                    val isLight = bitmap != null &&
                        ColorUtil.getTextColorOnImage(bitmap, Rect(0, 0, bitmap.width, bitmap.height)) == Color.BLACK
                    val colorName = if (isLight) "black" else "white"
                    val logoColor = tempColors.firstOrNull { it.name.equals(colorName, ignoreCase = true) }
                    if (logoColor != null) {
                        newEffects = assetsObject.getEffectsWithNewColor(logoColor.color)
                    }
                }
            }
        }

        // Shows progress, sizes the new object to the photo on the current page, and hands it to
        // addLogoToAnotherSide in a lifecycle coroutine; the completion hides progress and selects
        // the original asset.
        if (applyToAll) {
            showProgress()
            val response = result.response
            // 1 only when the response reports transparency, otherwise 0, also when there is no
            // response.
            val isTransparent = if (response != null) (if (response.isTransparent == true) 1 else 0) else 0
            val newObject = assetsObject.copy(
                url = signedUrl,
                guid = response?.guid,
                selectedPhoto = result.selectedPhoto,
                effects = newEffects,
                rotate = if (rotate) 1 else 0,
                isTransparent = isTransparent
            )
            val adjustedObject = newObject.adjustSlotByPhoto(
                result.response?.width,
                result.response?.height,
                designViewModel.currentSubTemplate(),
                UCDTemplateRepository.currentConfigurations()
            )
            lifecycleScope.launch { designViewModel.addLogoToAnotherSide(adjustedObject, {
                hideProgress()
                onAssetClick(assetsObject)
            }) }
            return
        }
        val response = result.response
        val isTransparent = if (response != null) (if (response.isTransparent == true) 1 else 0) else 0
        val newObject = assetsObject.copy(
            url = signedUrl,
            guid = response?.guid,
            selectedPhoto = result.selectedPhoto,
            effects = newEffects,
            rotate = if (rotate) 1 else 0,
            isTransparent = isTransparent
        )
        // New logos come in with ObjectEditMode.Add and replacements with Update, after sizing to
        // the photo.
        designViewModel.updateAssetObject(
            newObject.adjustSlotByPhoto(
                result.response?.width,
                result.response?.height,
                designViewModel.currentSubTemplate(),
                UCDTemplateRepository.currentConfigurations()
            ),
            editMode
        )
        lifecycleScope.launch {
            // onAssetClick finds the asset again by id on the current page, so it selects the
            // updated copy.
            onAssetClick(assetsObject)
        }
    }

    /** Re-fits the design to the current page and closes the editors, as after a page or photo reset. */
    fun refreshDesignView() {
        updateDesignScale()
        resetEditState()
    }

    /**
     * Clears the selection, closes both editors, clears the logo flag, text focus and zoom, pushes
     * an empty photo focus into the design view, then brings the menus back.
     */
    fun resetEditState() {
        ucdDesignView?.clearSelection()
        binding.editPhoto.hide()
        designViewModel.setNonDataFlagValue(false)
        binding.editText.hideEditView()
        ucdDesignView?.clearTextFocus()
        ucdDesignView?.resetZoom()
        // A fresh UCDNonDataUIState with no focused photo goes straight to the view, and the view
        // model's state is left unchanged.
        ucdDesignView?.updateNonDataState(UCDNonDataUIState(currentFocusedPhotoObject = null))
        updateMenuVisibility(designViewModel.fullData.value?.ucdConfigurations, true)
    }

    // Scale of the design inside the editing area, also updates the editor sizes
    fun calculateDesignScale(subTemplate: UCDSubTemplate?): Double {
        if (subTemplate == null) {
            return 1.0
        }
        var viewW = subTemplate.webW ?: 0.0
        var viewH = subTemplate.webH ?: 0.0
        val logTag = this.logTag
        // A missing or non-positive page size returns 1.0 and keeps the previous field values.
        if (viewW <= 0.0 || viewH <= 0.0) {
            Log.d(logTag, "web w h in template is illegal,  viewW = $viewW viewH = $viewH")
            return 1.0
        }

        val screenWidth = DeviceUtil.getScreenWidth(context).toFloat()
        val toolBarHeight = DeviceUtil.getDimensionPixelSize(
            AppInfo.getApplication(),
            R.dimen.ucd_toolbar_height
        )
        val screenHeight = DeviceUtil.getScreenHeight(context, true)
        val configurations = designViewModel.fullData.value?.ucdConfigurations
        editAreaRatio = if (configurations != null && configurations.isCalendarProduct()) 0.75f else 0.55f
        val screenHeightFloat = screenHeight.toFloat()
        // Example, not a calendar, with screen 1080×2000 and toolbar 150: the edit area is 1100,
        // the panel 900, the bounds 1080×950.
        val editDesignHeight = editAreaRatio * screenHeightFloat
        editPanelHeight = (screenHeightFloat - 0.55f * screenHeightFloat).toInt()
        val padding = getDesignViewPadding(designViewModel.fullData.value)
        maxBoundsWidth = screenWidth
        maxBoundsHeight = editDesignHeight - toolBarHeight

        val overlayConfigurations = designViewModel.fullData.value?.ucdConfigurations
        // With an overlay (not single card) the overlay size replaces the page size. Universal
        // products can grow it further: offsets 300×200 on a 600×400 page give scale 0.5, so at
        // least 300×200.
        if (overlayConfigurations != null && hasOverlay(overlayConfigurations) && !overlayConfigurations.isSingleCard()) {
            val overlaySize = getOverlaySize(overlayConfigurations, subTemplate)
            viewW = overlaySize.first.toDouble()
            viewH = overlaySize.second.toDouble()
            if (isUniversalProduct(overlayConfigurations)) {
                val selectedOverlayDetail = getSelectedOverlayDetail(overlayConfigurations, subTemplate)
                if (selectedOverlayDetail != null) {
                    val offsetW = selectedOverlayDetail.offsetW ?: 1.0
                    val offsetH = selectedOverlayDetail.offsetH ?: 1.0
                    val pageW = subTemplate.webW ?: 1.0
                    val pageH = subTemplate.webH ?: 1.0
                    val overlayScale = max(offsetW / pageW, offsetH / pageH)
                    viewW = max(viewW, pageW * overlayScale)
                    viewH = max(viewH, overlayScale * pageH)
                }
            }
        }
        if (configurations != null && configurations.isCalendarProduct()) {
            // Calendar pages are fitted at twice their height.
            viewH *= 2.0
        }

        val doublePadding = padding * 2
        var scaleX = (maxBoundsWidth - doublePadding.toFloat()) / viewW
        var scaleY = (maxBoundsHeight - doublePadding.toFloat()) / viewH
        // Landscape pages in preview, other than folder cards, are shrunk to 80% on both axes.
        val shouldShrink = designViewModel.uiState.value.isPreview && viewW > viewH &&
                !isFolderCardProduct(designViewModel.fullData.value)
        if (shouldShrink) {
            val shrinkFactor = 0.8f.toDouble()
            scaleY *= shrinkFactor
            scaleX *= shrinkFactor
        }
        // Continuing the example with padding 20 on a 600×400 page: scaleX 1040/600 ≈ 1.733 and
        // scaleY 910/400 = 2.275, so 1.733 gives a 1040×693 design.
        val scale = min(scaleX, scaleY)
        designViewWidth = (viewW * scale).toFloat()
        val scaledHeight = viewH * scale
        designViewHeight = scaledHeight.toFloat()
        if (configurations != null && configurations.isCalendarProduct()) {
            // The calendar panel gets the screen minus the toolbar, half the design height, the
            // gap above the design and 56dp.
            val verticalGap = (maxBoundsHeight - scaledHeight) / 2.0
            val bottomOffset = DeviceUtil.dipToPixels(56.0f)
            editPanelHeight =
                (screenHeight - toolBarHeight - designViewHeight / 2.0 - verticalGap - bottomOffset).toInt()
        } else if (!isFolderCardProduct(designViewModel.fullData.value) && viewW > viewH) {
            // Landscape non-folder pages shrink the bounds to the unshrunk design height plus
            // padding: 693+40 = 733 in the example, leaving a panel of 2000-150-733 = 1116.
            maxBoundsHeight = ((if (shouldShrink) scaledHeight / 0.8f else scaledHeight) + doublePadding).toFloat()
            editPanelHeight = (screenHeight - toolBarHeight - maxBoundsHeight).toInt()
        }

        if (showTopEditMenu && (configurations == null || !configurations.isCalendarProduct())) {
            // Before the first layout measuredHeight is 0, so the menu is measured explicitly.
            val menuHeight = if (binding.topEditMenu.measuredHeight > 0) {
                binding.topEditMenu.measuredHeight
            } else {
                ViewUtil.measureAndGetHeight(binding.topEditMenu)
            }
            editPanelHeight -= menuHeight
        }

        Log.d(logTag, " onViewCreated maxBounds  width = $maxBoundsWidth height = $maxBoundsHeight scale = $scale")
        val realScreenHeight = DeviceUtil.getScreenHeight(context)
        Log.d(
            logTag,
            "screenHeight = $screenHeight  maxHeight = $maxBoundsHeight realScreenHeight = $realScreenHeight" +
                    " editDesignHeight = $editPanelHeight designViewWidth = $designViewWidth" +
                    " designViewHeight = $designViewHeight toolBarHeight = $toolBarHeight" +
                    " screenHeight = $screenHeight isPreview = ${designViewModel.uiState.value.isPreview}"
        )
        return scale
    }

    /**
     * Restores the top menu before rescaling, because calculateDesignScale subtracts the menu's
     * height; then shows the menus, resets zoom and selection and shows the recommend row again.
     */
    fun exitTextEdit() {
        designViewModel.setSelectedText(null)
        showTopEditMenu = isCardOrUniversalProduct()
        updateDesignScale()
        updateMenuVisibility(designViewModel.fullData.value?.ucdConfigurations, true)
        ucdDesignView?.resetZoom()
        ucdDesignView?.clearSelection()
        designViewModel.resetTextState()
        updateRecommendDesignVisibility(true)
    }

    fun proceedToNextStep() {
        // Not while the text or photo editor is open over the design.
        if (binding.editText.visibility == View.VISIBLE || binding.editPhoto.visibility == View.VISIBLE) {
            return
        }
        // Shows upload progress for every item in itemIdList.
        designViewModel.showUploadProgress(requireContext(), parentFragmentManager, itemIdList)
    }

    /**
     * Selects the asset only when it exists on the current page with the same id and item id;
     * otherwise nothing changes.
     */
    fun onAssetClick(assetsObject: AssetsObject) {
        val template = designViewModel.currentSubTemplate()
        val logoObject = template?.assetObjects?.firstOrNull {
            it.id == assetsObject.id && it.ucdItemId == assetsObject.ucdItemId && it.subTemplateId == template.id
        }
        if (logoObject != null) {
            designViewModel.setSelectedAsset(logoObject)
            designViewModel.setNonDataFlagValue(true)
        }
    }

    override fun adaptLayout() {
        super.adaptLayout()
        val activity = activity ?: return

        val designView = ucdDesignView
        // The old design view is detached and dropped, and the zoom hint guard is cleared for the
        // view built next.
        if (designView != null && designView.parent != null && designView.parent is ViewGroup) {
            (designView.parent as ViewGroup).removeView(ucdDesignView)
            ucdDesignView = null
            zoomMenuInitialized = false
        }

        val isUnfolded = when (FoldableDeviceHelper.foldableState.value) {
            is FoldableState.Unfolded -> true
            is FoldableState.Unknown -> DeviceExtUtil.isLargeScreen(activity)
            else -> false
        }

        // The rebuild and rescale are queued on the design layout and run when its message queue
        // reaches them.
        binding.designLayout.post {
            initDesignView(binding.root, designViewModel.uiState.value)
            updateDesignScale()
        }
    }

    /**
     * Stocking products always report the first sub template's id; all others report the ui
     * state's current page.
     */
    fun currentSubTemplateId(): Int {
        if (designViewModel.isStockingProduct()) {
            return designViewModel.fullData.value?.ucdTemplate?.subTemplates?.first()?.id ?: 0
        }
        return designViewModel.uiState.value.currentSubTemplate
    }

    fun initCalendarButtons() {
        val config = designViewModel.fullData.value?.ucdConfigurations
        if (config != null && config.isCalendarProduct()) {
            binding.clCalendarActions.visibility = View.VISIBLE
            // The calendar page buttons are bound every time this runs, replacing the previous
            // listeners.
            binding.btnCalendarPrevious.setOnClickListener(UCDUniversalClickListener(this, 2))
            binding.btnCalendarNext.setOnClickListener(UCDUniversalClickListener(this, 3))
            return
        }
        binding.clCalendarActions.visibility = View.GONE
    }

    /**
     * Sizes and wires the top menu, refreshes the raster menu, then sets up the bottom edit panel;
     * calendars skip the panel. It runs on every fullData emission.
     */
    fun initEditMenu() {
        val subTemplate = designViewModel.fullData.value?.ucdTemplate
            ?.subTemplates
            ?.firstOrNull { it.id == currentSubTemplateId() }
        val fullData = designViewModel.fullData.value
        val config: UCDConfigurations? = fullData?.ucdConfigurations

        if (showTopEditMenu) {
            binding.topEditMenu.visibility = View.VISIBLE
            val topMenu = binding.topEditMenu
            // The menu state is read once here; later changes reach the menu through the
            // menuBarStateFlow collector.
            val menuBarState = designViewModel.menuBarStateFlow.value
            val onLeftFirstClick = UniversalDesignActionHandler(this, 13)
            val onLeftSecondClick = UniversalDesignActionHandler(this, 18)
            val onRightFirstClick = UniversalDesignActionHandler(this, 20)
            val onAddLogoClick = UniversalDesignActionHandler(this, 21)
            val onRightSecondClick = UniversalDesignActionHandler(this, 22)
            val onZoomClick = UniversalDesignActionHandler(this, 23)
            topMenu.updateMenuState(menuBarState)
            val screenWidth = DeviceUtil.getScreenSize(topMenu.context).width
            // Example, screen 1080: the item width is 216 and the left labels get 123 px; if dp_20
            // is 60 px the icon cap is min(48, 60) = 48, and if dp_5 is 15 px the right labels get
            // 216-30-48 = 138.
            val itemWidth = screenWidth / 5.0f
            val tvLeftMaxSize = (0.5714286f * itemWidth).roundToInt()
            val iconMaxWidth = min(
                itemWidth / 4.5f,
                DeviceUtil.getDimensionPixelSize(AppInfo.getApplication(), R.dimen.dp_20).toFloat()
            )
            val tvRightMaxSize = (itemWidth -
                    DeviceUtil.getDimensionPixelSize(AppInfo.getApplication(), R.dimen.dp_5) * 2 -
                    iconMaxWidth).roundToInt()
            Log.d("UCDTopEditMenuView", "tvLeftMaxSize = $tvLeftMaxSize, screenWidth = $screenWidth")
            val menuBinding = topMenu.binding
            val addLogoItem = menuBinding.groupAddLogo
            menuBinding.tvUndo.maxWidth = tvLeftMaxSize
            menuBinding.tvRedo.maxWidth = tvLeftMaxSize
            menuBinding.tvAddText.maxWidth = tvRightMaxSize
            menuBinding.tvAddLogo.maxWidth = tvRightMaxSize
            // Every ImageView tagged top_edit_item_icon in the menu is capped to the icon width.
            for (icon in menuBinding.rootView.findAllViewsWithTag("top_edit_item_icon")) {
                if (icon is ImageView) {
                    icon.maxWidth = iconMaxWidth.toInt()
                }
            }
            menuBinding.groupUndo.setOnClickListener(ViewClickDispatcher(onLeftFirstClick, 10))
            menuBinding.groupRedo.setOnClickListener(ViewClickDispatcher(onLeftSecondClick, 11))
            menuBinding.groupAddText.setOnClickListener(ViewClickDispatcher(onRightFirstClick, 12))
            menuBinding.groupCustomColors.setOnClickListener(ViewClickDispatcher(onRightSecondClick, 13))
            addLogoItem.setOnClickListener(ViewClickDispatcher(onAddLogoClick, 14))
            menuBinding.zoom.setOnClickListener(ViewClickDispatcher(onZoomClick, 15))
            val addLogoMenuItem = menuBarState.leftMenuBar.firstOrNull { it.type == MenuBarType.AddLogo }
            // Add-logo shows only when the left menu bar holds an AddLogo entry.
            addLogoItem.visibility = if (addLogoMenuItem != null) View.VISIBLE else View.GONE
            topMenu.applyAddTextAutoSize()

            val designView = ucdDesignView
            // The zoom hint is set up once per design view, only when the view exists, zoom is not
            // locked and the config enables zoom (1); the runnable fires 500 ms later.
            if (designView != null && !designView.isZoomLocked() && !zoomMenuInitialized) {
                if (designViewModel.fullData.value?.ucdConfigurations?.ucdConfig?.zoom == 1) {
                    zoomMenuInitialized = true
                    binding.topEditMenu.setZoomState(false)
                    val zoomMenu = binding.topEditMenu
                    zoomMenu.binding.zoom.postDelayed(UCDTopMenuRunnable(zoomMenu, 2), 500L)
                }
            }
        } else {
            binding.topEditMenu.visibility = View.GONE
        }
        if (binding.ucdSelectRaster.visibility == View.VISIBLE) {
            // An open raster menu is rebound to the current page.
            showRasterMenu()
        }

        // Calendars hide both menus and skip the edit panel entirely.
        if (config != null && config.isCalendarProduct()) {
            binding.editDesign.visibility = View.GONE
            binding.topEditMenu.visibility = View.GONE
            Log.w(logTag, "calendar no need edit design menu view")
            return
        }

        // A hidden panel only takes the new data and refreshes its list; showView runs only while
        // it is visible.
        if (binding.editDesign.visibility == View.GONE) {
            val editDesign = binding.editDesign
            editDesign.ucdFullData = fullData
            editDesign.subTemplate = subTemplate
            editDesign.menuAdapter.notifyDataSetChanged()
            return
        }
        // Each callback object gets this fragment and an integer that selects its action; the
        // panel opens at editPanelHeight.
        binding.editDesign.showView(
            editPanelHeight,
            itemIdList,
            parentFragmentManager,
            subTemplate,
            fullData,
            designViewModel.uiState.value,
            designViewModel.selectLayoutUIState.value,
            config?.panels,
            designViewModel.menuBarStateFlow,
            designViewModel.foilItemsFlow,
            UCDUniversalCallback(this, 3),
            UCDDesignFragmentCallback(this, 27),
            UCDDesignFragmentCallback(this, 28),
            UCDDesignFragmentCallback(this, 29),
            UniversalDesignAction(this, 0),
            UCDDesignFragmentCallback(this, 3),
            DesignTypeColorCallback(this, subTemplate, 1),
            DesignTypeColorCallback(this, subTemplate, 0),
            UcdDesignActionFunction(3, this, subTemplate),
            UniversalDesignActionHandler(this, 14),
            UniversalDesignActionHandler(this, 15),
            UniversalDesignActionHandler(this, 16),
            UniversalDesignActionHandler(this, 17),
            UCDDesignFragmentCallback(this, 23),
            UCDDesignFragmentCallback(this, 24),
            UCDDesignFragmentCallback(this, 25),
            UniversalDesignActionHandler(this, 19),
            UCDDesignFragmentCallback(this, 4),
            UniversalDesignAction(this, 1),
            UCDDesignFragmentCallback(this, 26),
            {},
            UCDDesignFragmentCallback(this, 5)
        )
        binding.vEditDesignMask.visibility = View.GONE
    }

    /**
     * Selects the page's first sample logo, which can be null, then sets mode 2 so the next picked
     * photo is uploaded as a logo, and opens the file picker.
     */
    fun onAddLogoClick() {
        val template = designViewModel.currentSubTemplate()
        val logoObject = template?.getFirstSampleAssetObject(designViewModel.fullData.value)
        designViewModel.setSelectedAsset(logoObject)
        mode = 2
        showFilePicker(true)
        Log.d(logTag, "on_add_logo_click")
    }

    /**
     * Touching outside does not close the dialog; only the yes button runs an action.
     */
    fun showAddTextboxDialog() {
        UcdDialogFactory.showNormalDialog(
            activity = requireActivity(),
            title = resources.getString(R.string.ucd_add_textbox_title),
            message = getString(R.string.ucd_add_textbox_msg),
            canceledOnTouchOutside = false,
            txtNoThanks = getString(R.string.TXT_CANCEL),
            txtYes = getString(R.string.ucd_add_textbox),
            onYes = UniversalDesignActionHandler(this, 28)
        )
    }

    /**
     * Without an asset in the result a new add-logo object is created and added. With one, if
     * logos can go to all slots, the page has another sample logo and a side selector, the user
     * chooses between this slot only and all slots; in every other case the slot is updated.
     */
    fun onLogoUploaded(signedUrl: String?, result: UUCDPhotoUploadResult, rotate: Boolean) {
        val assetsObject = result.assetsObject
        if (assetsObject == null) {
            val template = designViewModel.currentSubTemplate()
            val configurations = UCDTemplateRepository.currentConfigurations()
            val effects = designViewModel.fullData.value?.ucdTemplate?.effects
            applyUrlToAsset(
                AssetsObject.generateAddLogoObject(template, configurations, effects),
                signedUrl,
                result,
                rotate,
                ObjectEditMode.Add,
                false
            )
            return
        }
        val fullData = designViewModel.fullData.value
        if (fullData != null && fullData.ucdConfigurations?.features?.applyLogoToAllSlots == true) {
            val template = designViewModel.currentSubTemplate()
            if (template != null && template.hasOtherSampleLogo(assetsObject, fullData.ucdConfigurations) &&
                hasOverlaySideSelector(fullData.ucdConfigurations, template)
            ) {
                val activity = activity
                // With no activity the dialog is skipped, and the logo updates this slot only.
                if (activity != null) {
                    UcdDialogFactory.showNormalDialog(
                        activity = activity,
                        title = ResHelper.getString(R.string.ucd_alert_message),
                        message = ResHelper.getString(R.string.ucd_apply_logo_message),
                        canceledOnTouchOutside = false,
                        txtNoThanks = ResHelper.getString(R.string.TXT_NO),
                        txtYes = ResHelper.getString(R.string.TXT_YES),
                        onNoThanks = { applyUrlToAsset(assetsObject, signedUrl, result, rotate, ObjectEditMode.Update, false) },
                        onYes = SamplePhotoUpdater(template, fullData, this, signedUrl ?: "", result, rotate, assetsObject)
                    )
                    return
                }
            }
        }
        applyUrlToAsset(assetsObject, signedUrl, result, rotate, ObjectEditMode.Update, false)
    }

    /**
     * Hides the top menu and rescales first, so editPanelHeight is correct when the editor opens.
     * The page is recorded for undo before any edit, and the view scrolls to the photo's page, or
     * page 0 if it is not found.
     */
    fun onPhotoClick(photoObject: PhotoObject?) {
        showTopEditMenu = false
        updateDesignScale()
        UCDUndoRedoManager.recordSubTemplate(
            designViewModel.fullData.value?.ucdTemplate?.subTemplates
                ?.firstOrNull { it.id == designViewModel.uiState.value.currentSubTemplate }
        )
        binding.editText.hideEditView()
        ucdDesignView?.resetZoom()
        designViewModel.setSelectedPhoto(photoObject)
        ucdDesignView?.let { designView ->
            if (photoObject != null) designView.ucdView?.selectPhoto(photoObject)
            designView.scrollToPage(designView.findSubTemplateIndex(photoObject?.subTemplateId) ?: 0, true)
        }
        designViewModel.refreshSelection()
        DeviceUtil.hideSoftKeyboard(requireActivity())
        updateMenuVisibility(designViewModel.fullData.value?.ucdConfigurations, false)

        val photoSlot = designViewModel.fullData.value?.ucdConfigurations?.ucdConfig?.photoSlot
        // Display-with-logo slots open the logo menu through the flag instead of the photo editor,
        // and the title is not updated.
        if (photoSlot != null && photoSlot.isDisplayWithLogo()) {
            designViewModel.setNonDataFlagValue(true)
            return
        }
        binding.editPhoto.showEditPhoto(
            editPanelHeight,
            photoObject,
            designViewModel.fullData.value,
            false,
            UCDFragmentResultCallback(this, 8),
            UCDUniversalCallback(this, 0),
            UcdPhotoObjectCallback(this, photoObject, 1),
            {
                // Cancel restores the photo as it was when the editor opened.
                designViewModel.updatePhotoObj(photoObject)
                refreshDesignView()
            },
            UniversalDesignActionHandler(this, 29),
            UniversalDesignActionHandler(this, 26),
            UniversalDesignActionHandler(this, 27),
            UCDFragmentResultCallback(this, 9),
            onRegenerate = UniversalDesignActionHandler(this, 0)
        )
        updateTitle(
            designViewModel.uiState.value.currentSubTemplate,
            resources.getString(R.string.ucd_edit_photo)
        )
    }

    fun onTextClick(textObject: TextObject?, isApplyAllTemplate: Boolean) {
        // A tap while the design is zoomed with the text editor open is ignored.
        val designView = ucdDesignView
        if (designView != null && designView.isScaleMode() && binding.editText.visibility == View.VISIBLE) {
            Log.w(logTag, "onTextClick, ucdDesignView is already in scale mode, return")
            return
        }
        val currentSubTemplate = designViewModel.currentSubTemplate()
        updateTitle(currentSubTemplate?.id, resources.getString(R.string.ucd_edit_text))

        showTopEditMenu = false
        updateDesignScale()
        // The page is recorded for undo before the editor can change its texts.
        UCDUndoRedoManager.recordSubTemplate(
            designViewModel.fullData.value?.ucdTemplate?.subTemplates
                ?.firstOrNull { it.id == designViewModel.uiState.value.currentSubTemplate }
        )
        binding.editPhoto.visibility = View.GONE
        val layoutParams = binding.editText.layoutParams
        // The editor takes the panel height just recomputed by updateDesignScale.
        layoutParams.height = editPanelHeight
        binding.editText.layoutParams = layoutParams
        designViewModel.refreshSelection()
        designViewModel.setSelectedPhoto(null)

        val subTemplate = designViewModel.fullData.value?.ucdTemplate
            ?.subTemplates
            ?.firstOrNull { it.id == currentSubTemplateId() }
        // Takes the layout options from the type-3 groups of the current page's layout list.
        val layoutOptions = (designViewModel.selectLayoutUIState.value?.dataList?.get(currentSubTemplateId()) as? List<UCDSelectLayoutGroup>)
            ?.filter { it.type == 3 }
            ?.flatMap { it.items }
            ?.filterIsInstance<UCDSelectLayoutItem.UCDTemplateLayoutOptions>()

        var selectedLayoutId = "0"
        val currentLayoutId = subTemplate?.selectedLayoutId
        // The page's own layout wins unless it is null or "0"; then the first option is used, and
        // "0" remains when there are none.
        if (currentLayoutId != null && currentLayoutId != "0") {
            selectedLayoutId = currentLayoutId
        } else if (layoutOptions != null) {
            val firstOption = layoutOptions.firstOrNull()
            if (firstOption != null) {
                selectedLayoutId = firstOption.id
            }
        }

        // The editor works on a copy with the chosen layout id, and the page in fullData keeps its
        // own.
        val copySubTemplate = subTemplate?.copy(selectedLayoutId = selectedLayoutId)
        val fullData = designViewModel.fullData.value
        val panels = fullData?.ucdConfigurations?.panels
        // Universal products use the page caption as the panel key; others look up the panels by
        // the text's subTemplateId, using 0 when it is null.
        val panelKey = if (isUniversalProduct(fullData?.ucdConfigurations)) {
            subTemplate?.caption
        } else if (panels != null) {
            panels[textObject?.subTemplateId ?: 0]?.key
        } else {
            null
        }
        val isFrontPage = "front".equals(panelKey, ignoreCase = true)
        selectPhotoView?.selectPhotoStatus = SelectPhotoBottomView.SELECTPHOTO_STATUS.COLLAPSE
        updateRecommendDesignVisibility(false)

        val defaultEffects = ucdTemplate?.subTemplates?.firstOrNull()?.effects
        // Extra operations are offered when applying to all pages, or on a single-card product
        // away from the front panel.
        val hasOperation = isApplyAllTemplate ||
                (isSingleCardProduct(designViewModel.fullData.value) && !isFrontPage)
        binding.editText.showEditText(
            editPanelHeight,
            textObject,
            defaultEffects,
            hasOperation,
            designViewModel.fullData.value,
            designViewModel.fullData.value?.ucdConfigurations,
            copySubTemplate,
            logoColors = designViewModel.getEmbroideryColors(),
            onMagicMessageOpen = UniversalDesignActionHandler(this, 24),
            onTextUpdated = { designViewModel.updateTextObject(it) },
            onTextObjectChanged = UCDFragmentResultCallback(this, 1),
            onEditingChanged = { expanded ->
                // Expanded for the keyboard the editor wraps its content; otherwise it takes the panel height.
                layoutParams.height = if (expanded) ViewGroup.LayoutParams.WRAP_CONTENT else editPanelHeight
                binding.editText.layoutParams = layoutParams
                updateDesignScale()
            },
            onCancel = UCDFragmentResultCallback(this, 3),
            onLayoutChanged = TextObjectCallback(this, textObject, 3),
            onHidden = UniversalDesignActionHandler(this, 25),
            onUndo = UniversalDesignActionHandler(this, 26),
            onRedo = UniversalDesignActionHandler(this, 27),
            onVisibilityChanged = UCDFragmentResultCallback(this, 4),
            onEmbroideryColorSelected = UniversalDesignAction(this, 8)
        )
        designViewModel.setSelectedText(textObject)
        // The deferred runnable runs after the editor has been shown and the text selected.
        ucdDesignView?.post(UcdFragmentDeferredRunnable(this, 2))
        updateMenuVisibility(designViewModel.fullData.value?.ucdConfigurations, false)
        // Lets the design draw outside its containers while text is edited.
        setDesignClipChildren(false)
    }

    /**
     * Always recomputes the size fields; the view model is updated only when the scale actually
     * differs.
     */
    fun updateDesignScale() {
        val scale = calculateDesignScale(designViewModel.currentSubTemplate())
        if (scale == designViewModel.uiState.value.clientScale) {
            return
        }
        designViewModel.updateClientScale(scale)
    }

    fun setDesignClipChildren(clip: Boolean) {
        binding.designLayout.clipChildren = clip
        binding.designLayout.clipToPadding = clip
        binding.clDesignArea.clipChildren = clip
        binding.clDesignArea.clipToPadding = clip
    }

    /**
     * The top menu follows showTopEditMenu. Calendars force the edit panel off and leave the CTA
     * row as it is; other products show or hide both together.
     */
    fun updateMenuVisibility(configurations: UCDConfigurations?, show: Boolean) {
        binding.topEditMenu.visibility = if (showTopEditMenu) View.VISIBLE else View.GONE
        if (configurations != null && configurations.isCalendarProduct()) {
            binding.editDesign.visibility = View.GONE
            Log.w(logTag, "calendar no need edit design menu view")
            return
        }
        binding.editDesign.visibility = if (show) View.VISIBLE else View.GONE
        binding.ctaContainer.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showMessageDialog(title: String?, message: String?, onConfirm: Function0<Unit>) {
        UcdDialogFactory.showNormalDialog(
            activity = requireActivity(),
            title = title.orEmpty(),
            message = message.orEmpty(),
            canceledOnTouchOutside = false,
            showClose = false,
            txtYes = getString(R.string.TXT_OK),
            onYes = onConfirm
        )
    }

    /**
     * Request 1001 with data turns the returned URI string into a photo path and uploads it as a
     * logo; 1001 without data does nothing, and other codes go to the picker.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            if (data != null) {
                val photo = Photo()
                photo.path = data.data.toString()
                uploadLogoPhoto(photo)
                return
            }
        } else {
            selectPhotoView?.handleActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Back is offered in turn to the picker, the magic message, the photo editor, the text editor,
     * the raster menu and the base class. Only when none handles it is the design autosaved and
     * false returned, leaving back to the activity.
     */
    override fun onBackPressed(): Boolean {
        val photoView = selectPhotoView
        if (photoView == null || !photoView.handleBackPressed()) {
            if (binding.editText.hideMagicMessageIfShown()) {
                updateTitle(currentSubTemplateId(), null)
                return true
            }
            if (binding.editPhoto.visibility == View.VISIBLE) {
                binding.editPhoto.visibility = View.GONE
                resetEditState()
                return true
            }
            if (binding.editText.visibility == View.VISIBLE) {
                val editText = binding.editText
                // Commits the text through the editor's own change callback and hides the keyboard
                // instead of closing the editor directly.
                editText.onTextObjectChanged?.invoke(editText.currentTextObject)
                DeviceUtil.hideSoftKeyboard(editText.context, editText.binding.edtText)
                return true
            }
            if (binding.ucdSelectRaster.visibility == View.VISIBLE) {
                val rasterMenu = binding.ucdSelectRaster
                rasterMenu.dismissCallback?.invoke()
                rasterMenu.visibility = View.GONE
                return true
            }
            if (!handleBackPressed()) {
                designViewModel.autoSaveToXmlFile(itemId, from)
                return false
            }
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        Log.d(logTag, " lifecycle_log onCreate ")
        // Scoped to the activity, so every fragment of that activity shares this instance.
        pcDifferentDesignViewModel = ViewModelProvider(requireActivity())[PCDifferentDesignViewModel::class.java]
        stopOnCreateTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        startOnCreateViewTrace(savedInstanceState)
        val logTag = this.logTag
        Log.d(logTag, " lifecycle_log onCreateView ")
        // The subscriber is registered here and unregistered in release.
        EventBus.getDefault().register(ucdEventHandler)
        val productTypeId = arguments?.getInt("PRODUCT_TYPE_ID", -1) ?: -1
        // The product type argument falls back to -1 when missing.
        showTopEditMenu = isCardProduct(productTypeId) || isUniversalProductByProductTypeId(productTypeId)
        binding = FragmentUcdUniversalDesignBinding.inflate(inflater)
        if (isUniversalProductByProductTypeId(arguments?.getInt("PRODUCT_TYPE_ID", -1))) {
            binding.editDesign.from = from
        }

        // Tracks whether the soft keyboard is shown
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Attached by now: the window's observer, the one that holds this listener.
                layoutObserver = binding.root.viewTreeObserver
                val rect = Rect()
                binding.root.getWindowVisibleDisplayFrame(rect)
                val rootHeight = binding.root.rootView.height
                // Counts the keyboard as shown when more than 15% of the root is covered: root
                // 2000 with visible bottom 1200 leaves 800, more than 300.
                val keyboardShowing = rootHeight - rect.bottom > rootHeight * 0.15
                if (keyboardShowing != isKeyboardShowing) {
                    isKeyboardShowing = keyboardShowing
                    // Arrows are updated only when the keyboard state flips.
                    updateSwipeArrows(currentSubTemplateId())
                }
            }
        }
        globalLayoutListener = listener
        val viewTreeObserver = binding.root.viewTreeObserver
        layoutObserver = viewTreeObserver
        viewTreeObserver?.addOnGlobalLayoutListener(listener)
        Log.d(logTag, " lifecycle_log addOnGlobalLayoutListener viewTreeObserver = $layoutObserver listener = $listener")
        stopOnCreateViewTrace()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(logTag, " lifecycle_log onDestroy ")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val listener = globalLayoutListener
        val logTag = this.logTag
        if (listener != null) {
            Log.d(logTag, " lifecycle_log removeGlobalListener viewTreeObserver = $layoutObserver listener = $listener")
            val observer = layoutObserver
            // Listeners can only be removed from a live observer; ViewTreeObserver throws
            // IllegalStateException otherwise.
            if (observer != null && observer.isAlive) {
                layoutObserver?.removeOnGlobalLayoutListener(listener)
            }
        }
        Log.d(logTag, " lifecycle_log onDestroyView ")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.d(logTag, " lifecycle_log onHiddenChanged hidden = $hidden")
        // When hidden, the picker closes and the gallery source is refreshed; when shown again
        // with a known item id, the template is loaded again.
        if (isHidden) {
            selectPhotoView?.hide()
            SelectPhotoSourceManager.updateGallerySource()
            return
        }
        if (itemId.isEmpty()) {
            return
        }
        designViewModel.initTemplate(itemId, true)
    }

    override fun onPause() {
        super.onPause()
        Log.d(logTag, " lifecycle_log onPause ")
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        val logTag = this.logTag
        Log.d(logTag, " lifecycle_log onResume ")
        Log.d(logTag, " ucd Template = $ucdTemplate")
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        Log.d(logTag, " lifecycle_log onStart ")
        // Sends the viewed event at most once, and only once full data exists.
        trackDesignerViewed()
        stopOnStartTrace()
    }

    override fun onStop() {
        super.onStop()
        Log.d(logTag, " lifecycle_log onStop ")
        SelectPhotoSourceManager.updateGallerySource()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so each instance gets its own design data.
        designViewModel = ViewModelProvider(this)[UCDDesignViewModel::class]
        designViewModel.initialize()
        val logTag = this.logTag
        Log.d(logTag, " lifecycle_log onViewCreated ")
        Log.d(logTag, "viewModel_state: onViewCreated viewModel = ${designViewModel.hashCode()} ")
        val itemIdArgument = arguments?.getString("ITEM_ID") ?: ""
        designViewModel.initTemplate(itemIdArgument, true, UCDFragmentResultCallback(this, 2))
        itemId = itemIdArgument
        itemIdList = arguments?.getStringArray("ITEM_ID_LIST")?.toMutableList() ?: ArrayList()

        val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                if (e1 == null) {
                    return false
                }
                val distanceX = e2.x - e1.x
                // A fling counts when it moves more than 120 px sideways: right goes to the
                // previous page, left to the next.
                if (abs(distanceX) > 120 && abs(velocityX) > 0) {
                    if (distanceX > 0) {
                        swipeToPrevious()
                    } else {
                        swipeToNext()
                    }
                    return true
                }
                return false
            }
        })
        binding.flArrow.setOnTouchListener(GestureTouchListener(detector, 1))
        binding.ivArrowLeft.setOnClickListener(UCDUniversalClickListener(this, 4))
        binding.ivArrowRight.setOnClickListener(UCDUniversalClickListener(this, 5))
        initCalendarButtons()
        // Builds the menus early only if the fragment is already started; each fullData emission
        // rebuilds them anyway.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            initEditMenu()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Null data is skipped, and the design view is created only on the first usable
            // emission.
            designViewModel.fullData.collect { data ->
                if (data == null) {
                    return@collect
                }
                ucdTemplate = data.ucdTemplate
                if (ucdDesignView == null) {
                    initDesignView(view, designViewModel.uiState.value)
                }
                initCTA()
                initShipOptionHintText()
                initCalendarButtons()
                initEditMenu()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            designViewModel.nonDataUIState.collect {
                onNonDataUIStateChanged(it)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            designViewModel.menuBarStateFlow.collect {
                binding.topEditMenu.updateMenuState(it)
            }
        }
        // The argument's start page defaults to 0.
        designViewModel.updateCurrentSubTemplate(arguments?.getInt("INIT_SUB_TEMPLATE_POSITION") ?: 0)
        val photoView = UCDSelectPhotoView(view.context, requireActivity().supportFragmentManager)
        photoView.galleryListener = galleryListener
        selectPhotoView = photoView
        viewLifecycleOwner.lifecycleScope.launch {
            designViewModel.layoutStatusFlow.collect {
                refreshBackLoadingStatus(it)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Each item sent through eventChannel leads to a rescale.
            eventFlow.collect {
                updateDesignScale()
            }
        }
        val uploadPhotoCallback = UCDFragmentResultCallback(this, 0)
        designViewModel.itemAddedEventLive.observe(viewLifecycleOwner) { uploadPhotoCallback(it) }
        val refreshCallback = UCDDesignFragmentCallback(this, 9)
        designViewModel.templateSizeEventLive.observe(viewLifecycleOwner) { refreshCallback(it) }
        observeNonDataUiState()
        val logoUploadCallback = UCDFragmentResultCallback(this, 6)
        designViewModel.cutoutProgressLive.observe(viewLifecycleOwner) { logoUploadCallback(it) }
        val errorCallback = UCDFragmentResultCallback(this, 10)
        designViewModel.cutoutEventLive.observe(viewLifecycleOwner) { errorCallback(it) }
        stopOnViewCreatedTrace()
    }

    /**
     * Applies only to universal product types with configurations and a current page. A
     * wrapping-paper page (flag 1) with an empty photo list always hides the row; a null list does
     * not.
     */
    fun updateRecommendDesignVisibility(show: Boolean) {
        if (isUniversalProductByProductTypeId(arguments?.getInt("PRODUCT_TYPE_ID", -1))) {
            if (designViewModel.fullData.value?.ucdConfigurations != null && designViewModel.currentSubTemplate() != null) {
                if (designViewModel.fullData.value?.ucdConfigurations?.flags?.isWrappingPaperStyle == 1) {
                    val photoObjects = designViewModel.currentSubTemplate()?.photoObjects
                    if (photoObjects != null && photoObjects.isEmpty()) {
                        binding.tvRecommendDesign.visibility = View.GONE
                        return
                    }
                }
                binding.tvRecommendDesign.visibility = if (show) View.VISIBLE else View.GONE
            }
        }
    }

    fun showRasterMenu() {
        val rasterMenu = binding.ucdSelectRaster
        val subTemplate = designViewModel.currentSubTemplate()
        val onRasterSelected = UCDDesignFragmentCallback(this, 7)
        val onRasterConfirm = UCDDesignFragmentCallback(this, 8)
        val onDismiss = UniversalDesignActionHandler(this, 2)
        rasterMenu.template = subTemplate
        rasterMenu.selectionCallback = onRasterSelected
        rasterMenu.dismissCallback = onDismiss
        rasterMenu.visibility = View.VISIBLE
        val menuBinding = rasterMenu.binding
        menuBinding.btnOk.setOnClickListener(RasterMenuClickListener(rasterMenu, 0))
        // Delete hides the menu and confirms the page's default raster (isDefault 1), and does
        // nothing more when there is none.
        menuBinding.btnDelete.setOnClickListener {
            // Delete removes the raster the menu shows, the page's default one.
            rasterMenu.visibility = View.GONE
            subTemplate?.rasterObjects?.firstOrNull { it.isDefault == 1 }?.let { onRasterConfirm(it) }
        }
        val nameView = menuBinding.tvRasterList
        val defaultRaster = subTemplate?.rasterObjects?.firstOrNull { it.isDefault == 1 }
        // Shows the default raster's name, or "" when there is none.
        nameView.text = defaultRaster?.name ?: ""
        nameView.setOnClickListener(RasterMenuClickListener(rasterMenu, 1))
    }

    fun showRetryDialog(message: String?, photo: Photo?) {
        // Falls back to the last known activity when the fragment has no context; retry receives
        // the photo.
        val builder = AlertDialog.Builder(context ?: BaseActivity.getLastPossibleActivity())
        builder.setMessage(message)
        builder.setNegativeButton(R.string.TXT_CANCEL, DialogClickListener(2))
        builder.setPositiveButton(R.string.strRetry, UCDDialogClickListener2(3, this, photo))
        builder.create().show()
    }

    override fun release() {
        EventBus.getDefault().unregister(ucdEventHandler)
    }

    /**
     * The design view moves first, then its page id is read; the arrows and view model change only
     * when the page actually changed.
     */
    fun swipeToNext() {
        ucdDesignView?.swipeToNextPage()
        val subTemplateId = ucdDesignView?.currentSubTemplateId
        if (subTemplateId != null && subTemplateId != currentSubTemplateId()) {
            updateSwipeArrows(subTemplateId)
            designViewModel.updateCurrentSubTemplate(subTemplateId)
        }
    }

    fun swipeToPrevious() {
        ucdDesignView?.swipeToPreviousPage()
        val subTemplateId = ucdDesignView?.currentSubTemplateId
        if (subTemplateId != null && subTemplateId != currentSubTemplateId()) {
            updateSwipeArrows(subTemplateId)
            designViewModel.updateCurrentSubTemplate(subTemplateId)
        }
    }

    /**
     * If data is still loading at onStart nothing is sent, and the next onStart tries again.
     */
    fun trackDesignerViewed() {
        if (hasTrackedDesignerViewed) {
            return
        }
        val fullData = designViewModel.fullData.value
        if (fullData != null) {
            TrackEventManager.dispatch(
                UCDDesignerViewedEvent(
                    fullData.ucdConfigurations?.itemName ?: "",
                    fullData.ucdConfigurations?.itemId ?: ""
                )
            )
            hasTrackedDesignerViewed = true
        }
    }

    /**
     * Calendars only. Position 0 shows only the right arrow and 1 only the left, both lifted by
     * the arrow height plus half the design (arrow 100, design 800 gives -500); other positions
     * show both arrows at margin 0. An open keyboard hides them.
     */
    fun updateSwipeArrows(position: Int) {
        val configurations = designViewModel.fullData.value?.ucdConfigurations
        if (configurations != null && configurations.isCalendarProduct()) {
            val params = binding.flArrow.layoutParams as? ConstraintLayout.LayoutParams
            when (position) {
                0 -> {
                    binding.ivArrowLeft.visibility = View.GONE
                    binding.ivArrowRight.visibility = View.VISIBLE
                    if (params != null) {
                        val halfDesignHeight = binding.designLayout.measuredHeight / 2
                        params.topMargin = -(binding.flArrow.measuredHeight + halfDesignHeight)
                    }
                }

                1 -> {
                    binding.ivArrowRight.visibility = View.GONE
                    binding.ivArrowLeft.visibility = View.VISIBLE
                    if (params != null) {
                        val halfDesignHeight = binding.designLayout.measuredHeight / 2
                        params.topMargin = -(binding.flArrow.measuredHeight + halfDesignHeight)
                    }
                }

                else -> {
                    binding.ivArrowRight.visibility = View.VISIBLE
                    binding.ivArrowLeft.visibility = View.VISIBLE
                    if (params != null) {
                        params.topMargin = 0
                    }
                }
            }
            binding.flArrow.layoutParams = params
            if (isKeyboardShowing) {
                binding.flArrow.visibility = View.GONE
                return
            }
            binding.flArrow.visibility = View.VISIBLE
        }
    }

    // A required repeat text must be filled in before the CTA is enabled
    fun updateCTAEnabled() {
        // Whether the rule applies is decided from the first page; the texts are then checked on
        // the current page.
        val fullData = designViewModel.fullData.value
        val firstSubTemplate = fullData?.ucdTemplate?.subTemplates?.firstOrNull()
        if (!isRepeatText(firstSubTemplate, fullData?.ucdConfigurations)) {
            binding.tvNext.isEnabled = true
            return
        }
        if (skipRepeatTextCheck) {
            binding.tvNext.isEnabled = true
            return
        }
        val subTemplate = designViewModel.currentSubTemplate()
        // Only the first text of each group is checked. The CTA is disabled when such a visible
        // text has mustEdit 1 and no text: of groups A(mustEdit 1, "") and B(0), A disables it.
        val groupFirstIds = subTemplate?.textObjects
            ?.groupBy { it.groupId }
            ?.values
            ?.map { it.firstOrNull()?.id }
        if (subTemplate != null && groupFirstIds != null) {
            for (textId in groupFirstIds) {
                val textObject = subTemplate.textObjects?.firstOrNull { it.id == textId }
                if (textObject != null && textObject.shouldShow()) {
                    if (textObject.mustEdit != 1) {
                        continue
                    }
                    if (!textObject.txt.isNullOrEmpty()) {
                        continue
                    }
                    Log.d(logTag, "repeat text is required, return")
                    binding.tvNext.isEnabled = false
                    return
                }
            }
        }
        binding.tvNext.isEnabled = true
    }

    fun updateTitle(subTemplateId: Int?, title: String?) {
        if (title != null) {
            return
        }
        if (designViewModel.fullData.value == null) {
            Log.d(logTag, "updateTitle, full data is not ready, return")
            return
        }
        if (isCalendarProduct(designViewModel.fullData.value?.ucdConfigurations)) {
            // Calendar titles choose by page id: 0 the cover string, 1 the back string, any other
            // the generic page string.
            val pageTitle = when (subTemplateId) {
                0 -> resources.getString(R.string.ucd_edit_cover)
                1 -> resources.getString(R.string.ucd_edit_back)
                else -> resources.getString(R.string.ucd_edit_page)
            }
        } else {
            val designYour = getString(R.string.ucd_design_your)
            val product = UCDProduct.getProduct(designViewModel.fullData.value?.ucdConfigurations?.productTypeId)
            val itemName = designViewModel.fullData.value?.ucdConfigurations?.itemName
            val productName = itemName ?: product.singularName
            val designTitle = "$designYour $productName"
        }
    }

    override fun getFragmentContent(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view comes from onCreateView, not from this method.
        return null
    }

    fun uploadLogoPhoto(photo: Photo?) {
        showProgress()
        // Cut keychains go through the cutout upload with the from value; every other product uses
        // the plain photo upload after progress is shown.
        if (isCutKeychain(designViewModel.fullData.value?.ucdConfigurations)) {
            designViewModel.uploadCutoutAssetsPhoto(photo, from)
            return
        }
        designViewModel.uploadUUCDPhoto(photo)
    }

    companion object
}
