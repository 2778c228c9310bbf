package com.zalrolix.ucd.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.view.PopListHeaderEditText
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.FragmentUcdCustomizeOptionBinding
import com.zalrolix.fplib.tools.ToastUtil
import com.zalrolix.ucd.model.CreateUCDTemplateResponse
import com.zalrolix.ucd.model.NextDiscountInfo
import com.zalrolix.ucd.model.UCDDesignResponse
import com.zalrolix.ucd.model.UCDProduct
import com.zalrolix.ucd.model.UcdNextQuantityResponse
import com.zalrolix.ucd.model.UcdShopProductResponse
import com.zalrolix.ucd.model.UpsellParam
import com.zalrolix.ucd.view.UucdQuantityLayout
import com.zalrolix.ucd.view.adapter.UcdPdpViewPagerAdapter
import com.google.gson.Gson
import com.zalrolix.ucd.model.ColorValue
import com.zalrolix.ucd.model.DieCutValue
import com.zalrolix.ucd.model.FoilColorValue
import com.zalrolix.ucd.model.OptionValue
import com.zalrolix.ucd.model.RasterValue
import com.zalrolix.ucd.model.RelatesValue
import com.zalrolix.ucd.model.VariantValue
import com.zalrolix.ucd.view.adapter.ColorItemBinder
import com.zalrolix.ucd.view.adapter.ColorItemInfo
import com.zalrolix.ucd.view.adapter.GridItemBinder
import com.zalrolix.ucd.view.adapter.PhotoItemBinder
import com.zalrolix.ucd.view.adapter.TextItemBinder
import com.zalrolix.ucd.view.adapter.UcdPdpColorOptionAdapter
import com.zalrolix.ucd.view.adapter.UcdPdpGridOptionAdapter
import com.zalrolix.ucd.view.adapter.UcdPdpPhotoOptionAdapter
import com.zalrolix.ucd.view.adapter.UcdPdpTextOptionAdapter
import com.zalrolix.ucd.view.adapter.UcdPdpUnderLineOptionAdapter
import com.zalrolix.ucd.view.adapter.UnderlineTextItemBinder

/** The PDP layout's root holds its whole content. */
val FragmentUcdCustomizeOptionBinding.contentRoot: ConstraintLayout get() = root as ConstraintLayout

/** The thumbnail pager of the PDP layout. */
val FragmentUcdCustomizeOptionBinding.viewPagerThumbnail: ViewPager get() = viewpagerThumbnail

/** The block around the thumbnail pager of the PDP layout. */
val FragmentUcdCustomizeOptionBinding.thumbnailLayout: ConstraintLayout get() = root.findViewById(R.id.thumbnail_container)

/** The PDP's own views that the generated binding doesn't hold. */
val FragmentUcdCustomizeOptionBinding.btnNext: Button get() = root.findViewById(R.id.btn_next)
val FragmentUcdCustomizeOptionBinding.productInfoLayout: LinearLayout get() = root.findViewById(R.id.product_info_layout)
val FragmentUcdCustomizeOptionBinding.productInfoDivider: View get() = root.findViewById(R.id.product_info_divider)
val FragmentUcdCustomizeOptionBinding.quantityPc: TextView get() = root.findViewById(R.id.quantity_pc)
val FragmentUcdCustomizeOptionBinding.tvRatingReview: TextView get() = root.findViewById(R.id.tv_rating_review)
// The sticky layout's motion layout (absent from the plain layout).
val FragmentUcdCustomizeOptionBinding.motionLayout: MotionLayout? get() = root.findViewById(R.id.motion_layout)

/**
 * The product detail page of a UCD product: thumbnails, options, quantity and price, and the way
 * into the designer. Its arguments name the design, the product type and the slug; the product is
 * read through [ucdViewModel], and the PC apps' variant ([UcdPdpFragmentPcType]) restyles it.
 */
open class UcdPdpFragment : UCDBaseFragment() {

    companion object {
        const val EXTRA_FOLDED_OVERLAY_CONFIG = "extra_folded_overlay_config"
        const val EXTRA_DESIGN_ID = "extra_design_id"
        const val EXTRA_PRODUCT_TYPE = "extra_product_type"
        const val EXTRA_SLUG = "extra_slug"
        const val EXTRA_PARAM = "extra_param"
        const val EXTRA_ITEM_ID = "extra_item_id"
        const val PARAM_UPSELL = "param_upsell"

        /** The last quantity, variant and option picked on a PDP, for the tracking events. */
        var trackedQuantity: Int? = null
        var trackedVariantId: String? = null
        var trackedOptionId: String? = null

        /** The quantity last shown, restored when the page is opened again. */
        var lastQuantity: Int? = null

        /** The product's option values as the items of their option lists, in the same order. */
        internal fun toRasterOptions(values: List<RasterValue>?) =
            values.orEmpty().map { UnderlineTextItemBinder.PdpUnderLineOptionInfo(it.optionId ?: "", it.optionId ?: "") }

        fun toRelatesOptions(values: List<RelatesValue?>?) = values.orEmpty().filterNotNull()
            .map { TextItemBinder.TextItemInfo(it.caption ?: "", it.optionId ?: "", "", null, false) }

        fun toOptionItems(values: List<OptionValue>?) = values.orEmpty().map {
            TextItemBinder.TextItemInfo(it.optionName ?: "", it.optionId ?: "", it.mostPopularLogo ?: "",
                it.priceStartAs, it.mostPopular == true && !it.mostPopularLogo.isNullOrEmpty())
        }

        /** A variant's value is its extra parameters as JSON, what the variant listener stores. */
        fun toVariantOptions(values: List<VariantValue>?) = values.orEmpty().map {
            GridItemBinder.GridItemInfo(it.value ?: "", "", "", "", it.optionId ?: "",
                it.extraParam?.let { extra -> Gson().toJson(extra) }, it.defaultSelected)
        }

        fun toColorOptions(values: List<ColorValue?>?) = ArrayList(values.orEmpty().filterNotNull().map {
            ColorItemInfo(it.optionId ?: "", it.color ?: it.primaryColor ?: "", it.colorUrl ?: "", !it.colorUrl.isNullOrEmpty())
        })

        fun toFoilColorOptions(values: List<FoilColorValue>?) = values.orEmpty().map {
            PhotoItemBinder.PhotoOptionItemInfo(it.colorUrl ?: it.mainUrlPreview ?: "", it.optionId ?: "", it.caption ?: "")
        }

        fun toDieCutOptions(values: List<DieCutValue?>?) = values.orEmpty().filterNotNull().map {
            PhotoItemBinder.PhotoOptionItemInfo(it.webIcon ?: it.mainUrlPreview ?: "", it.optionId ?: "",
                it.customerCaption ?: it.caption ?: "")
        }
    }

    /** Set while the view exists. */
    var _binding: FragmentUcdCustomizeOptionBinding? = null
    val binding: FragmentUcdCustomizeOptionBinding
        get() = _binding!!

    val handler = Handler(Looper.getMainLooper())

    val productType: String
        get() = arguments?.getString(EXTRA_PRODUCT_TYPE) ?: ""
    val slug: String
        get() = arguments?.getString(EXTRA_SLUG) ?: ""
    val optionParam: String?
        get() = arguments?.getString(EXTRA_PARAM)
    val upsellParam: UpsellParam?
        get() = arguments?.getParcelable(PARAM_UPSELL)

    fun resolveDesignId(): String = arguments?.getString(EXTRA_DESIGN_ID) ?: ""

    /** Where the page was opened from, sent with the created item. */
    fun resolveSourceParam(): String = arguments?.getString("from") ?: ""

    val ucdViewModel: UcdPdpViewModel by viewModels {
        UcdPdpViewModel.UcdPdpViewModelFactory(
            resolveDesignId(), productType, slug, optionParam, upsellParam, createFrom = resolveSourceParam()
        )
    }

    /** The page state of a different-design order, shared by the pages of the activity. */
    val pdpViewModel: PCDifferentDesignViewModel by lazy {
        ViewModelProvider(requireActivity())[PCDifferentDesignViewModel::class.java]
    }

    fun viewModel(): UcdPdpViewModel = ucdViewModel

    /** The option listeners read the view model as a property. */
    val viewModel: UcdPdpViewModel get() = ucdViewModel

    /** The item this page edits or shows; empty for a new design. */
    var itemID: String = ""

    var viewPagerAdapter: UcdPdpViewPagerAdapter? = null

    /** Option lists by section key (raster, relates, variant, option, die_cut, foil_color, color). */
    val optionViews = LinkedHashMap<String, View>()

    var designResponse: UCDDesignResponse? = null
    var rasterElements: List<Any>? = null
    val stampEditTexts = ArrayList<EditText>()
    /** The caption fields the keyboard's up and down buttons move between: the stamp's fields. */
    val editTextList: List<TextView>
        get() = stampEditTexts
    var activeEditText: EditText? = null
    var activeFontSizeEdit: PopListHeaderEditText? = null
    var isViewReady = false

    /** The up and down buttons above the keyboard move between the caption fields. */
    lateinit var keyboardTopButtonUpView: View
    lateinit var keyboardTopButtonDownView: View

    /** The design being edited, when the page was opened from a saved design. */
    val editDesignId: String?
        get() = arguments?.getString(EXTRA_ITEM_ID)

    override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentUcdCustomizeOptionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        keyboardTopButtonUpView = ImageView(requireContext()).apply {
            setImageResource(R.drawable.arrow_up_pc)
            setOnClickListener { moveCaptionFocus(-1) }
        }
        keyboardTopButtonDownView = ImageView(requireContext()).apply {
            setImageResource(R.drawable.arrow_down_pc)
            setOnClickListener { moveCaptionFocus(1) }
        }
        binding.bottomContainer.addView(keyboardTopButtonUpView)
        binding.bottomContainer.addView(keyboardTopButtonDownView)
        val onShopProduct = UcdPdpFragmentCallback(this, 0)
        val onConfig = UcdPdpFragmentCallback(this, 3)
        val onLoading = UcdPdpFragmentCallback(this, 5)
        val onNextQuantity = UcdPdpFragmentCallback(this, 6)
        ucdViewModel.shopProductLiveData.observe(viewLifecycleOwner) { onShopProduct(it) }
        ucdViewModel.configLiveData.observe(viewLifecycleOwner) { onConfig(it) }
        ucdViewModel.isLoading.observe(viewLifecycleOwner) { onLoading(it) }
        ucdViewModel.nextQuantityLiveData.observe(viewLifecycleOwner) { onNextQuantity(it) }
        ucdViewModel.quantityLiveData.observe(viewLifecycleOwner) { lastQuantity = it }
        updateItemId(arguments?.getString(EXTRA_ITEM_ID))
        binding.btnNext.setOnClickListener { addNow() }
        btnAddToCart().setOnClickListener { addNow() }
        isViewReady = true
        updateNextButton()
    }

    override fun onDestroyView() {
        isViewReady = false
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
        _binding = null
    }

    /** The PC apps lay the page out for the web-like PC style. */
    fun isPcLayout(): Boolean = usePcStyle()

    fun isDifferentDesign(): Boolean = useDifferentDesigns()

    open fun usePcStyle(): Boolean = AppInfo.isPCA()

    open fun useDifferentDesigns(): Boolean = (arguments?.getInt("different_design_count", 1) ?: 1) > 1

    open fun usesDefaultLayout(): Boolean = true

    open fun warningLayout(): FrameLayout = binding.layout65Warning

    fun isStampProduct(): Boolean {
        val typeId = ucdViewModel.shopProductLiveData.value?.info?.productTypeId
            ?: ucdViewModel.productType
        return UCDProduct.isStamp(typeId.toIntOrNull())
    }

    /** The stamp hint shows until the customer has typed into the stamp fields. */
    fun shouldShowStampHint(): Boolean = stampEditTexts.all { it.text.isNullOrEmpty() }

    fun hasVolumePricing(): Boolean =
        !ucdViewModel.shopProductLiveData.value?.morePriceTable?.values.isNullOrEmpty()

    /** The main image replaces the design preview unless a design is being edited. */
    fun canShowMainImage(): Boolean = editDesignId.isNullOrEmpty()

    open fun nextButtonText(): Int = R.string.TXT_NEXT

    open fun updateNextButton() {
        binding.btnNext.setText(nextButtonText())
    }

    open fun updateItemId(it: String?) {
        itemID = it ?: ""
    }

    open fun updateTitle(title: String?) {
        binding.tvTitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.tvTitle.text = title?.trim()
        binding.tvTitleDivider.visibility = binding.tvTitle.visibility
    }

    open fun productCaption(it: UcdShopProductResponse): String? = it.info?.title

    open fun showProductInfo(it: UcdShopProductResponse) {
        val description = it.info?.description
        binding.descriptionContent.text = description
        binding.descriptionContent.visibility = if (description.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.descriptionTitle.visibility = binding.descriptionContent.visibility
    }

    open fun bindProductInfo(snapShotUrl: String?, productName: String?, productTitle: String?, hintContent: String?) {
        updateTitle(productTitle ?: productName)
    }

    open fun updateThumbnails(index: Int) {
        val count = viewPagerAdapter?.pages?.size ?: 1
        binding.tvThumbnailIndex.text = "${index + 1}/$count"
        val several = if (count > 1) View.VISIBLE else View.GONE
        binding.tvThumbnailIndex.visibility = several
        binding.lastThumbnail.visibility = if (count > 1 && index > 0) View.VISIBLE else View.GONE
        binding.nextThumbnail.visibility = if (count > 1 && index < count - 1) View.VISIBLE else View.GONE
        binding.indicatorThumbnail.visibility = several
    }

    open fun onShopProductLoaded(response: UcdShopProductResponse?) {
        if (response == null || !isAdded) return
        setupOptions()
        updateTitle(productCaption(response))
        showProductInfo(response)
        response.nextDiscountInfo?.let { binding.quantityLayout.setData(it) }
        updateNextButton()
    }

    open fun onNextQuantityLoaded(it: UcdNextQuantityResponse) {
        it.nextDiscountInfo?.let { info -> showNextDiscount(info) }
    }

    fun showNextDiscount(info: NextDiscountInfo) {
        binding.scOriginalDiscountPrice.text = info.content
        binding.scOriginalDiscountPrice.visibility = if (info.content.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun updateQuantityViews() {
        binding.quantityLayout.visibility = if (ucdViewModel.quantityDisabled) View.GONE else View.VISIBLE
    }

    fun updateLoadingState(loading: Boolean) {
        if (loading) showProgress() else hideProgress()
    }

    /** Adds the design to the cart with the options and quantity chosen on the page. */
    open fun addNow() {
        // A non-empty answer is a message for the customer and no item is created.
        val message = ucdViewModel.createItemWithGroupItem(LinkedHashMap(), null, null)
        if (message.isNotEmpty()) ToastUtil.showShort(requireActivity(), message)
    }

    open fun onTemplateCreated(response: CreateUCDTemplateResponse?) {
        hideProgress()
        if (response == null || response.success == false) return
        updateItemId(response.itemId)
    }

    fun onNotifyMeResultHandled() {
        binding.emailNotifyMe.text?.clear()
    }

    /** Moves the focus from the focused caption field to the one step fields away. */
    private fun moveCaptionFocus(step: Int) {
        val index = stampEditTexts.indexOfFirst { it.hasFocus() }
        stampEditTexts.getOrNull(index + step)?.takeIf { index >= 0 }?.requestFocus()
    }

    fun updateUpState(enabled: Boolean) {
        keyboardTopButtonUpView.alpha = if (enabled) 1f else 0.4f
    }

    fun updateDownState(enabled: Boolean) {
        keyboardTopButtonDownView.alpha = if (enabled) 1f else 0.4f
    }

    fun resizeSatisfaction(bitmap: Bitmap) {
        val view = binding.ivSatisfaction
        val width = view.width.takeIf { it > 0 } ?: bitmap.width
        view.layoutParams = view.layoutParams.apply { height = width * bitmap.height / bitmap.width }
        view.setImageBitmap(bitmap)
    }

    /** The call-to-action row: add to cart and buy now, with the space between them. */
    fun btnAddToCart(): View = binding.root.findViewById(R.id.btn_add_to_cart)
    fun tvAddToCart(): TextView = binding.root.findViewById(R.id.tv_add_to_cart)
    fun btnBuyNow(): View = binding.root.findViewById(R.id.btn_buy_now)
    fun tvBuyNow(): TextView = binding.root.findViewById(R.id.tv_buy_now)
    fun spaceView(): View = binding.root.findViewById(R.id.space_view)

    /** Shows the stamp's text at the given size in the design preview. */
    fun updateStampText(captionId: String, text: String, size: String) {
        DesignImageRequest(designResponse ?: return, captionId, this, text, size).invokeSuspend()
    }

    /** Clears the caption fields and their focus before the stamp editor is built again. */
    fun prepareStampEditor() {
        activeEditText = null
        activeFontSizeEdit = null
    }

    /** Shows the design of the chosen suite value. */
    fun loadDesign(designId: String?) {
        if (designId.isNullOrEmpty()) return
        ucdViewModel.designId = designId
        ucdViewModel.configLiveData.value = ucdViewModel.configLiveData.value?.copy(selectDesignId = designId)
    }

    /** Personalizes the suite's design: it is selected and its item created. */
    fun startPersonalizeDesign(designId: String?) {
        loadDesign(designId)
        addNow()
    }

    /**
     * The options are built again for the product now selected: a title and a list for each of
     * its sections, in the product's show order, each list kept in [optionViews] under its key.
     */
    fun setupOptions() {
        optionViews.clear()
        dieCutMessage = null
        binding.customOptionContainer.removeAllViews()
        val product = ucdViewModel.shopProductLiveData.value
        val order = product?.showOrder ?: listOf("raster", "relates", "variant", "option", "color", "ribbon_color", "foil_color", "die_cut")
        for (key in order) {
            val (title, adapter) = when (key) {
                "raster" -> product?.raster?.takeIf { it.invisible != true }?.let {
                    it.title to UcdPdpUnderLineOptionAdapter(RasterOptionListener(it, this)).apply { setOptions(toRasterOptions(it.value)) } }
                "relates" -> product?.relates?.let {
                    it.title to UcdPdpTextOptionAdapter(true, RelatesOptionListener(it, this)).apply { setOptions(toRelatesOptions(it.value)) } }
                "variant" -> product?.variant?.let {
                    it.title to UcdPdpGridOptionAdapter(VariantOptionListener(this, it)).apply { replaceOptions(toVariantOptions(it.value), true) } }
                "option" -> product?.option?.let {
                    it.title to UcdPdpTextOptionAdapter(true, OptionListener(it, this)).apply { setOptions(toOptionItems(it.value)) } }
                "color" -> product?.designColor?.let {
                    it.title to UcdPdpColorOptionAdapter(DesignColorOptionListener(it, this)).apply { (getBinder(0) as ColorItemBinder).items = toColorOptions(it.value) } }
                "ribbon_color" -> product?.ribbonColor?.let {
                    it.title to UcdPdpColorOptionAdapter(RibbonColorOptionListener(it, this)).apply { (getBinder(0) as ColorItemBinder).items = toColorOptions(it.value) } }
                "foil_color" -> product?.foilColor?.let {
                    it.title to UcdPdpPhotoOptionAdapter(4f, FoilColorOptionListener(it, this)).apply { setOptions(toFoilColorOptions(it.value)) } }
                "die_cut" -> product?.dieCut?.let {
                    it.title to UcdPdpPhotoOptionAdapter(4f, DieCutOptionListener(it, this)).apply { setOptions(toDieCutOptions(it.value)) } }
                else -> null
            } ?: continue
            if (!title.isNullOrEmpty()) binding.customOptionContainer.addView(TextView(requireContext()).apply { text = title })
            val list = NonScrollableRecyclerView(requireContext()).apply {
                layoutManager = if (key == "variant") GridLayoutManager(context, 2)
                    else LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                this.adapter = adapter
            }
            binding.customOptionContainer.addView(list)
            optionViews[key] = list
            if (key == "die_cut") dieCutMessage = TextView(requireContext()).also { binding.customOptionContainer.addView(it) }
        }
        resetDieCutMessageVisibility()
        updateNextButton()
    }

    /** Whether the price shows its description: the selected option's show_price_desc. */
    var showPriceDesc = true

    /** The product's price, with the product's description under it while [showPriceDesc] holds. */
    fun updateDesignPriceAndDesc(response: UcdShopProductResponse) {
        response.nextDiscountInfo?.let { binding.quantityLayout.setData(it) }
        showProductInfo(response)
        if (!showPriceDesc) {
            binding.descriptionContent.visibility = View.GONE
            binding.descriptionTitle.visibility = View.GONE
        }
    }

    /**
     * The die-cut message (the selected die cut's adjective caption, under the die-cut list) shows
     * only while the selected die cut is disabled for the options now chosen.
     */
    fun resetDieCutMessageVisibility() {
        val message = dieCutMessage ?: return
        val dieCut = ucdViewModel.findDieCutValue(ucdViewModel.configLiveData.value?.selectedDieCutId)
        message.text = dieCut?.adjectiveCaption
        message.visibility = if (dieCut?.disabled == 1 && !dieCut.adjectiveCaption.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    var dieCutMessage: TextView? = null

    /** The picked quantity, variant and option are tracked while the five-star rating row shows. */
    fun shouldTrackViewFiveStar(): Boolean = _binding?.ratingItemLayout?.visibility == View.VISIBLE

    fun closePage() {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /** The views of the page that the option and price callbacks fill. */
    inner class PdpViews {
        fun priceView(): UucdQuantityLayout = binding.quantityLayout
        fun checkBox(): CheckBox = binding.cbOrderASample
        fun stampContainer(): ViewGroup = binding.customOptionContainer
        fun previewContainer(): FrameLayout = binding.pageWrapper
        /** The footer text under the options: the stamp products' hint. */
        fun stampHintView(): TextView = binding.tvFooter
    }

    fun pdpViews(): PdpViews = PdpViews()
}
