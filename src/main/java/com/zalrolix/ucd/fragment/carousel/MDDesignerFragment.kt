package com.zalrolix.ucd.fragment.carousel

import android.animation.Animator
import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zalrolix.fpa.helper.AIPosterHelper
import com.zalrolix.fpie.R
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.helper.SimpleSelectPhotoListenerV2
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.tutoriallib.config.TutorialConfig
import com.zalrolix.tutoriallib.view.TutorialView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.ucd.event.MdUcdItemAddedToCartEvent
import com.zalrolix.ucd.event.PhotoCartUploadFinished
import com.zalrolix.ucd.fragment.UCDBaseFragment
import com.zalrolix.ucd.fragment.UCDDesignViewModel
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.fragment.uploadCartId
import com.zalrolix.ucd.fragment.viewmodels.UucdViewModel
import com.zalrolix.ucd.imageupload.ImageUploadManager
import com.pelvobex.lib.network.responses.product.ProductDesign
import com.zalrolix.ucd.model.AIPhotoItem
import com.zalrolix.ucd.model.CreateUCDTemplateResponse
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.view.UCDDesignView
import com.zalrolix.ucd.view.UCDEditPhotoView
import com.zalrolix.ucd.view.UCDEditTextView
import com.zalrolix.ucd.view.UCDSelectPhotoView
import com.zalrolix.ucd.view.calInitSizeParam
import kotlinx.coroutines.launch
import org.apache.commons.io.IOUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The designer of a deals item: it shows the item's design, keeps the options, size and quantity
 * the customer picks, and hands the designed items back to its activity through
 * [onDesignerResult]. Its arguments name the item, product, design and option.
 */
class MDDesignerFragment : UCDBaseFragment() {

    companion object {
        fun newInstance(itemId: String, quantity: Int?): MDDesignerFragment =
            MDDesignerFragment().apply {
                arguments = Bundle().apply { putString("itemId", itemId) }
                if (quantity != null) this.quantity = quantity
            }
    }

    val viewModel: UCDDesignViewModel by viewModels()

    /** The item being designed. */
    val itemId: String
        get() = arguments?.getString("itemId") ?: ""

    /** How many of the item the customer orders. */
    var quantity: Int = 1

    var template: UCDTemplate? = null
    var configurations: UCDConfigurations? = null

    /** The chosen value of each product attribute, by attribute id. */
    var optionValues: MutableMap<String, String>? = null
    var selectedSizeCaption: String? = null

    /** Photos waiting to be placed, by the id of the item they go to. */
    val pendingPhotoMap = LinkedHashMap<String, Any>()

    /** The items made in this designer session. */
    val itemIdList = ArrayList<String>()

    var selectPhotoView: UCDSelectPhotoView? = null

    /** The view that shows and edits the design. */
    var designView: UCDDesignView? = null

    /** The items made for the designs, and each design's template and configurations. */
    var itemList: List<CreateUCDTemplateResponse> = emptyList()
    val designFullDataMap = LinkedHashMap<ProductDesign, UCDFullData?>()

    /** Whether the customer has swiped through every design. */
    var hasSwiped = false

    /** One item of a product design: its product, design and whether it is an added one. */
    data class CreateUucdItemParams(val productId: String, val designId: String, val isAddAnother: Boolean)

    /** Creates one item of the design. */
    suspend fun createUucdItemWithParams(params: CreateUucdItemParams): CreateUCDTemplateResponse? =
        UCDTemplateRepository.createUucdItem(
            attrValueString = "",
            skuId = "",
            productId = params.productId,
            quantity = 1,
            relatedDesignId = "",
            designId = params.designId,
            optionId = "",
            variantId = "",
            categoryId = "",
            itemId = null,
            categorySource = "",
            isAddAnother = params.isAddAnother
        )

    private var itemListStateValue: ItemListState = ItemListState.NotStarted

    /** How far the loading of the designer's items has come. */
    val itemListState: ItemListState
        get() = itemListStateValue

    fun setItemListState(state: ItemListState) {
        itemListStateValue = state
    }

    var onDesignerResult: ((List<GiftBagItem>?) -> Unit)? = null

    private lateinit var previewContainer: FrameLayout
    private lateinit var pickerHost: FrameLayout

    override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        previewContainer = FrameLayout(context)
        scrollView = ScrollView(context).apply { isFillViewport = true; addView(previewContainer) }
        ucdEditTextView = UCDEditTextView(context).apply { isVisible = false }
        ucdEditPhotoView = UCDEditPhotoView(context).apply { isVisible = false }
        composeView = FrameLayout(context).apply { isVisible = false }
        zoomButton = TextView(context).apply { isVisible = false }
        bottomButtonView = TextView(context).apply {
            setText(R.string.TXT_NEXT)
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.BLACK)
            setPadding(0, 32, 0, 32)
            // the bottom button checks the texts left unedited first (MDDesignerCallback 6), then takes the design on
            setOnClickListener { MDDesignerCallback(this@MDDesignerFragment, 6)(true) }
        }
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(scrollView, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
            addView(composeView, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            addView(ucdEditTextView, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            addView(ucdEditPhotoView, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            addView(zoomButton, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
            addView(bottomButtonView, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        }
        // its own ground over the page it is added on (the carousel), which takes the touches that fall on it; the
        // photo picker opens over it (doAddPhoto)
        pickerHost = FrameLayout(context).apply {
            setBackgroundColor(Color.WHITE)
            isClickable = true
            addView(column)
        }
        return pickerHost
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (itemId.isEmpty()) return
        if (!itemIdList.contains(itemId)) itemIdList.add(itemId)
        EventBus.getDefault().register(uploadFinishedHandler)
        // The design comes from the database, or (null first) once it is downloaded from the server
        viewModel.initTemplate(itemId, true) { fullData ->
            if (applyUcdTemplate(fullData?.ucdTemplate, fullData?.ucdConfigurations)) previewContainer.post {
                if (isAdded && designView == null && previewContainer.width > 0 && previewContainer.height > 0) {
                    showDesign(UCDFullData(template, configurations))
                }
            }
        }
        // The design's changes (the texts typed) are drawn on its pages and kept for the bottom button's check
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.fullData.collect { fullData ->
                val design = designView ?: return@collect
                if (fullData?.ucdTemplate?.itemId != itemId) return@collect
                template = fullData.ucdTemplate
                design.initView(design.uiState, fullData, design.initParam ?: return@collect, design.nonDataUIState)
            }
        }
    }

    /**
     * The design's photos uploaded (MDUUCDActivity.submitDesignerSelection's upload progress): their uploaded files go
     * into the design's photos, the design is saved to its item, and the deals screen takes the design, with its product's
     * design, on to the cart (its MdUcdItemAddedToCartEvent).
     */
    private val uploadFinishedHandler = object {
        @Subscribe
        fun onPhotoCartUploadFinished(event: PhotoCartUploadFinished?) {
            if (!isAdded) return
            viewModel.mergeUploadPhotoToTemplate(itemIdList, {
                lifecycleScope.launch {
                    // the design, its photos' files in it, saved to its item, as the other designers save it after their
                    // uploads: the deals cart names the item only (MDProductJsonManager.addUpsellItem's sample entry)
                    viewModel.repository.saveToXmlFile(itemId)
                    EventBus.getDefault().post(MdUcdItemAddedToCartEvent(viewModel.fullData.value ?: UCDFullData(template, configurations),
                        uucdViewModel()?.getSelectProduct(initOptionValues), null))
                }
            })
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(uploadFinishedHandler)
        super.onDestroyView()
    }

    /** The design's pages, in the preview's place: taps on their texts and photos open the editors. */
    private fun showDesign(fullData: UCDFullData) {
        val initParam = calInitSizeParam(fullData, previewContainer.height.toFloat(), previewContainer.width.toFloat(), true, true, true)
            .copy(disableTouch = false)
        val uiState = UCDViewModelUIState(clientScale = initParam.clientScale, isShowEditMenu = false)
        val design = UCDDesignView(
            requireContext(), uiState, fullData,
            addPhoto = { MDDesignerCallback(this, 12)(it) },
            photoClicked = { MDDesignerCallback(this, 13)(it) },
            textClick = { MDDesignerCallback(this, 14)(it) },
            textDelete = { MDDesignerCallback(this, 15)(it) },
        )
        design.initView(uiState, fullData, initParam)
        previewContainer.addView(design)
        designView = design
    }

    /** The product model of the designed product, made from the product and design arguments. */
    fun uucdViewModel(): UucdViewModel? {
        val productId = arguments?.getString("productId") ?: return null
        val factory = UucdViewModel.UucdViewModelFactory(
            productId, null, null, quantity.toString(), null, arguments?.getString("designId"),
            null, null, null, null, null, null
        )
        return ViewModelProvider(this, factory)[UucdViewModel::class.java]
    }

    /** The size page's choice: the size attribute's id and the id of the size chosen (MDSelectSizeScreen's add button). */
    fun setSelectedSize(attrValue: String?, sortCaption: String?) {
        val attrId = attrValue ?: return
        if (attrId.isEmpty()) return
        val values = optionValues ?: LinkedHashMap<String, String>().also { optionValues = it }
        values[attrId] = sortCaption ?: return
        selectedSizeCaption = sortCaption
    }

    /** Takes a design into this designer; false when it has no template to apply. */
    fun applyUcdTemplate(ucdTemplate: UCDTemplate?, ucdConfigurations: UCDConfigurations?): Boolean {
        if (ucdTemplate == null) return false
        template = ucdTemplate
        configurations = ucdConfigurations
        ucdTemplate.itemId?.let { if (!itemIdList.contains(it)) itemIdList.add(it) }
        return true
    }

    fun dismissProgress(action: Runnable?) {
        hideProgress(action)
    }

    /** Closing the designer hands the items made so far back to the activity. */
    fun onCloseClick() {
        onDesignerResult?.invoke(itemIdList.map { GiftBagItem(quantity, it, null, itemId) })
    }

    val TAG = "MDDesignerFragment"

    // The designer's views (getFragmentContent): the design in its scroll view, the text and photo editors, the
    // panel and zoom controls, and the bottom button that takes the design on
    lateinit var scrollView: ScrollView
    lateinit var ucdEditTextView: UCDEditTextView
    lateinit var ucdEditPhotoView: UCDEditPhotoView
    lateinit var composeView: FrameLayout
    lateinit var zoomButton: TextView
    lateinit var bottomButtonView: TextView

    /** The products' designs of a gift bag, by item id, and each item's side json. */
    val itemMap = LinkedHashMap<String, ProductDesign>()
    val subTemplateJsons = LinkedHashMap<String, String>()

    /** The options and quantities as the cart item had them, when a cart item is edited. */
    var autoSyncEnabled = true
    val initOptionValues: Map<String, String> get() = optionValues.orEmpty()
    val initCartItemMap = LinkedHashMap<String, ProductDesign?>()
    var quantityMap: Map<String, String> = emptyMap()

    val showKeyboardRunnable = Runnable { ucdEditTextView.binding.edtText.requestFocus() }

    var scaleUpAnimator: Animator? = null

    /** The design is valid when it has its template and configurations. */
    fun isDesignValid(template: UCDTemplate?, configurations: UCDConfigurations?) = template != null && configurations != null

    /** Each of the items, with its quantity (a number) or 1, and its design in the gift bag, handed to onDone. */
    fun fetchGiftBagItems(items: Map<*, *>, onDone: (List<GiftBagItem>) -> Unit) {
        onDone(items.map { (id, qty) -> GiftBagItem(qty as? Int ?: 1, id.toString(), itemMap[id.toString()], itemId) })
    }

    /** Merges each gift bag item's design into the current one and saves it under the item, then onDone. */
    fun performMergeTemplateForItemMap(itemMap: Map<String, ProductDesign>, design: ProductDesign, onDone: () -> Unit) {
        lifecycleScope.launch {
            itemMap.forEach { (id, productDesign) ->
                val merged = UCDTemplateRepository.mergeFullData(UCDFullData(template, configurations),
                    UCDTemplateRepository.localDataSource.queryTemplateData(id), productDesign)
                UCDTemplateRepository.insertTemplateAndConfig(id, merged)
            }
            onDone()
        }
    }

    /** The chosen text (a magic message) goes into the selected text. */
    fun handleText(text: String) {
        designView?.selectTextObject?.let { MDDesignerCallback(this, 17)(it.copy(txt = text)) }
    }

    fun setAIPhotoPanelVisible(visible: Boolean) {
        composeView.isVisible = visible
    }

    /** The AI photo takes the place of the selected photo. */
    fun onAIPhotoSelected(item: AIPhotoItem) {
        viewModel.updateSelectPhoto(AIPosterHelper.copyPhotoFromAi(viewModel.getSelectedPhoto()?.clientPhoto ?: Photo(), item), null)
    }

    fun setBottomBarVisible(visible: Boolean) {
        bottomButtonView.isVisible = visible
    }

    fun setTextEditing(editing: Boolean) {
        if (!editing) ucdEditTextView.hideEditView()
        MDDesignerCallback(this, 2)(editing)
    }

    /** Opens the text editor on the text, its typing going into the design (MDDesignerCallback 17). */
    fun editTextObject(textObject: TextObject?) {
        val fullData = viewModel.fullData.value
        ucdEditPhotoView.isVisible = false
        ucdEditTextView.isVisible = true
        viewModel.setSelectedText(textObject)
        ucdEditTextView.showEditText(
            ViewGroup.LayoutParams.WRAP_CONTENT, textObject, null, false, fullData, fullData?.ucdConfigurations,
            fullData?.ucdTemplate?.subTemplates?.firstOrNull { it.id == textObject?.subTemplateId }, null, null,
            onTextObjectChanged = { MDDesignerCallback(this, 17)(it) },
            onOpened = { setTextEditing(false) },
        )
        MDDesignerCallback(this, 8)(textObject)
        setTextEditing(true)
    }

    /**
     * The picker's photo fills the selected photo object (MDDesignerCallback 12, 13) and goes up for the design's cart
     * and item; done or dismissed closes the picker.
     */
    private val galleryListener = object : SimpleSelectPhotoListenerV2() {
        override fun internalPhotoWillSelect(modeTag: String?, photo: Photo?, params: CustomParams?) =
            SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT

        override fun internalPhotoSelected(view: View?, modeTag: String?, photo: Photo?, album: Album?, faceResult: WDFaceResult?, afterSelectAll: Boolean) {
            val configurations = viewModel.fullData.value?.ucdConfigurations
            val cartId = uploadCartId(configurations) ?: ""
            val itemId = configurations?.itemId ?: ""
            val uploadId = ImageUploadManager.generateUploadPhotoId(cartId, itemId, photo?.id ?: "", viewModel.getSelectedPhoto()?.id.toString())
            val uploadPhoto = UploadPhoto("sti", cartId, itemId, uploadId, photo?.path ?: "", photo?.size ?: "", photo?.checkSum ?: "",
                null, photo?.from ?: Source.Local, photo?.lastmodified ?: 0L, ApiClient.SourceType.UCD, 0)
            if (photo != null) viewModel.updateSelectPhoto(photo, faceResult, uploadPhoto)
            ImageUploadManager.addTask(requireContext(), uploadPhoto)
        }

        override fun onDone() {
            selectPhotoView?.hide()
        }

        override fun dismissed(activity: Activity?) {
            selectPhotoView?.hide()
        }
    }

    /** Opens the photo picker over the design, for one photo in place of the selected one when replacing. */
    fun doAddPhoto(replace: Boolean = false, fromEditor: Boolean = false) {
        val picker = selectPhotoView ?: UCDSelectPhotoView(requireContext(), childFragmentManager).also {
            it.galleryListener = galleryListener
            selectPhotoView = it
        }
        // almost the designer's height, as the other designers open theirs: half of it leaves the photos' list no room
        picker.showSelectPhoto(pickerHost, scrollView, singleSelectMode = replace || fromEditor, fragment = viewLifecycleOwner, heightRatio = 0.99f)
    }

    /** The photo leaves (or enters) its edit mode. */
    fun updateEditMode(editing: Boolean) {
        if (!editing) {
            ucdEditPhotoView.isVisible = false
            designView?.stopEditing()
            setBottomBarVisible(true)
        }
    }

    /** The designs of the design's item, by item id, kept when a photo's orientation switches. */
    fun collectDesignMap(): HashMap<String, Any> = HashMap<String, Any>().apply {
        template?.let { put(itemId, it) }
    }

    fun isEditingCartItem() = initCartItemMap.isNotEmpty()

    fun updateCartItemDesign(cartItemMap: MutableMap<String, ProductDesign?>, design: ProductDesign?) {
        cartItemMap[itemId] = design
    }

    /** An option's new value. */
    fun onOptionChanged(id: String, value: String) {
        setSelectedSize(id, value)
    }

    /** The quantity is the sum of the quantities chosen. */
    fun refreshQuantityState() {
        quantity = quantityMap.values.sumOf { it.toIntOrNull() ?: 0 }.coerceAtLeast(1)
    }

    private var tutorialView: TutorialView? = null

    /** The tap note: the design's (1) or the photo's (2), the photo's around the photo's place when it is given. */
    fun showTapNote(type: Int, clipRect: Rect? = null) {
        val tutorial = tutorialView ?: TutorialView(activity).also { tutorialView = it }
        tutorial.activity = activity
        if (type == 2 && clipRect != null) {
            val json = AppInfo.getApplication().assets.open("tutorial/tutorial_ucd_edit_photo.json").use { IOUtils.toString(it) }
            val items = GSONUtil.getGsonInstance().fromJson(json, TutorialConfig::class.java).itemsForDevice
            items.add(TutorialConfig.TutorialItem(0).apply { markAsClipRect(); this.clipRect = clipRect })
            tutorial.layoutItems(items)
        } else {
            tutorial.showTutorial(if (type == 2) "tutorial_ucd_edit_photo" else "tutorial_ucd_edit_design")
        }
    }
}
