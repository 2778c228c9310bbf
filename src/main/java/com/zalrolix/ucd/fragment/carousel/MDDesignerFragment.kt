package com.zalrolix.ucd.fragment.carousel

import android.graphics.Color
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.zalrolix.screens.mydeals.upsell.product.utils.AddAnotherUtil
import com.zalrolix.ucd.fragment.UCDBaseFragment
import com.zalrolix.ucd.fragment.UCDDesignViewModel
import com.zalrolix.ucd.fragment.viewmodels.UucdViewModel
import com.pelvobex.lib.network.responses.product.ProductDesign
import com.zalrolix.ucd.model.CreateUCDTemplateResponse
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.view.UCDDesignView
import com.zalrolix.ucd.view.UCDSelectPhotoView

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

    override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // its own ground over the page it is added on (the carousel), which takes the touches that fall on it
        previewContainer = FrameLayout(inflater.context).apply {
            setBackgroundColor(Color.WHITE)
            isClickable = true
        }
        return previewContainer
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (itemId.isEmpty()) return
        if (!itemIdList.contains(itemId)) itemIdList.add(itemId)
        // The design comes from the database, or (null first) once it is downloaded from the server
        viewModel.initTemplate(itemId, true) { fullData ->
            if (applyUcdTemplate(fullData?.ucdTemplate, fullData?.ucdConfigurations)) view.post {
                if (isAdded && view.width > 0 && view.height > 0) {
                    AddAnotherUtil.loadUUCDPreview(this, itemId, Size(view.width, view.height), previewContainer)
                }
            }
        }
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
}
