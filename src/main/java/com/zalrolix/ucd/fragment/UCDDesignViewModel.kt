/*
 * Holds the design editor's state as StateFlows and one-shot events, and passes edits on to the
 * shared template repository, mostly by launching coroutines in viewModelScope that call helper
 * functions or action objects given this view model. At construction, two collectors start: one
 * puts each template the repository emits into the held full data, and the other records each full
 * data by item id and hands it to UcdStateCollector. The selection lives in the non-data state and
 * the current side index in the UI state. The menu and foil lists change only when refreshMenuBar
 * runs, which the side-switching methods call after they change the current side. Undo and redo
 * use a checkpoint time and stacks kept on UCDUndoRedoManager.
 */
package com.zalrolix.ucd.fragment

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jallator.shippingaddress.view.SingleLiveEvent
import com.google.common.collect.Comparators
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fpa.helper.FPASelectPhoto
import com.zalrolix.fpa.pages.fragment.ChangeSizeCallback
import com.zalrolix.fpa.pages.fragment.CustomConfigBlock
import com.zalrolix.fpie.R
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.ucd.database.UCDUploadPhotoEntity
import com.zalrolix.ucd.model.UCDMagicMessageResponse
import com.zalrolix.ucd.imageupload.ImageUploadManager
import com.zalrolix.ucd.model.ADDQRCODE
import com.zalrolix.ucd.model.aisticker.AiPhoto
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.FoilItem
import com.zalrolix.ucd.model.IRaster
import com.zalrolix.ucd.model.MenuBarItem
import com.zalrolix.ucd.model.MenuBarType
import com.zalrolix.ucd.model.MenuBarUIState
import com.zalrolix.ucd.model.ObjectEditMode
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.RasterObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDPreviewResponse
import com.zalrolix.ucd.model.UCDProductType
import com.zalrolix.ucd.model.UCDSaveXmlApiState
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.model.UUCDEffects
import com.zalrolix.ucd.model.AddToCartResponse
import com.zalrolix.ucd.model.UUCDPhotoUploadResult
import com.zalrolix.ucd.repository.UpdatePhotoObjectEffectsCoroutine
import com.zalrolix.ucd.model.isCustomBackgroundColorEnable
import com.zalrolix.ucd.repository.UCDApiRepositoryWrapper
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.repository.updateSubTemplate
import com.zalrolix.ucd.repository.UCDUndoRedoManager
import com.zalrolix.ucd.repository.getCalendarHolidays
import com.zalrolix.ucd.repository.getThemeList
import com.zalrolix.ucd.model.UCDCalendarThemesApiState
import com.zalrolix.ucd.model.UCDGetHolidaysApiState
import com.zalrolix.ucd.repository.UpdatePhotoObjCoroutine
import com.zalrolix.ucd.repository.initTemplate
import com.zalrolix.ucd.uistate.UCDSelectLayoutDoneApiStatus
import com.zalrolix.ucd.uistate.UCDSelectLayoutUIState
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem
import com.zalrolix.ucd.utils.getFolderCardPanels
import com.zalrolix.ucd.utils.isFolderCardProduct
import com.zalrolix.ucd.utils.isHeadPhotoCutout
import com.zalrolix.ucd.utils.isJournalsProduct
import com.zalrolix.ucd.utils.isStockingProduct
import com.zalrolix.ucd.utils.isUniversalMdProduct
import com.pelvobex.corelib.model.FoldedOverlayInfo
import com.pelvobex.lib.network.responses.product.ProductDesign
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.Timer
import kotlin.concurrent.timer

/**
 * Most mutating calls launch a coroutine and return at once, so their effects reach the flows
 * after the call returns, and a call still running is cancelled with viewModelScope when the view
 * model is cleared.
 */
class UCDDesignViewModel : ViewModel() {

    val tag = "UCDDesignViewModel"

    /**
     * The repository is referenced as a single object, so its template, configurations and undo
     * history are not owned by this view model and outlive it.
     */
    val repository = UCDTemplateRepository

    private val _uiState = MutableStateFlow(UCDViewModelUIState(0))
    /**
     * Each public flow here is its private mutable flow collected eagerly into viewModelScope with
     * the private flow's starting value, so it is readable from the first moment.
     */
    val uiStateFlow = _uiState.stateIn(viewModelScope, SharingStarted.Eagerly, _uiState.value)

    /**
     * Internal, so code elsewhere in the module can write the selection and flags, as the helper
     * actions handed this view model can.
     */
    internal val _nonDataState = MutableStateFlow(UCDNonDataUIState())
    val nonDataStateFlow =
        _nonDataState.stateIn(viewModelScope, SharingStarted.Eagerly, _nonDataState.value)

    /**
     * The template collector in init replaces the template only inside a non-null value, so this
     * stays null until full data is set, as by refreshDesign or loadItemOptions.
     */
    internal val _fullData = MutableStateFlow<UCDFullData?>(null)
    val fullDataFlow = _fullData.stateIn(viewModelScope, SharingStarted.Eagerly, _fullData.value)

    /** The flows above under the names the design screens read them by. */
    val uiState get() = uiStateFlow
    val nonDataUIState get() = nonDataStateFlow
    val fullData get() = fullDataFlow

    /** The layout picker's groups (backgrounds, layouts, sentiments) of each side, made from the design by [UcdStateCollector]. */
    internal val _previewState = MutableStateFlow<UCDSelectLayoutUIState?>(null)
    val selectLayoutUIState = _previewState.stateIn(viewModelScope, SharingStarted.Eagerly, _previewState.value)

    /**
     * selectLayout sets this to Loading before its request starts.
     */
    internal val _layoutStatus = MutableStateFlow<UCDSelectLayoutDoneApiStatus?>(null)
    val layoutStatusFlow =
        _layoutStatus.stateIn(viewModelScope, SharingStarted.Eagerly, _layoutStatus.value)

    /**
     * Empty until refreshMenuBar builds the list from the full data.
     */
    internal val _menuBarState = MutableStateFlow(MenuBarUIState(emptyList()))
    val menuBarStateFlow =
        _menuBarState.stateIn(viewModelScope, SharingStarted.Eagerly, _menuBarState.value)

    /**
     * Built by refreshMenuBar from the configurations' foil colours; selectFoil moves the check
     * mark.
     */
    private val _foilItems = MutableStateFlow(emptyList<FoilItem>())
    val foilItemsFlow =
        _foilItems.stateIn(viewModelScope, SharingStarted.Eagerly, _foilItems.value)

    private val _pendingTemplate = MutableStateFlow<UCDTemplate?>(null)
    val pendingTemplateFlow =
        _pendingTemplate.stateIn(viewModelScope, SharingStarted.Eagerly, _pendingTemplate.value)

    /**
     * Written by selectSubTemplate together with the current side index.
     */
    private val _selectedSubTemplate = MutableStateFlow<UCDSubTemplate?>(null)
    val selectedSubTemplateFlow =
        _selectedSubTemplate.stateIn(viewModelScope, SharingStarted.Eagerly, _selectedSubTemplate.value)

    private val _errorState = MutableStateFlow<String?>(null)
    val errorStateFlow = _errorState.stateIn(viewModelScope, SharingStarted.Eagerly, _errorState.value)

    /**
     * saveToXmlFile sets Loading first, then the repository's answer.
     */
    private val _saveXmlState = MutableStateFlow<UCDSaveXmlApiState?>(null)
    val saveXmlStateFlow =
        _saveXmlState.stateIn(viewModelScope, SharingStarted.Eagerly, _saveXmlState.value)
    private val _magicMessageState = MutableStateFlow<String?>(null)
    val magicMessageStateFlow =
        _magicMessageState.stateIn(viewModelScope, SharingStarted.Eagerly, _magicMessageState.value)

    private val _itemAddedEvent = SingleLiveEvent<Any>()
    /**
     * The public name refers to the same event object, not a read-only view, so code holding it
     * can also post to it; the same holds for the events below.
     */
    val itemAddedEventLive = _itemAddedEvent

    private val _templateSizeEvent = SingleLiveEvent<Any>()
    val templateSizeEventLive = _templateSizeEvent

    private val _photoMergeEvent = SingleLiveEvent<Any>()
    val photoMergeEventLive = _photoMergeEvent

    private val _uploadEvent = SingleLiveEvent<Any>()
    val uploadEventLive = _uploadEvent

    private val _cutoutEvent = SingleLiveEvent<Any>()
    val cutoutEventLive = _cutoutEvent

    /** The non-data state handed to the design screen, posted when it is to be drawn again. */
    val nonDataUiUpdateEvent = SingleLiveEvent<UCDNonDataUIState>()
    val nonDataUiRefreshEvent = SingleLiveEvent<UCDNonDataUIState>()

    /** A photo picked for the non-flash upload. */
    val nonFlashPhotoEvent = SingleLiveEvent<Photo?>()

    /**
     * startCutoutProgress posts 0, stopCutoutProgress posts -1 for head-photo cutouts, and the
     * timer task in between is handed this view model.
     */
    private val _cutoutProgress = SingleLiveEvent<Int>()
    val cutoutProgressLive = _cutoutProgress

    /** Turns true once the calendar is upgraded to the bigger size ([calendarUpgradeSize]). */
    internal val _upgradeSizeState = MutableStateFlow(false)
    val upgradeSizeState: StateFlow<Boolean> = _upgradeSizeState

    /** The scale the design's texts are drawn at; the design is laid out again when it changes. */
    internal val _textScaleState = MutableStateFlow(1.0)
    val textScaleState: StateFlow<Double> = _textScaleState

    /** The latest design of each item opened in this editor (a stocking's items are checked in it before going on). */
    private val openedDesigns = HashMap<String, UCDFullData>()

    /** The calendar's themes and holidays, loaded once when the calendar editor first reads them. */
    val calendarThemes: StateFlow<List<*>?> = flow {
        // A failed or non-success answer emits null, the same value as not yet loaded; with Lazily
        // the flow body starts at the first collector and is not run again.
        emit((repository.getThemeList() as? UCDCalendarThemesApiState.Success)?.response?.items)
    }.stateIn(viewModelScope, SharingStarted.Lazily, null)
    val calendarHolidays: StateFlow<List<*>?> = flow {
        // Same pattern as the themes: a non-success answer leaves the list null.
        emit((getCalendarHolidays() as? UCDGetHolidaysApiState.Success)?.response?.holidays)
    }.stateIn(viewModelScope, SharingStarted.Lazily, null)

    /**
     * Plain fields rather than flows, so changes to them are not announced to observers.
     */
    var uploadPhoto: UploadPhoto? = null

    var selectedPhotos: List<UploadPhoto>? = null

    /** The AI sticker photos made for this design, handed in by UpdateAIPhotosEvent. */
    var aiPhotos: List<AiPhoto>? = null

    var updateTemplateSizeJob: Job? = null

    /**
     * Guards both preLoadTemplates overloads against running at once.
     */
    private var isPreLoading = false

    /**
     * A java.util.Timer whose task runs on the timer's own thread, not on the main thread.
     */
    private var progressTimer: Timer? = null

    init {
        viewModelScope.launch {
            repository.templateFlow.collect { template ->
                _fullData.update { it?.copy(ucdTemplate = template) }
            }
        }
        viewModelScope.launch {
            repository.fullDataFlow.onEach { fullData ->
                fullData?.ucdConfigurations?.itemId?.let { openedDesigns[it] = fullData }
            }.collect(UcdStateCollector(this@UCDDesignViewModel))
        }
    }

    /** A new editor starts with no selection and no undo steps of an earlier design. */
    fun initialize() {
        // Only the selection flags and undo history reset here; the current side, zoom and full
        // data keep their values.
        _nonDataState.value = UCDNonDataUIState()
        repository.resetUndoRedo()
    }

    /** The design shown is drawn again from the current one, with its menu. */
    fun refreshDesign() {
        // Copies whatever the repository holds, null included, then rebuilds the menu.
        _fullData.value = repository.fullDataFlow.value
        refreshMenuBar()
    }

    /** The server's preview of the item's design (its proof choices); callback gets it when the request gives one. */
    fun previewDesign(itemId: String, callback: (UCDPreviewResponse) -> Unit) {
        viewModelScope.launch {
            // When the repository gives no preview the callback is never called.
            repository.previewDesign(itemId)?.let(callback)
        }
    }

    /** No photo, text, logo or picture stays selected. */
    fun clearSelection() {
        // The four focus fields are cleared together; menu flags in the non-data state stay as
        // they are.
        _nonDataState.update {
            it.copy(
                currentFocusedAssetObject = null,
                currentFocusedRasterObject = null,
                currentFocusedPhotoObject = null,
                currentFocusedTextObject = null
            )
        }
    }

    /** The screen draws the current selection again, even when it did not change. */
    fun refreshSelection() {
        // A StateFlow does not emit a value equal to its current one, so the state is posted as an
        // event to force a redraw.
        nonDataUiRefreshEvent.value = _nonDataState.value
    }

    /**
     * Knows only designs collected since this view model was made.
     */
    fun isTemplateDownloaded(itemId: String): Boolean = openedDesigns.containsKey(itemId)

    fun getTemplateByItemId(itemId: String): UCDFullData? = openedDesigns[itemId]

    /** Upgrades the calendar to the bigger size; [upgradeSizeState] turns true when the server takes it. */
    fun calendarUpgradeSize() {
        viewModelScope.launch {
            runCalendarUpgradeSize(this@UCDDesignViewModel)
        }
    }

    /**
     * Counts, over all sides, the photo objects that already have both a file name and a signed
     * URL; a null template or side list gives 0. Example: sides with [file+URL, file only] and
     * [file+URL] give 2.
     */
    internal fun calculateAlreadyHasGuidSize(template: UCDTemplate?): Int {
        return template?.subTemplates?.sumOf { subTemplate ->
            subTemplate.photoObjects?.count {
                !it.file.isNullOrEmpty() && !it.signedUrl.isNullOrEmpty()
            } ?: 0
        } ?: 0
    }

    /**
     * Counts the photos with a client photo, side by side: ungrouped ones count once each and each
     * group id counts once, unless a group counted earlier on that side lists it in its
     * linkedGroups. Example: group ids 1, 1, 2, 3 and one ungrouped, the first group-1 object
     * having linkedGroups "2": group 1 counts, group 2 is linked and skipped, group 3 counts, so 2
     * + 1 = 3. A negative group id falls in neither count.
     */
    internal fun calculatePhotoCount(template: UCDTemplate?): Int {
        return template?.subTemplates?.sumOf { subTemplate ->
            val photoObjects = subTemplate.photoObjects?.filter { it.clientPhoto != null } ?: emptyList()
            // Created per side, so links across sides are not followed.
            val countedObjects = ArrayList<PhotoObject>()
            // Each photo group counts once, unless it is linked to a group that was already counted
            val groupCount = photoObjects.filter { it.groupId != null && (it.groupId ?: 0) > 0 }
                .distinctBy { it.groupId }
                .count { photoObject ->
                    val groupId = photoObject.groupId
                    // Only groups counted earlier on this side are checked, so the result follows
                    // the order in which the groups first appear.
                    val isLinked = groupId != null && groupId > 0 && countedObjects.any { counted ->
                        counted.linkedGroups?.split(",")
                            ?.mapNotNull { it.trim().toIntOrNull() }
                            ?.contains(groupId) == true
                    }
                    if (!isLinked) {
                        countedObjects.add(photoObject)
                    }
                    !isLinked
                }
            // Both a null and a zero group id mean the photo is ungrouped.
            val ungroupedCount = photoObjects.count { it.groupId == null || it.groupId == 0 }
            groupCount + ungroupedCount
        } ?: 0
    }

    internal fun isPetPortraitProduct(): Boolean {
        // False when there are no configurations.
        return repository.getConfigurations()?.isPetPortrait == true
    }

    /**
     * Finds, for each photo object, the uploaded entity whose photo id matches the id that
     * object's photo was uploaded under, and takes that entity's server file name. The template's
     * objects are changed in place and the template is then written to the local data source.
     */
    internal suspend fun photoToPhotoObject(
        template: UCDTemplate?,
        uploadPhotos: List<UCDUploadPhotoEntity>,
        cartId: String?,
        itemId: String?
    ) {
        template?.subTemplates?.forEach { subTemplate ->
            subTemplate.photoObjects?.forEach { photoObject ->
                val uploadEntity = uploadPhotos.firstOrNull { entity ->
                    if (UCDProductType.getUCDProductType("") != UCDProductType.FPA &&
                        !UCDApiRepositoryWrapper.isFpaApp()
                    ) {
                        val clientPhotoId = photoObject.clientPhoto?.id
                        // A photo cut out of its background is uploaded under its own id with a
                        // suffix, so it matches the cutout upload, not the original.
                        val photoId = if (photoObject.needCutOutBg()) {
                            clientPhotoId + "_cut"
                        } else {
                            clientPhotoId ?: ""
                        }
                        // The id joins the cart, item, photo id and the object's id, so the same
                        // photo in two slots matches two different entities.
                        entity.photoId == ImageUploadManager.generateUploadPhotoId(
                            cartId.orEmpty(),
                            itemId.orEmpty(),
                            photoId,
                            photoObject.id.toString()
                        )
                    } else {
                        // In the FPA case the upload id comes from FPASelectPhoto, built from the
                        // same cart, item and object ids.
                        val fpaUploadPhoto = photoObject.clientPhoto?.let {
                            FPASelectPhoto.toUploadPhoto(it, cartId.orEmpty(), itemId.orEmpty(), photoObject.id.toString())
                        }
                        val photoId = if (photoObject.needCutOutBg()) {
                            fpaUploadPhoto?.let { FPASelectPhoto.getCutoutUploadId(it) }
                        } else {
                            fpaUploadPhoto?.photoID ?: ""
                        }
                        entity.photoId == photoId
                    }
                }
                if (uploadEntity != null) {
                    photoObject.file = uploadEntity.fname
                    // Photos in a group share one file: objects of the same group, and those whose
                    // linkedGroups list this group, on the same side get the file too.
                    if ((photoObject.groupId ?: 0) > 0) {
                        // Share the file with photos of the same group or of a group linked to it
                        subTemplate.photoObjects?.forEach { other ->
                            if (photoObject.groupId == other.groupId) {
                                other.file = photoObject.file
                            } else if (other.linkedGroups?.split(",")
                                    ?.mapNotNull { it.trim().toIntOrNull() }
                                    ?.contains(photoObject.groupId) == true
                            ) {
                                other.file = photoObject.file
                            }
                        }
                    }
                }
            }
        }
        // Called even when no entity matched, so the stored template reflects the current objects.
        repository.localDataSource.updateTemplate(template)
    }

    /**
     * Tries up to three times, each time after waiting 200 ms, to see whether enough photos are
     * uploaded, tracking each try; onMerge gets the entities on success and onFailed runs after
     * three misses, so a failure is reported roughly 600 ms plus the queries' time after the call.
     */
    internal suspend fun retryPhotoMerge(
        cartId: String?,
        itemId: String?,
        templatePhotoSize: Int,
        alreadyHasGuidSize: Int,
        onFailed: () -> Unit,
        onMerge: suspend (List<UCDUploadPhotoEntity>) -> Unit
    ) {
        // Up to three attempts until every template photo has an uploaded file
        repeat(3) { retryCount ->
            delay(200L)
            val uploadPhotos = repository.getUploadEntities(cartId.orEmpty(), itemId.orEmpty())
            TrackRepository.trackClientEventWithParams(
                "mergeUcdPhotoRetry",
                hashMapOf(
                    "cartId" to cartId,
                    "itemId" to itemId,
                    "retryCount" to (retryCount + 1).toString(),
                    "uploadPhotoSize" to uploadPhotos.size.toString(),
                    "templatePhotoSize" to templatePhotoSize.toString()
                ),
                null
            )
            // Example: a template needing 5 photos, 2 of which already have files, and 3 upload
            // entities gives 3 + 2 >= 5, so the merge runs on the first try.
            if (uploadPhotos.size + alreadyHasGuidSize >= templatePhotoSize) {
                onMerge(uploadPhotos)
                // repeat is inline, so this return leaves retryPhotoMerge itself and onFailed is
                // not reached.
                return
            }
        }
        onFailed()
    }

    fun addItemToCart(
        itemId: String,
        designId: String? = null,
        quantity: Int? = null,
        productId: String? = null,
        sku: String?,
        source: String?,
        pageCount: Int? = 0,
        extraInfo: String? = null,
        finishCallback: (Boolean) -> Unit = {}
    ) {
        viewModelScope.launch {
            // The work is done by addItemToCartInternal; the result comes back only through
            // finishCallback, whose default does nothing.
            addItemToCartInternal(
                this@UCDDesignViewModel,
                itemId,
                designId,
                quantity,
                productId,
                sku,
                source,
                pageCount,
                extraInfo,
                finishCallback
            )
        }
    }

    fun generateQRCode(
        url: String,
        color: String,
        offsetX: Int? = 0,
        offsetY: Int? = 0,
        assetsObject: AssetsObject? = null,
        subTemplate: UCDSubTemplate? = null
    ) {
        viewModelScope.launch {
            // The action takes its arguments in its own order (offsetX, subTemplate, assetsObject,
            // offsetY), so a change to either signature must keep these positions matched.
            GenerateQrCodeAction(
                this@UCDDesignViewModel,
                url,
                color,
                offsetX,
                subTemplate,
                assetsObject,
                offsetY
            ).execute()
        }
    }

    fun updateIndesignTextObject(textObject: TextObject?, updateMap: Boolean = true) {
        viewModelScope.launch {
            // A null text object launches nothing to save.
            textObject?.let { repository.updateIndesignTextObject(it, updateMap) }
        }
    }

    fun updateSelectPhoto(
        photo: Photo?,
        faceResult: WDFaceResult?,
        selectedUploadPhoto: UploadPhoto? = null,
        isReplace: Boolean = false,
        completeCallback: () -> Unit = {}
    ) {
        viewModelScope.launch {
            // The helper takes its arguments in a different order from this method's;
            // completeCallback is handed through for it to call.
            ucdDesignUpdateSelectPhoto2(
                selectedUploadPhoto,
                photo,
                completeCallback,
                faceResult,
                isReplace
            )
        }
    }

    fun updateTextObject(textObject: TextObject?, updateMap: Boolean = true, isRepeat: Boolean = false) {
        viewModelScope.launch {
            // isRepeat is passed through; a null text object does nothing.
            textObject?.let { updateTextObjectInternal(it, updateMap, isRepeat) }
        }
    }

    /** The chosen sentiment's text takes the place of the text with its id on its side. */
    fun selectSentiment(option: UCDSelectLayoutItem.UCDSentimentOption) {
        updateTextObject(option.textObject)
    }

    /** The chosen phone case size's id becomes the design's option id. */
    fun selectCaseSize(optionId: String?) {
        viewModelScope.launch {
            repository.updateConfigurations(null) { it.copy(optionId = optionId) }
        }
    }

    fun isStockingProduct(): Boolean {
        // Called on the possibly null configurations, so the extension decides the null case.
        return repository.getConfigurations().isStockingProduct()
    }

    /**
     * Blocks the calling thread until the repository's delete returns its result.
     */
    fun deletePhoto(photo: UploadPhoto?): Int? {
        var deletePhoto: Int? = 0
        runBlocking {
            // For a null photo this assigns null, so the method returns null rather than the
            // starting 0.
            deletePhoto = photo?.let { repository.deletePhoto(it) }
        }
        return deletePhoto
    }

    fun getSelectedPhoto(): PhotoObject? {
        return _nonDataState.value.currentFocusedPhotoObject
    }

    fun setUiStateFlag(value: Boolean) {
        // Sets only isShowEditMenu; the rest of the UI state is copied unchanged.
        _uiState.update {
            it.copy(
                isShowEditMenu = value
            )
        }
    }

    fun setNonDataFlag(value: Boolean?) {
        // Sets only isShowQRCodeMenu, which may be null.
        _nonDataState.update {
            it.copy(
                isShowQRCodeMenu = value
            )
        }
    }

    fun updateUcdTemplateEffects(effects: UUCDEffects?, fpaTemplateId: Int?) {
        viewModelScope.launch {
            updateUcdTemplateEffectsInternal(effects, fpaTemplateId)
        }

    }

    fun deleteTextObject(
        object_: TextObject?,
        onDone: () -> Unit = {},
    ) {
        viewModelScope.launch {
            // With a null text object nothing runs, onDone included.
            object_?.let { DeleteTextObjectAction(this@UCDDesignViewModel, it, onDone).execute() }
        }
    }

    fun resetPhotoObject(photoObject: PhotoObject?, onDone: () -> Unit) {
        viewModelScope.launch {
            // The block is invoked with the launched coroutine's scope; a null photo object means
            // onDone is never called.
            photoObject?.let { ResetPhotoObjectBlock(this@UCDDesignViewModel, it, onDone).invoke(this) }
        }
    }

    fun resetTextObject(textObject: TextObject?, onDone: () -> Unit) {
        viewModelScope.launch {
            // As for photos, a null text object means onDone is never called.
            textObject?.let { ResetTextObjectBlock(this@UCDDesignViewModel, it, onDone).invoke(this) }
        }
    }

    fun isSupportMagicMessage(
        object_: TextObject?,
        callback: (Boolean) -> Unit,
    ) {
        viewModelScope.launch {
            // The text object is handed on as given, null included.
            SupportMagicMessageCheck(
                callback,
                this@UCDDesignViewModel, object_
            ).invoke()
        }
    }

    fun magicMessage(
        message: String,
        itemId: String,
        layoutId: String,
        previousMsg: String,
        callback: (UCDMagicMessageResponse?) -> Unit
    ) {
        viewModelScope.launch {
            // The callback is called with null too, when the repository returns no message.
            callback(repository.getMagicMessage(message, itemId, layoutId, previousMsg))
        }
    }

    /** The side becomes the selected and current one (its id), as a page switch does. */
    fun selectSubTemplate(subTemplate: UCDSubTemplate?) {
        _selectedSubTemplate.value = subTemplate
        // The side's id, not its list position, becomes the current side; a null side or id
        // changes only the selected side.
        subTemplate?.id?.let { updateCurrentSubTemplate(it) }
    }

    /** The slot takes the replacement photo object (its photo and edits), as one undo step. */
    fun replacePhoto(photoObject: PhotoObject?) {
        viewModelScope.launch {
            // The slot's object and its own client photo are both handed over.
            photoObject?.let { repository.replacePhotoObject(it.clientPhoto, it) }
        }
    }

    /** The edited text is saved into its side of the design (an undo step), then onDone runs. */
    fun handleTextObject(textObject: TextObject?, onDone: () -> Unit) {
        viewModelScope.launch {
            // updateMap and isRepeat are both true here; onDone runs after the update returns, and
            // also when the text object is null.
            textObject?.let { updateTextObjectInternal(it, true, true) }
            onDone()
        }
    }

    /**
     * The item's options (menu items, foil colours) are made from its design: the one opened here
     * for the item, else the current one.
     */
    fun loadItemOptions(itemId: String) {
        (openedDesigns[itemId] ?: repository.fullDataFlow.value)?.let { _fullData.value = it }
        refreshMenuBar()
    }

    fun updateSubTemplate(template: UCDSubTemplate?) {
        // Read only for the log line.
        val isTempItem = _fullData.value?.ucdConfigurations?.flags?.isTempItem
        Log.d(tag, "updateSubTemplate is_temp_item = $isTempItem")
        viewModelScope.launch {
            repository.updateSubTemplate(template)
        }
    }

    fun startCutoutProgress() {
        // With no configured duration, 30 is used.
        val progressDuration = repository.getConfigurations()?.imageProcessingConfig?.progressDuration ?: 30
        // Example: a duration of 30 gives 100.0 / 30 * 100 = 333.3, so a 333 ms period. A duration
        // of 0 gives infinity, which toLong turns into Long.MAX_VALUE; a negative one gives a
        // negative period, which Timer rejects with IllegalArgumentException.
        val progressInterval = (100.0 / progressDuration * 100L).toLong()
        _cutoutProgress.postValue(0) // reset to start position
        // Cancelling first keeps a single timer running when progress is restarted.
        progressTimer?.cancel()
        // The timer starts with no initial delay, so the first tick comes at once, on the timer's
        // thread.
        progressTimer = timer(period = progressInterval) {
            CutoutProgressTimerTask(this@UCDDesignViewModel).run()
        }
    }

    fun stopCutoutProgress() {
        // Stop and finish always cancel the timer; the stop and finish progress is sent only for
        // head-photo cutout configurations.
        progressTimer?.cancel()
        progressTimer = null
        if (repository.getConfigurations().isHeadPhotoCutout()) {
            _cutoutProgress.postValue(-1)
        }
    }

    fun finishCutoutProgress() {
        // As in stop, the timer ends before the finishing action is launched.
        progressTimer?.cancel()
        progressTimer = null
        if (repository.getConfigurations().isHeadPhotoCutout()) {
            viewModelScope.launch {
                // The finishing action runs only for head-photo cutout configurations.
                FinishCutoutProgressAction(this@UCDDesignViewModel).execute()
            }
        }
    }

    override fun onCleared() {
        // The Timer thread is not tied to viewModelScope, so it would keep running after the view
        // model is cleared unless cancelled here.
        progressTimer?.cancel()
        progressTimer = null
        super.onCleared()
    }

    fun selectLayout(smartDesignId: Int, productId: String?, templateId: String?) {
        // Set before the request is launched, so observers see Loading from the moment of the
        // call.
        _layoutStatus.update {
            UCDSelectLayoutDoneApiStatus.Loading
        }
        viewModelScope.launch {
            selectLayoutInternal(
                this@UCDDesignViewModel, productId, templateId, smartDesignId
            )
        }
    }

    fun shrinkEnlargeSubTemplate(isShrink: Boolean, subTemplate: UCDSubTemplate?) {
        viewModelScope.launch {
            // The helper takes the side first and the shrink flag last.
            shrinkEnlargeSubTemplateInternal(subTemplate, this@UCDDesignViewModel, isShrink)
        }
    }

    fun updateTemplate(template: UCDTemplate?) {
        viewModelScope.launch {
            updateTemplateInternal(template)
        }
    }

    fun getTemplate(
        itemId: String,
        selectProduct: ProductDesign,
        source: String,
        callback: (ProductDesign?) -> Unit
    ) {
        viewModelScope.launch {
            // The helper receives the callback and this view model; the result reaches the caller
            // only through the callback.
            getTemplateInternal(
                selectProduct, itemId, source,
                this@UCDDesignViewModel, callback
            )
        }
    }

    /**
     * As getTemplate, but the fetched template is handed to callback as full data (or null) for the
     * caller to make the design, instead of being stored here.
     */
    fun fetchTemplate(
        itemId: String,
        selectProduct: ProductDesign,
        source: String,
        callback: (UCDFullData?) -> Unit
    ) {
        viewModelScope.launch {
            fetchTemplateInternal(selectProduct, itemId, source, callback)
        }
    }

    fun markUndoCheckpoint() {
        // The checkpoint is a time on the shared UCDUndoRedoManager, so it holds for any reader of
        // the manager, then undo and redo are recomputed for the current side.
        UCDUndoRedoManager.checkpointTime = System.currentTimeMillis()
        updateUndoRedoState(uiStateFlow.value.currentSubTemplate)
    }

    fun updateUndoRedoState(subTemplateId: Int) {
        viewModelScope.launch {
            updateUndoRedoStateInternal(subTemplateId)
        }
    }

    fun undo() {
        viewModelScope.launch {
            undoInternal(this@UCDDesignViewModel)
        }
    }

    /** Drops every undo and redo step, then runs [onDone]. */
    fun resetUndoRedo(onDone: () -> Any?) {
        repository.resetUndoRedo()
        // onDone runs at once, in the caller's thread, after the reset.
        onDone()
    }

    fun clearUndoCheckpoint() {
        // -1 is the value that marks no checkpoint.
        UCDUndoRedoManager.checkpointTime = -1L
        updateUndoRedoState(uiStateFlow.value.currentSubTemplate)
    }

    fun redo() {
        viewModelScope.launch {
            redoInternal()
        }
    }

    fun updateCurrentSubTemplate(
        index: Int,
        isUnFold: Boolean = false
    ) {
        // Journals only move the current side: the focused photo, unfold state and menu are left
        // as they are.
        if (repository.getConfigurations().isJournalsProduct()) {
            viewModelScope.launch {
                _uiState.update { it.copy(currentSubTemplate = index) }
            }
            updateUndoRedoState(index)
        } else {
            val newState = _uiState.value.copy(
                currentSubTemplate = if (isUnFold) -1 else index,
                isUnfolded = isUnFold
            )
            _uiState.update { newState }
            // A side switch drops the photo selection, as that photo belongs to the side left.
            _nonDataState.update {
                it.copy(
                    currentFocusedPhotoObject = null
                )
            }
            updateUndoRedoState(index)
            refreshMenuBar()
        }
    }

    fun updateCurrentSubTemplateByCaption(index: Int, caption: String, isUnFold: Boolean) {
        if (isUnFold) {
            // Example: a folder card with 4 panels gives index 3. updateCurrentSubTemplate then
            // sets -1 for non-journal products, so this index reaches only the undo state, or the
            // current side of journals.
            val newIndex = if (fullDataFlow.value.isFolderCardProduct()) {
                fullDataFlow.value.getFolderCardPanels().size.minus(1)
            } else index
            updateCurrentSubTemplate(newIndex, true)
        } else {
            // The "Inside" caption is looked up among the folder card panels and checked before
            // the journal case, so it wins on any product.
            if (caption == "Inside") {
                val pageId =
                    fullDataFlow.value.getFolderCardPanels().firstOrNull { it.caption == caption }?.id
                pageId?.let {
                    updateCurrentSubTemplate(it.toInt())
                }
            } else if (fullDataFlow.value?.ucdConfigurations.isJournalsProduct()) {
                viewModelScope.launch {
                    _uiState.update { it.copy(currentSubTemplate = index) }
                }
            } else {
                // Otherwise the side with that caption becomes current by its id; with no match
                // nothing changes but the menu.
                val pageId =
                    fullDataFlow.value?.ucdTemplate?.subTemplates?.firstOrNull { it.caption == caption }?.id
                pageId?.let {
                    updateCurrentSubTemplate(it.toInt())
                }
            }
        }
        // Runs in every branch, so after updateCurrentSubTemplate the menu can be built twice.
        refreshMenuBar()
    }

    fun updateRepeatTextObject(subTemplate: UCDSubTemplate?, textObject: TextObject?) {
        viewModelScope.launch {
            updateRepeatTextObjectInternal(subTemplate, this@UCDDesignViewModel, textObject)
        }
    }

    /** The texts go back to their own scale (the editor closed with nothing selected). */
    fun resetTextState() {
        _textScaleState.value = 1.0
    }

    /** The calendar's arrange-pages tip, as the bottom menu's arrange item shows it. */
    fun showSortPageDialog(context: Context, fragmentManager: FragmentManager) {
        AlertDialog.Builder(context)
            .setTitle(R.string.cal_TXT_TITLE_ARRANGEPAGES)
            .setMessage(R.string.CAL_TEXT_ARRANGEPAGES_TIPS_INPORTRAIT)
            .setPositiveButton(R.string.cal_TXT_OK, DialogDismissListener(0))
            .create().show()
    }

    /**
     * Another name for setZoomLevel.
     */
    fun updateClientScale(level: Double) = setZoomLevel(level)

    fun setZoomLevel(level: Double) {
        // The zoom is kept as clientScale in the UI state.
        _uiState.update {
            it.copy(
                clientScale = level
            )
        }
    }

    fun setSelectedText(textObject: TextObject?) {
        // Selecting a text clears all other focus fields.
        _nonDataState.update {
            it.copy(
                currentFocusedAssetObject = null,
                currentFocusedRasterObject = null,
                currentFocusedPhotoObject = null,
                currentFocusedTextObject = textObject
            )
        }
    }

    fun setSelectedPhoto(photoObject: PhotoObject?) {
        // Unlike setSelectedText, the focused text object is left as it is.
        _nonDataState.update {
            it.copy(
                currentFocusedAssetObject = null,
                currentFocusedRasterObject = null,
                currentFocusedPhotoObject = photoObject
            )
        }
    }

    fun deleteRaster(raster: IRaster?) {
        viewModelScope.launch {
            raster?.let { DeleteRasterAction(this@UCDDesignViewModel, it).execute() }
        }
    }

    fun setSelectedRaster(raster: IRaster?) {
        _nonDataState.update {
            // A null raster clears only the raster focus; a raster clears the asset and photo
            // focus but not the text.
            if (raster == null) {
                it.copy(currentFocusedRasterObject = null)
            } else {
                it.copy(currentFocusedAssetObject = null, currentFocusedRasterObject = raster, currentFocusedPhotoObject = null)
            }
        }
    }

    fun setSelectedAsset(assetsObject: AssetsObject?) {
        // The text focus is left as it is here too.
        _nonDataState.update {
            it.copy(
                currentFocusedAssetObject = assetsObject,
                currentFocusedRasterObject = null,
                currentFocusedPhotoObject = null
            )
        }
    }

    fun preLoadTemplates(itemId: String) {
        // isPreLoading stops a second preload from starting while one is running. Each overload
        // clears it when its work ends.
        if (isPreLoading) return
        isPreLoading = true
        // MainScope rather than viewModelScope, so the preload is not cancelled when the view
        // model is cleared; a new scope is made on each call.
        MainScope().launch {
            preLoadTemplatesInternal(this@UCDDesignViewModel, itemId)
            isPreLoading = false
        }
    }

    fun preLoadTemplates(
        itemId: String,
        productId: String,
        source: String,
        designerIdList: List<String>
    ) {
        // Shares the same flag as the other overload, so either one blocks the other while
        // running.
        if (isPreLoading) return
        isPreLoading = true
        MainScope().launch {
            preLoadTemplatesFromDesignersInternal(
                designerIdList, productId, itemId, source
            )
            isPreLoading = false
        }
    }

    fun showUploadProgress(
        context: Context,
        parentFragmentManager: FragmentManager,
        photos: List<String>? = null,
    ) {
        viewModelScope.launch {
            // The coroutine object is given this view model, the photos, and the fragment manager
            // and context to show the progress with.
            UploadProgressCoroutine(this@UCDDesignViewModel, photos, parentFragmentManager, context).run()
        }
    }

    fun mergeUploadPhotoToTemplate(
        photo: List<String>? = null,
        showLoadingCallback: (Boolean) -> Unit = {},
        mergerErrorCallback: () -> Unit = {}
    ) {
        viewModelScope.launch {
            // Loading and merge errors are reported only through the two callbacks, whose defaults
            // do nothing.
            mergeUploadPhotoToTemplateInternal(
                this@UCDDesignViewModel,
                showLoadingCallback,
                photo,
                mergerErrorCallback
            )
        }
    }

    fun updatePhotoObj(
        object_: PhotoObject?,
        updateMap: Boolean = true,
    ) {
        viewModelScope.launch {
            // Unlike the text methods, a null object is handed to the coroutine object as given.
            UpdatePhotoObjCoroutine(object_, updateMap).run()
        }
    }

    /** The photo goes back into the design as it is given (the photo editor's cancel), then onDone runs. */
    fun editPhotoObject(photoObject: PhotoObject?, onDone: () -> Unit) {
        viewModelScope.launch {
            // updateMap is false here, unlike the default of updatePhotoObj.
            UpdatePhotoObjCoroutine(photoObject, false).run()
            onDone()
        }
    }

    /**
     * updateMap defaults to false here, while the photo and text updates default to true.
     */
    fun updateAssetObject(
        object_: AssetsObject?,
        editMode: ObjectEditMode,
        updateMap: Boolean = false,
    ) {
        viewModelScope.launch {
            updateAssetObjectInternal(this@UCDDesignViewModel, object_, editMode, updateMap)
        }
    }

    fun addTextObject(
        type: Int,
        textObject: TextObject?,
        onAddComplete: (() -> Unit),
    ) {
        viewModelScope.launch {
            // With a null text object, onAddComplete is never called.
            textObject?.let { repository.saveTextObject(type, it, onAddComplete) }
        }
    }

    fun setFoldedOverlayInfo(foldedOverlayInfo: FoldedOverlayInfo?) {
        _uiState.update {
            it.copy(
                foldedOverlayInfo = foldedOverlayInfo
            )
        }
    }

    fun updateCustomConfig(itemId: String, block: CustomConfigBlock) {
        viewModelScope.launch {
            updateCustomConfigInternal(this@UCDDesignViewModel, itemId, block)
        }
    }

    fun setNonDataFlagValue(value: Boolean) {
        // Sets only showEditLogoMenu.
        _nonDataState.update {
            it.copy(
                showEditLogoMenu = value
            )
        }
    }

    fun autoSaveToXmlFile(itemId: String, selectSource: String?, delay: Long = 3000L) {
        // A design opened from the cart is not auto-saved.
        if (selectSource == "cart") {
            Log.d(tag, "autoSaveToXmlFile return from = cart")
            return
        }
        viewModelScope.launch {
            // Named in full because the parameter called delay hides the imported function. Calls
            // are not merged: each one launches its own delayed save.
            kotlinx.coroutines.delay(delay)
            repository.autoSaveToXmlFile(itemId)
        }
    }

    fun saveToXmlFile(itemId: String) {
        // Set before the launch, so Loading shows from the moment of the call.
        _saveXmlState.value = UCDSaveXmlApiState.Loading
        viewModelScope.launch {
            _saveXmlState.value = repository.saveToXmlFile(itemId)
        }
    }

    fun changeUcdTemplateSize(
        itemId: String,
        oldDesignId: String,
        newSize: String,
        fpaProductId: String,
        callback: ChangeSizeCallback,
    ) {
        viewModelScope.launch {
            // The result reaches the caller only through the ChangeSizeCallback.
            changeUcdTemplateSizeInternal(
                this@UCDDesignViewModel,
                itemId,
                oldDesignId,
                newSize,
                fpaProductId,
                callback
            )
        }
    }

    fun updateFullData(data: UCDFullData?) {
        viewModelScope.launch {
            UpdateFullData(this@UCDDesignViewModel, data).run()
        }
    }

    fun initTemplate(itemId: String, initCustom: Boolean = true, callback: (UCDFullData?) -> Unit = {}) {
        viewModelScope.launch {
            // The callback is handed to the repository's initTemplate, with initCustom defaulting
            // to true.
            repository.initTemplate(itemId, initCustom, callback)
        }
    }

    fun applyFaceEditInfo(fullData: UCDFullData?) {
        // Null full data launches nothing.
        fullData?.let {
            viewModelScope.launch {
                applyFaceEditInfoInternal(it)
            }
        }
    }

    fun currentSubTemplate(): UCDSubTemplate? = getCurrentSubTemplate()

    fun getCurrentSubTemplate(): UCDSubTemplate? {
        // Matches the current side index against side ids of the repository's template, so it
        // returns null when no side has that id, as after an unfold set it to -1 unless a side has
        // id -1.
        return repository.getTemplate()?.subTemplates?.find {
            it.id == uiStateFlow.value.currentSubTemplate
        }
    }

    /**
     * True when the design's edit info differs from the initial design or any undo stack has
     * steps; false when either design is missing. Redo stacks are not checked.
     */
    fun hasUndoChanges(): Boolean {
        val newFullData = _fullData.value ?: return false
        val oldFullData = UCDUndoRedoManager.initialFullData ?: return false
        if (!oldFullData.isEditInfoSame(newFullData)) {
            return true
        }
        return UCDUndoRedoManager.undoStacks.values.any { it.isNotEmpty() }
    }

    fun clearTemplateCache() {
        // Clears the repository's full data, not the full data held here.
        repository._ucdFullData.update { null }
    }

    fun findNearestPhotoObject(): PhotoObject? {
        // Here the current side index is used as a position in the side list; -1 or any value out
        // of range gives null.
        val currentIndex = uiStateFlow.value.currentSubTemplate
        val subTemplates = fullDataFlow.value?.ucdTemplate?.subTemplates
        if (subTemplates.isNullOrEmpty() || currentIndex !in subTemplates.indices) {
            return null
        }
        // Pick the photo object with positive x and y that is closest to the origin.
        return subTemplates[currentIndex].photoObjects?.filter {
            (it.x ?: 0.0) > 0.0 && (it.y ?: 0.0) > 0.0
        }?.minByOrNull {
            (it.x ?: 0.0) * (it.x ?: 0.0) + (it.y ?: 0.0) * (it.y ?: 0.0)
        }
    }

    fun refreshMenuBar() {
        val items = mutableListOf<MenuBarItem>()
        if (fullDataFlow.value != null) {
            // Undo and redo are shown unless the undo feature is false, and then still for
            // universal MD products; a missing feature flag counts as shown.
            if (fullDataFlow.value?.ucdConfigurations?.features?.undo == false) {
                if (fullDataFlow.value?.ucdConfigurations.isUniversalMdProduct()) {
                    items.add(
                        MenuBarItem(
                            MenuBarType.Undo,
                            R.drawable.ucd_undo,
                            ResHelper.getString(R.string.ucd_undo)
                        )
                    )
                    items.add(
                        MenuBarItem(
                            MenuBarType.Redo,
                            R.drawable.ucd_redo,
                            ResHelper.getString(R.string.ucd_redo),
                            true
                        )
                    )
                }
            } else {
                items.add(
                    MenuBarItem(
                        MenuBarType.Undo,
                        R.drawable.ucd_undo,
                        ResHelper.getString(R.string.ucd_undo)
                    )
                )
                items.add(
                    MenuBarItem(
                        MenuBarType.Redo,
                        R.drawable.ucd_redo,
                        ResHelper.getString(R.string.ucd_redo),
                        true
                    )
                )
            }
        }
        if (fullDataFlow.value != null) {
            // A missing addable setting counts as 1.
            val addable = fullDataFlow.value?.ucdConfigurations?.ucdConfig?.textSlot?.addable ?: 1
            var isEnable = addable == 1
            if (addable == 1) {
                // On a licensed design, add text is left out while the current side is 1.
                isEnable = if ((_fullData.value?.ucdConfigurations?.flags?.isLicensedDesign ?: 0) == 1) {
                    _uiState.value.currentSubTemplate != 1
                } else {
                    true
                }
            }
            if (isEnable) {
                items.add(
                    MenuBarItem(
                        MenuBarType.AddText,
                        R.drawable.add_text,
                        ResHelper.getString(R.string.ucd_add_text),
                        true
                    )
                )
            }
        }
        if (fullDataFlow.value?.ucdConfigurations?.flags?.addLogo == true) {
            // Inserted at position 2 at most, after undo and redo when they are present. Example:
            // [Undo, Redo, AddText] becomes [Undo, Redo, AddLogo, AddText]; with only [AddText],
            // the logo goes after it at position 1.
            val index = Comparators.min(items.size, 2)
            items.add(
                index,
                MenuBarItem(
                    MenuBarType.AddLogo,
                    R.drawable.ucd_add_logo,
                    ResHelper.getString(R.string.ucd_add_logo),
                    true
                )
            )
        }
        // Read from the repository's template by side id, as getCurrentSubTemplate does.
        val currentSubTemplate = getCurrentSubTemplate()
        if (currentSubTemplate?.isCustomBackgroundColorEnable(
                repository.getConfigurations()
            ) == true
        ) {
            // Inserted at the same position as the logo, so it comes ahead of it: [Undo, Redo,
            // CustomColors, AddLogo, AddText].
            val index = Comparators.min(items.size, 2)
            items.add(
                index,
                MenuBarItem(
                    MenuBarType.CustomColors,
                    R.drawable.ucd_custom_colors,
                    ResHelper.getString(R.string.ucd_custom_colors),
                    true
                )
            )
        }
        val addQrCode = fullDataFlow.value?.ucdConfigurations?.flags?.addQrCode
        // With the not-on-back setting, the QR item needs a current side that is not a back; with
        // no current side it is left out.
        if (addQrCode == ADDQRCODE.ALL_SIDE_SUPPORT.type ||
            (addQrCode == ADDQRCODE.NOT_SUPPORT_ON_BACK.type && currentSubTemplate?.isBack() == false)) {
            items.add(
                MenuBarItem(
                    MenuBarType.AddQRCODE,
                    R.drawable.ic_qrcode,
                    ResHelper.getString(R.string.ucd_add_qr),
                    true
                )
            )
        }
        if (fullDataFlow.value?.ucdConfigurations?.ucdConfig?.zoom == 1) {
            // The zoom item has no icon and an empty title.
            items.add(MenuBarItem(MenuBarType.ZOOM, null, ""))
        }
        _menuBarState.update {
            // The whole list is replaced, not merged with the earlier one.
            MenuBarUIState(items)
        }
        // The undo and redo state is recomputed for the current side on each rebuild.
        updateUndoRedoState(uiStateFlow.value.currentSubTemplate)
        _foilItems.update {
            val foilStampColorId = fullDataFlow.value?.ucdConfigurations?.foilStampColorId
            // A foil is checked when its id equals the configured stamp colour id; no foil colours
            // give an empty list.
            fullDataFlow.value?.ucdConfigurations?.foilColors?.map { foil ->
                FoilItem(
                    isChecked = foilStampColorId == foil.id,
                    foilIcon = foil.icon,
                    foilImage = foil.path,
                    id = foil.id,
                    caption = foil.caption,
                    title = foil.title,
                    subtitle = foil.subtitle
                )
            } ?: emptyList()
        }
    }

    fun selectColor(color: String) {
        viewModelScope.launch {
            // The current side's id is passed even when there is no current side, as null.
            repository.updateBackgroundColor(currentSubTemplate()?.id, color)
        }
    }

    fun selectFoil(foilItem: FoilItem) {
        // The check mark moves at once in the list; the configuration is updated later in the
        // coroutine, and a foil sharing the chosen id is checked as well.
        _foilItems.update {
            it.map { f ->
                f.copy(isChecked = f.id == foilItem.id)
            }
        }
        viewModelScope.launch {
            repository.updateConfigurations(null) { it.copy(foilStampColorId = foilItem.id) }
        }
    }

    fun selectRaster(raster: RasterObject?) {
        viewModelScope.launch {
            // A null raster launches nothing to update.
            raster?.let { repository.updateRasterObject(it) }
        }
    }

    /**
     * Null when there are no configurations.
     */
    fun getEmbroideryColors() = repository.getConfigurations()?.embroideryColors

    /** The photos' uploads are done: their server names go into the design, which is saved (source: where the editor was opened from). */
    fun saveUploadPhoto(source: String?) {
        viewModelScope.launch {
            // The helper is given this view model and the source.
            saveUploadPhotoInternal(this@UCDDesignViewModel, source)
        }
    }

    /** The side takes the back design type (the style of its back). */
    fun selectBackDesignType(backDesignType: String, subTemplateId: Int) {
        viewModelScope.launch {
            // Without a template nothing changes.
            val template = repository.getTemplate() ?: return@launch
            // Only the side with the given id is copied with the new type; the others are kept as
            // they are.
            repository.updateTemplate(template.copy(subTemplates = template.subTemplates?.map {
                if (it.id == subTemplateId) it.copy(backDesignType = backDesignType) else it
            }), true)
        }
    }

    fun updateAssetObjectEffects(effects: UUCDEffects?, objectId: Int?) {
        viewModelScope.launch {
            // The repository finds the asset object by its id.
            repository.updateAssetObjectEffects(effects, objectId)
        }
    }

    /** Every photo of the side gets these effects. */
    fun updatePhotoObjectEffects(effects: UUCDEffects?, subTemplateId: Int?) {
        viewModelScope.launch {
            UpdatePhotoObjectEffectsCoroutine(effects, subTemplateId).run()
        }
    }

    /** Adds the designs of the items (each from the local database) to the cart in one request. */
    fun batchAddItemToCard(itemIds: List<*>, finishCallback: (AddToCartResponse) -> Unit) {
        viewModelScope.launch {
            runBatchAddItemToCard(this@UCDDesignViewModel, itemIds, finishCallback)
        }
    }

    /** The calendar's design before its changes is kept to go back to; without one nothing is kept. */
    fun calendarUpdateUndoRedoFullData(fullData: UCDFullData?) {
        fullData ?: return
        viewModelScope.launch {
            // The design is kept through runCalendarUpdateUndoRedoFullData, in the coroutine.
            runCalendarUpdateUndoRedoFullData(fullData)
        }
    }

    fun calendarSaveChanges(callback: () -> Unit) {
        viewModelScope.launch {
            // The callback is handed to the save; whether and when it runs depends on
            // runCalendarSaveChanges.
            runCalendarSaveChanges(callback)
        }
    }

    fun calendarDiscardChanges(callback: () -> Unit) {
        viewModelScope.launch {
            // The discard is given this view model and the callback.
            runCalendarDiscardChanges(this@UCDDesignViewModel, callback)
        }
    }

    /** Checks the uploaded logo for text too small to print; callback gets the answer. */
    fun detectUUCDPhoto(cutOutBackground: Boolean, uploadResult: UUCDPhotoUploadResult, callback: UUCDDetectPhotoResponseHandler) {
        viewModelScope.launch {
            // The action gets the cutout flag and the upload result, and answers through the
            // handler.
            DetectUucdPhotoAction(this@UCDDesignViewModel, cutOutBackground, uploadResult, callback).execute()
        }
    }

    fun insertTemplateAndConfig(
        userId: String,
        template: UCDTemplate?,
        ucdConfigurations: UCDConfigurations?,
        callback: (Any?) -> Unit
    ) {
        viewModelScope.launch {
            // userId is passed as the repository's templateId argument.
            repository.insertTemplateAndConfig(
                templateId = userId, template = template, configuration = ucdConfigurations, callback = callback
            )
        }
    }
}
