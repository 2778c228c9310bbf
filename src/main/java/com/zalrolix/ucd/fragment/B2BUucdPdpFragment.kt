/*
 * Builds and updates a B2B product detail page: the title and rating row, the call-to-action
 * button, the product option rows, the description, the arrival and shipping rows, related
 * products, the quantity overlay, the badge and a warning banner. The setup overrides inflate each
 * section into containers of pdpBinding. bindProductResponse then fills those sections from a
 * B2BUucdShopProductResponse each time model.shopProduct emits a non-null value. onCreate
 * registers the model observers and creates uucdUiFeature, so the setup and bind methods that use
 * it rely on running after onCreate. Option row widths flow through refreshOptionLayout into
 * updateOptionWidths. The call-to-action's enabled state is recomputed by updateCtaState from
 * several observers and from the quantity callbacks.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.InventoryResponse
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BulletSpan
import android.text.style.UnderlineSpan
import android.util.Size
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.fpie.R
import com.zalrolix.fplib.tools.Utils
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.adapter.RelatedProductsAdapter
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.binder.RelatedProductsBinder
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.ProductDetailed
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.ReviewsData
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.util.UrlImageGetter
import com.zalrolix.swbusiness.utils.DialogFactory
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.tracklib.ProductDifferentDesignClicked
import com.zalrolix.tracklib.ProductMultipleProductOverlayDisplay
import com.zalrolix.tracklib.ProductSameDesignClicked
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.ucd.event.UucdShopDataGotEvent
import com.zalrolix.ucd.exp.b2bCtaButtonClicked
import com.zalrolix.ucd.exp.b2bOptionChanged
import com.zalrolix.ucd.exp.colorOptionsUpdateLayoutParam
import com.zalrolix.ucd.exp.getColorOptionColumn
import com.zalrolix.ucd.exp.isAllSoldOut
import com.zalrolix.ucd.exp.setPCEarliestArriveTime
import com.zalrolix.ucd.fragment.adapter.UucdPdpOptionAdapter
import com.zalrolix.ucd.model.ShareData
import com.zalrolix.ucd.model.categorys.ProductTypeCategory
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.ucd.view.InputType
import com.zalrolix.ucd.view.RefreshReason
import com.zalrolix.ucd.view.UucdQuantityLayout
import com.zalrolix.ucd.view.UucdQuantityViewCallback
import com.zalrolix.ucd.view.ViewConfig
import com.zalrolix.ucd.view.ViewType
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import com.pelvobex.lib.network.responses.product.ProductAttribute
import java.util.LinkedHashMap
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

open class B2BUucdPdpFragment : BaseUucdPdpFragment() {

    /**
     * Set from the device screen size in onCreate. The related-products layout manager gives each
     * item a third of this width, so a 1080px screen gives 360px items.
     */
    var screenSize = Size(0, 0)

    /**
     * Fixed at true, so in updateCtaState the button state depends only on design mode and the
     * sold-out check.
     */
    private val canPurchase = true

    /**
     * Evaluated once, when the fragment instance is constructed.
     */
    internal val isPcaOrGia = AppInfo.isPCA() || AppInfo.isGIA()

    /**
     * -1 means no mode was captured. onCreate stores the window's mode, and onDestroy restores it
     * only when it is not -1.
     */
    private var originalSoftInputMode = -1

    internal var cachedText = ""

    private val valueMap = LinkedHashMap<String, String>()

    /**
     * Created in onCreate with the model and child fragment manager. It builds the header, the
     * thumbnail area and the option rows.
     */
    lateinit var uucdUiFeature: UucdUiFeature

    /**
     * Maps each option key to its list, its adapter and an optional wrapper view. It stays null
     * until bindProductResponse builds option rows, and the width methods return early while it is
     * null.
     */
    internal var optionRows: LinkedHashMap<String, Triple<RecyclerView, UucdPdpOptionAdapter, View?>>? =
        null

    /**
     * Inflated in setupBanner. applyContentWidthLimit checks isInitialized because it can run
     * before that, and initGuaranteePhoto reads views from it.
     */
    lateinit var layoutBelowOption: ViewGroup
    lateinit var favouriteIcon: ImageView
    lateinit var isNewIcon: FrameLayout
    lateinit var ratingBarContainer: View
    lateinit var tvReplaceDesign: TextView
    lateinit var shareView: ShareView

    /** Whether the "Select Different Design" edit mode is active. */
    private var isDifferentDesignMode = false

    /**
     * Becomes true only when the response has overlayInfo and the master_product_item_id argument
     * is non-empty.
     */
    internal var hasMasterProduct = false

    /** Inventory answers by option key, so a repeated check of the same option asks the server once. */
    internal val inventoryCache = HashMap<String, InventoryResponse>()

    /** The GA app lays the page out in its own style. */
    fun isGaLayout(): Boolean = AppInfo.getAppName() == APP_NAME.GA

    /**
     * Looked up in optionContainer on every access rather than stored, so it reflects whatever
     * layout is currently inflated there.
     */
    val quantityLayout: UucdQuantityLayout
        get() = pdpBinding.optionContainer.findViewById(R.id.quantityLayout)

    /**
     * The guarantee image is sized only after setupBanner has created its container. Option widths
     * are recomputed each time, and refreshOptionLayout returns early until the rows exist.
     */
    final override fun applyContentWidthLimit() {
        super.applyContentWidthLimit()
        if (::layoutBelowOption.isInitialized) {
            // Re-size the guarantee image for the new content width.
            initGuaranteePhoto()
        }
        refreshOptionLayout()
    }

    final override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return null
    }

    final override fun setupHeader() {
        // Returns early when the fragment is not attached, because the header is built from
        // resources and views.
        if (!isAdded) {
            return
        }
        uucdUiFeature.setupHeader(pdpBinding.bannerContainer)
    }

    /**
     * Despite its name, this inflates the call-to-action layout and wires ctaButton. A white
     * background is used when either the is_ga argument is true or the app is GA.
     */
    final override fun setupThumbnails() {
        if (arguments?.getBoolean("is_ga") ?: false || isGaLayout()) {
            pdpBinding.ctaButtonContainer.setBackgroundColor(ResHelper.getColor(R.color.white))
        }

        // Inflated without a parent, so addView gives it the container's default layout params
        // rather than the layout root's own params.
        val cTAContainer = layoutInflater.inflate(
            R.layout.uucd_pdp_cta_layout,
            null
        )
        pdpBinding.ctaButtonContainer.let { container ->
            if (arguments?.getBoolean("is_ga") ?: false || isGaLayout()) {
                container.setBackgroundColor(ResHelper.getColor(R.color.white))
            }
            container.addView(cTAContainer)
        }

        ctaButton = cTAContainer.findViewById(R.id.personalize_button)
        // The click goes through onCtaClicked so that subclasses can replace the action.
        ctaButton.setOnClickListener { onCtaClicked() }
    }

    final override fun setupOptions() {
        if (isGaLayout()) {
            // An empty listener replaces any scroll listener already set on the scroll view in the
            // GA layout.
            val scrollListener = View.OnScrollChangeListener { _, _, _, _, _ -> }

            pdpBinding.scrollView.setOnScrollChangeListener(scrollListener)
        }
    }

    /**
     * The thumbnail area is built by uucdUiFeature first, and only then are its favourite,
     * new-item, badge and share views looked up. The favourite icon's selected state is driven by
     * the isFavorite observer; a tap only asks the model to toggle.
     */
    final override fun setupPrice() {
        uucdUiFeature.initThumbNailView(layoutInflater, pdpBinding.thumbnailContainer)
        thumbnailImage =
            pdpBinding.thumbnailContainer.findViewById<ImageView>(R.id.favourite_icon)
        favouriteIcon =
            pdpBinding.thumbnailContainer.findViewById<ImageView>(R.id.favourite_icon_pc_redesign)
        favouriteIcon.setOnClickListener { model.toggleFavorite() }

        isNewIcon =
            pdpBinding.thumbnailContainer.findViewById<FrameLayout>(R.id.is_new_icon)
        badgeImage = pdpBinding.thumbnailContainer.findViewById<ImageView>(R.id.ai_sticker_overlay)

        shareView = pdpBinding.thumbnailContainer.findViewById<ShareView>(R.id.shareView)
    }

    /**
     * Must run before bindProductResponse, which finds info_container and its tvContent inside the
     * views added here.
     */
    final override fun setupBanner() {
        if (!isAdded) {
            return
        }
        layoutBelowOption = layoutInflater.inflate(R.layout.uucd_below_opt_container, null) as ViewGroup
        pdpBinding.optionContainer.addView(layoutBelowOption)

        val productInfoHeader = layoutBelowOption.findViewById<TextView>(R.id.product_info_header)
        // The header text and style depend on the app: GA, STA and GIA each get their own string.
        // Any other app keeps the layout's default text.
        if (isGaLayout()) {
            productInfoHeader.text = ResHelper.getString(R.string.product_description)
            productInfoHeader.setTypeface(null, Typeface.BOLD)
            val arrowCompatImageView =
                layoutBelowOption.findViewById<ImageView>(R.id.product_info_arrow)
            arrowCompatImageView.setColorFilter(
                ResHelper.getColor(com.braintreepayments.api.threedsecure.R.color.lightGrey)
            )
        } else if (AppInfo.isSTA()) {
            productInfoHeader.text = ResHelper.getString(R.string.description)
            productInfoHeader.setTypeface(null, Typeface.BOLD)
        } else if (AppInfo.isGIA()) {
            productInfoHeader.text = ResHelper.getString(R.string.product_info)
        }
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_textview_line, null)
        val productInfoContainer =
            layoutBelowOption.findViewById<FrameLayout>(R.id.info_container)
        productInfoContainer.addView(view)
        val arrow = layoutBelowOption.findViewById<ImageView>(R.id.product_info_arrow)
        // A visible line is hidden; a line that is GONE or INVISIBLE is shown.
        arrow.setOnClickListener {
            val show = view.visibility != View.VISIBLE
            view.visibility = if (show) View.VISIBLE else View.GONE
        }

        initGuaranteePhoto()
    }

    /**
     * Inflates the title, rating, description and design-replacement row between the thumbnails
     * and the options, and keeps references used later by bindProductResponse.
     */
    final override fun setupCta() {
        val layout: View = layoutInflater.inflate(R.layout.uucd_between_thumb_opt, null)
        pdpBinding.containerBetweenThumbOpts.addView(layout)
        titleText = layout.findViewById(R.id.product_title)
        ratingBarContainer = layout.findViewById(R.id.rating_bar_container)
        ratingBar = layout.findViewById(R.id.rating_bar)
        ratingDataView = layout.findViewById(R.id.rating_bar_redesign)
        ratingsNumber = layout.findViewById(R.id.product_ratings_number)

        descriptionText = layout.findViewById(R.id.item_id)
        tvReplaceDesign = layout.findViewById(R.id.tv_replace_design)
        val notes =  ResHelper.getString(R.string.go_back_sel_dif_design)
        val content = SpannableString(notes)
        // The underline covers the whole string, from 0 to its length.
        content.setSpan(UnderlineSpan(), 0, notes.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvReplaceDesign.text = content

        if(AppInfo.isSTA()) {
            titleText.visibility = View.GONE
            layout.findViewById<View>(R.id.b2c_price_container)?.visibility = View.GONE
            layout.findViewById<View>(R.id.item_id)?.visibility = View.GONE
        }

        ratingsNumber.setOnClickListener(PdpClickHandler(this, 0))
        // On tablets that have a pad rating bar, ratingBar is re-pointed at it, so later rating
        // updates go to the pad bar. The ratings number is also shifted to a 130dp left margin.
        if (isTabletOrPad()) {
            val ratingBarPad = layout.findViewById<AppCompatRatingBar>(R.id.rating_bar_pad)
            if(ratingBarPad != null) {
                ratingBar.visibility = View.GONE
                ratingBar = ratingBarPad
                val layoutParams = ratingsNumber.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.leftMargin = ResHelper.getDimenPixelSize(R.dimen.dp_130)
                ratingBar.visibility = View.VISIBLE
            }
        }
        // The rating container is hidden here in every app, whatever the rating views were set to
        // above.
        ratingBarContainer.visibility = View.GONE
        if(AppInfo.getAppName() == APP_NAME.GA) {
            // If parsing fails, the rating tint falls back to Color.YELLOW.
            val color = runCatching { Color.parseColor("#F6C543") }.getOrNull()
            ratingBar.progressTintList = ColorStateList.valueOf(color ?: Color.YELLOW)
        }
    }

    /**
     * Returns true only when generateSelectedAttrValue reports no success and its attrValueStr is
     * non-empty. The quantity callback's isAllSelectionSelected reads this.
     */
    private fun allSelectionSelected(): Boolean {
        val selection = model.generateSelectedAttrValue()
        return !selection.isSuccess && selection.attrValueStr.notNullOrEmpty()
    }

    /**
     * Scales the image view's height to its measured width while keeping the bitmap's proportions.
     * For example, a 1000x400 bitmap in a view 500px wide gets 400 * 500 / 1000 = 200px. A zero
     * bitmap width returns early so the division cannot fail. A view that has not been measured
     * yet gets height 0, which is why initGuaranteePhoto calls this again after layout.
     */
    fun resizePerfectGiftGuarantee(bitmap: Bitmap) {
        val originWidth = bitmap.width
        if (originWidth == 0) {
            return
        }
        val targetImageView = if (AppInfo.isSTA()) {
            layoutBelowOption.findViewById<ImageView>(R.id.iv_perfect_gift_guarantee_sta)
        } else {
            layoutBelowOption.findViewById<ImageView>(R.id.iv_perfect_gift_guarantee)
        }
        val targetWidth = targetImageView.measuredWidth
        val imageHeight = bitmap.height * targetWidth / originWidth
        targetImageView.layoutParams.height = imageHeight
        targetImageView.visibility = View.VISIBLE
        // Assigning the params back triggers a new layout with the changed height.
        targetImageView.layoutParams = targetImageView.layoutParams
    }

    private fun trackProductDifferentDesignClicked() {
        TrackEventManager.dispatch(ProductDifferentDesignClicked())
    }

    private fun trackProductMultipleProductOverlayDisplay() {
        // Missing price info reports 0 for both prices, and a missing caption reports an empty
        // string.
        val priceInfo = model.selectedOption.value
        val msrp = priceInfo?.retailPrice ?: 0
        val price = priceInfo?.salePrice ?: 0
        TrackEventManager.dispatch(
            ProductMultipleProductOverlayDisplay(
                msrp.toString(),
                price.toString(),
                model.shopProduct.value?.product?.caption ?: ""
            )
        )
    }

    private fun trackProductSameDesignClicked() {
        TrackEventManager.dispatch(ProductSameDesignClicked())
    }

    /**
     * Runs on every non-null shopProduct emission and rebinds every section, so each block both
     * shows and hides its views. Title, thumbnails and the UucdShopDataGotEvent post come first.
     * The option rows are built before refreshOptionLayout, which needs them.
     */
    open fun bindProductResponse(response: B2BUucdShopProductResponse) {
        titleText.text = response.product?.caption
        uucdUiFeature.onShopProductLoaded(response)

        EventBus.getDefault().post(UucdShopDataGotEvent())

        uucdUiFeature.preloadFirstThenRefreshViewPager(
            lifecycleScope,
            model.getViewPagerThumbnails()
        )
        pcDifferentDesignViewModel.multiPersInfo = response.multiPersInfo

        val shareData = response.shareData
        // Without share data the share view is hidden. With share data, its listener supplies the
        // activity only while the fragment is attached.
        if (shareData == null) {
            shareView.visibility = View.GONE
        } else {
            shareView.visibility = View.VISIBLE
            shareView.shareInfoListener = object : ShareView.ShareInfoListener {
                override fun getActivity(): FragmentActivity? {
                    return if (isAdded) {
                        requireActivity()
                    } else {
                        null
                    }
                }

                override fun getShareData(): ShareData {
                    return shareData
                }

                // Builds an attribute filter from the selected values that also appear in
                // selectedAttrSet as key_value. For example, selections {12=34, 15=7} with a set
                // containing 12_34 and 15_7 give attr12=34&attr15=7. If only 12_34 is in the set,
                // the result is attr12=34. The result is empty when nothing matches.
                override fun getShareText(): String {
                    val nameSpace = model
                    val attrFilter = StringBuilder()
                    nameSpace.editInfo.value?.selectedValues?.forEach {
                        val value = "${it.key}_${it.value}"
                        if (nameSpace.selectedAttrSet.value?.contains(value) == true) {
                            if (attrFilter.isNotEmpty()) {
                                attrFilter.append("&")
                            }
                            attrFilter.append("attr${it.key}=${it.value}")
                        }
                    }
                    return attrFilter.toString()
                }
            }
            shareView.setOnClickListener { shareView.share() }
        }

        val productAttributes = response.productAttributes
        // An attribute is hidden only when invisible equals 1; a null or any other value keeps it
        // visible.
        val visibleAttributes =
            productAttributes?.filter { it.invisible == null || it.invisible != 1 }
        // Rows are built only when at least one attribute is visible and the fragment is attached.
        // The full list, including hidden attributes, is passed to generateOptionLayout.
        if (productAttributes != null && !visibleAttributes.isNullOrEmpty() && isAdded) {
            pdpBinding.optionContainer.visibility = View.VISIBLE
            val context = context
            if (context != null) {
                optionRows = uucdUiFeature.generateOptionLayout(
                    context,
                    pdpBinding.optionContainer,
                    productAttributes,
                    UucdPdpSelectorFunction(this, 0),
                    UucdPdpSelectorFunction(this, 1),
                    { attribute: ProductAttribute ->
                        DialogFactory.showDialogWithOneButtonOneListener(
                            activity,
                            attribute.caption,
                            attribute.attributeInfo,
                            ResHelper.getString(R.string.ok),
                            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                        )
                    },
                    { DeviceExtUtil.isFoldedWideLayout(activity) }
                )
            }
        } else {
            pdpBinding.optionContainer.visibility = View.GONE
        }
        // Sizes the rows just built. This returns early if no rows were created.
        refreshOptionLayout()

        pdpBinding.optionContainer.findViewById<ViewGroup>(R.id.info_container).apply {
            val tvContent = findViewById<TextView>(R.id.tvContent)
            val description =
                model.shopProduct.value?.defaultDesign?.description ?: ""
            // Removes any run of <br>, <br/> and whitespace at the end of the HTML. For example,
            // "Soft cotton<br/> <br>" becomes "Soft cotton".
            val finalDescription = description.replace(Regex("(<br\\s*/?>|\\s)+$"), "")
            val spannable = HtmlCompat.fromHtml(
                finalDescription,
                HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM,
                UrlImageGetter(tvContent),
                null
            )
            var trimmed: CharSequence = spannable
            // HTML conversion can still leave trailing line breaks, so they are removed one
            // character at a time until the text ends in something else or is empty.
            while (trimmed.isNotEmpty() && (trimmed[trimmed.length - 1] == '\n' || trimmed[trimmed.length - 1] == '\r')) {
                trimmed = trimmed.subSequence(0, trimmed.length - 1) as Spanned
            }

            val spanString = SpannableString(trimmed)
            // An empty result hides the whole info container instead of showing a bare bullet.
            if (spanString.isEmpty()) {
                visibility = View.GONE
            } else {
                // The bullet span starts at index 1 when the raw description does not begin with
                // '<', and at index 0 otherwise.
                val shouldShowBullet = !finalDescription.startsWith("<")
                spanString.setSpan(
                    BulletSpan(20, Color.BLACK),
                    if (shouldShowBullet) 1 else 0, spanString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                tvContent?.setText(spanString, TextView.BufferType.SPANNABLE)
                if (isTabletOrPad() && tvContent != null) {
                    tvContent.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        ResHelper.getDimenPixelSize(R.dimen.sp_15).toFloat()
                    )
                }
            }
        }

        // The arrival date row is filled here only when neither the GA app nor the is_ga argument
        // applies. Otherwise setPCEarliestArriveTime handles it.
        if (!isGaLayout() && !(arguments?.getBoolean("is_ga") ?: false)) {
            val date =
                model.shopProduct.value?.earliestArriveTime ?: ""

            pdpBinding.optionContainer.findViewById<ViewGroup>(R.id.earliest_arrival_date_container).apply {
                val thumbnailImageView = pdpBinding.optionContainer.findViewById<ImageView>(R.id.ic_calendar)
                Glide.with(requireActivity())
                    .load(Utils.convertUrlHttpToHttps("https://static.example/images/icons/icon-shipping-delivery-v1.png"))
                    .into(thumbnailImageView)
                // The row is hidden when the date is empty or the app is STA.
                if (date.isEmpty() || AppInfo.isSTA()) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    findViewById<TextView>(R.id.earliest_date_tv).text = date
                }
            }
        } else {
            setPCEarliestArriveTime(this)
        }

        val shippingDesc =
            model.shopProduct.value?.shippingDesc ?: ""
        pdpBinding.optionContainer.findViewById<ViewGroup>(R.id.envelop_and_ship).apply {
            val shippingText = findViewById<TextView>(R.id.tv_shipping_des)
            if (shippingDesc.isEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                shippingText.text = shippingDesc
            }

            // In STA the shipping row gets a grey background and a start icon tinted with the
            // primary color. mutate() keeps the tint from reaching other users of the same
            // drawable.
            if (AppInfo.isSTA()) {
                setBackgroundColor(ResHelper.getColor(R.color.color_ececec))
                val textView = findViewById<TextView>(R.id.tv_shipping_des)
                textView.text = shippingDesc
                val compoundDrawables = textView.compoundDrawables
                val iconDrawable = compoundDrawables.firstOrNull()
                if (iconDrawable != null) {
                    val tintedIcon = iconDrawable.mutate()
                    tintedIcon.setColorFilter(ResHelper.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
                    // Only the start icon is replaced; the top, end and bottom drawables at
                    // indices 1 to 3 are kept.
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                        tintedIcon,
                        compoundDrawables[1],
                        compoundDrawables[2],
                        compoundDrawables[3]
                    )
                }
            }
        }

        val recommendedContainer =
            pdpBinding.optionContainer.findViewById<LinearLayoutCompat>(R.id.related_products_container)
        val products =
            model.shopProduct.value?.youMayAlsoLikeDesigns ?: emptyList()
        if (products.isNotEmpty()) {
            recommendedContainer.visibility = View.VISIBLE
            val relatedLayoutManager =
                object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                        lp.width = ((screenSize.width) / 3f).toInt()
                        lp.rightMargin = DeviceUtil.dp2px(12f)
                        return true
                    }
                }
            val isGA = isGaLayout()

            val relatedAdapter = RelatedProductsAdapter()
            relatedAdapter.addBinder(RelatedProductsBinder(relatedAdapter, isGA))
            recommendedContainer.findViewById<RecyclerView>(R.id.related_products_list).apply {
                layoutManager = relatedLayoutManager
                adapter = relatedAdapter
            }
            val relatedProducts = mutableListOf<ProductDetailed>()
            // Product types with a UCD structure use designId as the item id. Other types,
            // including unknown categories for which fromValue returns null, use pcProductId and
            // take id as the designId.
            products.forEach {
                val recommendedProduct = ProductDetailed()
                val productTypeCategory =
                    ProductTypeCategory.fromValue(it.productTypeCategory)
                if (productTypeCategory != null && productTypeCategory.isUCDStructure) {
                    recommendedProduct.id = it.designId
                    recommendedProduct.b2bProductId = it.b2bProductId
                    recommendedProduct.designId = it.designId
                } else {
                    recommendedProduct.id = it.pcProductId
                    recommendedProduct.designId = it.id
                }
                recommendedProduct.title = it.caption
                recommendedProduct.thumbnailUrl = it.imageUrl
                recommendedProduct.msrp = it.retailPrice
                recommendedProduct.price = it.salePrice
                recommendedProduct.productTypeCategoryValue =
                    it.productTypeCategory
                recommendedProduct.b2bProductId = it.b2bProductId
                recommendedProduct.compValue = it.compValue

                // Review data is attached for any score other than the exact string "0", including
                // a null score.
                if ("0" != it.scorePerDesign) {
                    val data =
                        ReviewsData()
                    data.averageRating = it.scorePerDesign
                    data.totalReviews = it.reviewCountPerDesign
                    recommendedProduct.reviewsData = data
                }

                recommendedProduct.startAtText = it.priceTips

                relatedProducts.add(recommendedProduct)
            }

            // Binder 0 is the RelatedProductsBinder added above. Its items are replaced and the
            // whole list redrawn, so a later shopProduct emission rebinds it.
            val binder = relatedAdapter.getDataBinder(0) as RelatedProductsBinder
            val products = binder.products
            products.clear()
            products.addAll(relatedProducts)
            binder.notifyDataChanged()
        } else {
            recommendedContainer.visibility = View.GONE
        }

        // In PCA and GIA the related-products heading gets its own text and is set bold and black.
        if (AppInfo.isPCA() || AppInfo.isGIA()) {
            pdpBinding.optionContainer.findViewById<TextView>(R.id.related_products_like_tv)?.apply {
                text = ResHelper.getString(R.string.you_may_also_like)
                setTypeface(null, Typeface.BOLD)
                setTextColor(ResHelper.getColor(R.color.black))
            }
        }

        // The quantity overlay is configured only when the response carries overlayInfo. Its
        // callback feeds quantity choices back into the model and the call-to-action state.
        if (response.overlayInfo != null) {
            val type = createViewType()
            quantityLayout.configure(
                1,
                ViewConfig(type, isDifferentDesignEnabled(), isUk(), false, 1, 99999, pcDifferentDesignViewModel, object : UucdQuantityViewCallback {
                    override fun activity(): FragmentActivity? {
                        // Returns null once the fragment is detached, because requireActivity
                        // would throw then.
                        return if (!isAdded){
                            null
                        } else requireActivity()
                    }

                    override fun fragmentManager(): FragmentManager? {
                        return if (!isAdded){
                            null
                        } else this@B2BUucdPdpFragment.childFragmentManager
                    }

                    override fun setDifferentDesignEnabled(isSelected: Boolean) {
                        model.isSingleQuantity = isSelected
                    }

                    override fun onPersonalizeDialogShown() {
                        trackProductMultipleProductOverlayDisplay()
                    }

                    fun trackSameDesignDismissed() {
                        trackProductSameDesignClicked()
                    }

                    fun isAllSelectionSelected(): Boolean {
                        return allSelectionSelected()
                    }

                    fun onDifferentDesignOpened() {
                        isDifferentDesignMode = true
                        updateCtaState()
                    }

                    fun onQuantityPageChanged(value: ViewType, position: Int) {

                    }

                    override fun onSameDesignClicked() {
                        trackProductSameDesignClicked()
                    }

                    override fun onDifferentDesignClicked() {
                        // Marks the page as single quantity after tracking the click and
                        // refreshing the button. updateCtaState does not read that flag, so this
                        // order does not change the button state.
                        trackProductDifferentDesignClicked()
                        updateCtaState()
                        model.isSingleQuantity = true
                    }

                    override fun onCancelClicked() {
                        // Leaving different-design mode lets updateCtaState enable the button
                        // again, unless the product is sold out.
                        isDifferentDesignMode = false
                        updateCtaState()
                    }

                    override fun setQty(
                        value: ViewType,
                        count: Int,
                        isSelected: Boolean
                    ) {
                        // Stores the single-quantity flag and the count, then asks the model for
                        // the price info for that count.
                        model.isSingleQuantity = isSelected
                        model.initialQuantity = count
                        model.getNextQuantityPriceInfo(count, false)
                    }
                })
            )
            val masterProductItemId = arguments?.getString("master_product_item_id")
            // Shown only for a non-empty master_product_item_id, as hasMasterProduct below. An
            // absent or empty argument hides the quantity layout.
            quantityLayout.visibility =
                if (masterProductItemId != null && masterProductItemId.notNullOrEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            val masterProductId = arguments?.getString("master_product_item_id")
            hasMasterProduct = masterProductId != null && masterProductId.notNullOrEmpty()
        }

        val upsellTips = response.upsellTips
        // The tips are shown only when non-empty; this block never sets the view to GONE.
        if (upsellTips != null && upsellTips.notNullOrEmpty()) {
            pdpBinding.optionContainer.findViewById<TextView>(R.id.upsell_tips).apply {
                text = response.upsellTips
                visibility = View.VISIBLE
            }
        }

        val badgeUrl = response.badgeUrl
        // When a badge URL exists and the fragment is attached, the badge is loaded with Glide and
        // takes the place of the new-item icon.
        if (badgeUrl != null && badgeUrl.notNullOrEmpty() && isAdded) {
            pdpBinding.thumbnailContainer.findViewById<ShapeableImageView>(R.id.badge_icon).apply {
                Glide.with(requireActivity()).load(response.badgeUrl).into(this)
                visibility = View.VISIBLE
            }
            isNewIcon.visibility = View.GONE
        }

        val prop65WarningText = response.prop65WarningText
        pdpBinding.optionContainer.findViewById<FrameLayout>(R.id.layout_65_warning)
            .apply {
                // Tapping the banner opens a dialog with the warning HTML, or with an empty string
                // if there is none.
                if (prop65WarningText.notNullOrEmpty()) {
                    visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.text_65_warning)?.apply {
                        text = prop65WarningText
                    }
                    setOnClickListener { UcdDialogFactory.show65WarningDialog(requireActivity(), response.prop65WarningHtml ?: "") }
                    if (AppInfo.isGIA()) {
                        findViewById<AppCompatTextView>(R.id.title_65_warning)
                            ?.setTextColor(ResHelper.getColor(R.color.primary_color))
                    }
                } else {
                    visibility = View.GONE
                }
            }
    }

    /**
     * By default this delegates to the b2bCtaButtonClicked extension; subclasses can replace it.
     */
    open fun onCtaClicked() {
        b2bCtaButtonClicked()
    }

    /**
     * Runs on each editInfo emission. After the extension handles the change, the quantity layout
     * refreshes with the reason SELECTED_OPTION_CHANGED.
     */
    open fun onOptionChanged() {
        b2bOptionChanged()
        quantityLayout.refreshForReason(RefreshReason.SELECTED_OPTION_CHANGED)
    }

    /**
     * Validates the options against the current quantity, using 0 when there is none. An error
     * shows a dialog whose OK scrolls the option container into view. Otherwise a progress dialog
     * is shown and hidden after 10 * 1000 = 10000 ms, whatever else happens.
     */
    fun onAddToCartClicked() {
        if (!isAdded) {
            return
        }
        val errorMessage = model.checkSelectedOptions(quantityLayout?.currentQuantity ?: 0)
        if (errorMessage.notNullOrEmpty()) {
            DialogFactory.showDialogWithOneButtonOneListener(
                activity,
                ResHelper.getString(R.string.select_options_title),
                errorMessage,
                ResHelper.getString(R.string.ok),
                DialogInterface.OnClickListener { _, _ ->
                    scrollViewIntoView(pdpBinding.optionContainer)
                }
            )
        } else {
            showProgressDialog()
            mainHandler.postDelayed({ hideProgressDialog() }, 10 * 1000L)
        }
    }

    /**
     * Option width is the main container width capped at the maximum content width, or the maximum
     * alone before the container has been measured. For example, 1200px against a 900px maximum
     * gives 900, and 0 gives 900. The posted call repeats this with the real width after the next
     * layout pass. Does nothing until both the view and optionRows exist.
     */
    fun refreshOptionLayout() {
        if (view == null) {
            return
        }
        val activity = activity ?: return
        if (optionRows == null) {
            return
        }
        val maxWidth = DeviceExtUtil.getMaxContentWidth(activity)
        val layoutBelowOptionWidth = pdpBinding.pageWrapper.width
        val newWidth = if (layoutBelowOptionWidth > 0) {
            min(layoutBelowOptionWidth, maxWidth)
        } else {
            maxWidth
        }
        updateOptionWidths(newWidth)
        pdpBinding.pageWrapper.post {
            val measuredWidth = pdpBinding.pageWrapper.width
            if (measuredWidth > 0) {
                updateOptionWidths(min(measuredWidth, maxWidth))
            }
        }
    }

    /**
     * For each option row, the item binder gets the new width and is redrawn. Grid rows get a
     * column count from getColorOptionColumn and matching params, while non-grid rows fill their
     * parent. A wrapper takes the width divided by 2.8, or by 5.6 in a wide folded layout. For
     * example, 900px gives 321 or 160.
     */
    fun updateOptionWidths(newWidth: Int) {
        val activity = activity ?: return
        val optionRowsValue = optionRows ?: return
        // Kept as a lambda so the wide-layout check is made fresh at each use.
        val isWideLayout = { DeviceExtUtil.isFoldedWideLayout(activity) }
        optionRowsValue.values.forEach {
            val recyclerView = it.first
            val adapter = it.second
            val wrapper = it.third

            val context = recyclerView.context
            val itemBinder =
                adapter.getDataBinder(0) as UucdPdpOptionAdapter.ItemBinder?
            itemBinder?.apply {
                optionWidth = newWidth
                notifyDataSetChanged()
            }
            (recyclerView.layoutManager as? GridLayoutManager)?.let { gridLayoutManager ->
                val size = adapter.itemCount
                val column = getColorOptionColumn(
                    context,
                    isWideLayout,
                    newWidth
                )
                gridLayoutManager.spanCount = column
                recyclerView.colorOptionsUpdateLayoutParam(
                    column,
                    size,
                    isWideLayout,
                    newWidth
                )
            } ?: run {
                // Non-grid rows are assumed to sit in a LinearLayout, since their params are cast
                // to LinearLayout.LayoutParams.
                val layoutParams = recyclerView.layoutParams as LinearLayout.LayoutParams
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                recyclerView.layoutParams = layoutParams
            }

            wrapper?.let {
                val layoutParams = wrapper.layoutParams as LinearLayout.LayoutParams
                val widthRatio = if (isWideLayout()) {
                    5.6f
                } else {
                    2.8f
                }
                layoutParams.width = (newWidth / widthRatio).toInt()
                wrapper.layoutParams = layoutParams
            }
        }

        // One layout request for the whole container after all rows have been changed.
        pdpBinding.optionContainer.requestLayout()
    }

    /**
     * The button is enabled only outside different-design mode and when the product is not all
     * sold out. A missing shopProduct counts as not sold out. The background drawable switches
     * together with the enabled state.
     */
    fun updateCtaState() {
        if (canPurchase && !isDifferentDesignMode && !(model.shopProduct.value?.isAllSoldOut()
                ?: false)
        ) {
            ctaButton.setEnabled(true)
            ctaButton.setBackgroundResource(R.drawable.ucd_cta_button_bg)
        } else {
            ctaButton.setEnabled(false)
            ctaButton.setBackgroundResource(R.drawable.disable_button_bg)
        }
    }

    /**
     * In STA the guarantee bitmap is decoded on the IO dispatcher through Glide's blocking get().
     * Any exception yields null and leaves the image untouched. Other apps size the image directly
     * from the available width.
     */
    fun initGuaranteePhoto() {
        if(AppInfo.isSTA()) {
            val guaranteeImage = layoutBelowOption.findViewById<ImageView>(R.id.iv_perfect_gift_guarantee_sta)
            // lifecycleScope cancels this load if the fragment is destroyed before it finishes.
            lifecycleScope.launch {
                val bitmap = withContext(Dispatchers.IO) {
                    try {
                        Glide.with(requireContext())
                            .asBitmap()
                            .load(R.drawable.sta_perfect_gift_guarantee)
                            .submit()
                            .get()
                    } catch (e: Exception) {
                        null
                    }
                }
                if (bitmap != null) {
                    guaranteeImage.setImageBitmap(bitmap)
                    resizePerfectGiftGuarantee(bitmap)
                    // Resize again once the image view has been laid out.
                    guaranteeImage.post { resizePerfectGiftGuarantee(bitmap) }
                }
            }
        } else {
            val image = layoutBelowOption.findViewById<ImageView>(R.id.iv_perfect_gift_guarantee)
            image.visibility = View.VISIBLE
            val isTablet = isTabletOrPad()
            val layoutParams = image.layoutParams as LinearLayoutCompat.LayoutParams
            var imageWidth = 0
            val isUseMaxContentWidth =
                DeviceExtUtil.needLimitContentWidth(activity, false)
            // The width is 600dp minus both margins when the content width is limited, and the
            // screen width minus both margins otherwise. For example, a 1080px screen with 16px
            // margins gives 1048.
            imageWidth = if (isUseMaxContentWidth) {
                (DeviceUtil.dp2px(600f) - layoutParams.marginStart) - layoutParams.marginEnd
            } else {
                (DeviceUtil.getScreenWidth(context) - layoutParams.marginStart) - layoutParams.marginEnd
            }

            layoutParams.width = imageWidth
            // The height follows the width at a fixed ratio: 300/1552 on tablets, 220/802 on
            // phones. For example, 1048 on a phone gives 1048 * 220 / 802 = 287.
            if (isTablet) {
                layoutParams.height = ((imageWidth * 300f) / 1552).toInt()
            } else {
                layoutParams.height = ((imageWidth * 220f) / 802).toInt()
            }
            // Assigning the params back applies the new width and height.
            image.layoutParams = image.layoutParams
            if (isTablet) {
                image.setImageResource(R.drawable.ga_gift_detail_guarantee)
            } else {
                image.setImageResource(R.drawable.perfect_gift_guarantee)
            }
        }
    }


    /**
     * Subclasses can override this to give the quantity overlay a different ViewType.
     */
    open fun createViewType(): ViewType {
        return InputType(7)
    }

    /**
     * Passed into the quantity overlay's ViewConfig. Subclasses turn it on by overriding.
     */
    open fun isDifferentDesignEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resizes the window for the soft keyboard; onDestroy restores the previous mode.
        activity?.let {
            // Resize the window for the soft keyboard; the previous mode is restored in onDestroy.
            originalSoftInputMode = it.window.attributes.softInputMode
            it.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        // The observers use the fragment as owner and fire only while it is at least started, so
        // uucdUiFeature and screenSize, set below, are ready before any callback runs. A null
        // isFavorite shows as not selected.
        model.editInfo.observe(this) { onOptionChanged() }
        model.availableValues.observe(this) { updateCtaState() }
        model.shopProduct.observe(this) { it?.let { response -> bindProductResponse(response) } }
        model.optionValueMap.observe(this) { refreshOptionLayout() }
        model.selectedDesign.observe(this) { }
        model.selectedOption.observe(this) { updateCtaState() }
        model.isFavorite.observe(this) { favouriteIcon.isSelected = it == true }
        model.quantityState.observe(this) { updateCtaState() }
        uucdUiFeature = UucdUiFeature(isUk(), model, childFragmentManager)
        screenSize = DeviceUtil.getScreenSize(requireActivity())
    }

    /**
     * The saved soft-input mode is restored only if onCreate captured one.
     */
    final override fun onDestroy() {
        super.onDestroy()
        if (originalSoftInputMode != -1) {
            activity?.window?.setSoftInputMode(originalSoftInputMode)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In STA the share and favourite icons are moved to the top corners of the thumbnail
        // pager. A value of -1 clears a ConstraintLayout constraint. The share icon goes to the
        // top end with 15dp and 10dp margins, and the favourite icon to the top start at 25dp
        // wide.
        if (AppInfo.isSTA()) {
            shareView.let {
                val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.bottomToBottom = -1
                layoutParams.startToStart = -1
                layoutParams.topToTop = R.id.viewpager_thumbnail
                layoutParams.endToEnd = R.id.viewpager_thumbnail
                layoutParams.topMargin = DeviceUtil.dp2px(15f)
                layoutParams.marginEnd = DeviceUtil.dp2px(10f)
                it.layoutParams = layoutParams
            }
            favouriteIcon.let {
                it.setPadding(0,0,0,0)
                val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.width = DeviceUtil.dp2px(25f)
                layoutParams.endToEnd = -1
                layoutParams.startToStart = R.id.viewpager_thumbnail
                layoutParams.marginStart = DeviceUtil.dp2px(15f)
                layoutParams.topMargin = DeviceUtil.dp2px(15f)
                it.layoutParams = layoutParams
            }
        }
    }

    final override fun release() {

    }

    /**
     * Scrolls so that the view's top sits at the scroll view's vertical center, but only when the
     * top is below that center or above the scroll view. For example, with the scroll view at y
     * 100 and 1000 tall, the center is 600. A view top at 900 scrolls by 300, a top at 50 scrolls
     * by -550, and a top at 400 stays put.
     */
    fun scrollViewIntoView(view: View) {
        val viewLocation = IntArray(2)
        view.getLocationOnScreen(viewLocation)
        val viewHeight = view.measuredHeight
        val scrollViewLocation = IntArray(2)
        pdpBinding.scrollView.getLocationOnScreen(scrollViewLocation)
        val scrollViewHeight = pdpBinding.scrollView.measuredHeight
        val centerDelta =
            viewLocation[1] - (scrollViewLocation[1] + scrollViewHeight / 2)
        if (centerDelta > 0 || (viewLocation[1] - scrollViewLocation[1]) < 0) {
            pdpBinding.scrollView.smoothScrollBy(0, centerDelta)
        }
    }

    open fun isShareEnabled(): Boolean {
        return false
    }

    companion object {

    }
}
