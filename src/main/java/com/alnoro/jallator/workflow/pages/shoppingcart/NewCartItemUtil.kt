/*
 * Builds and updates the shopping cart's item rows, inflating one row view per cart summary item
 * and filling it with title, quantity, price, thumbnail or live design preview, and action
 * buttons. initWithCart must run first, because every row builder reads the lateinit cart and its
 * host activity. addNonPrintItemViews and addRealCartItemViews each filter the same item map and
 * add rows to a LinearLayout, while recording views in itemViews or uucdItemViews. Quantity
 * changes go through updateCountAndPrice, which rewrites the cached product JSON and schedules a
 * delayed refreshCartUi that reads counts back into the recorded itemViews.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import app.clicks.MultiActionClickListener

import com.nimbusds.jose.shaded.gson.internal.DispatchingCallback
import com.alnoro.jallator.Cart
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.SizeTypesHelper
import com.alnoro.jallator.utilities.model.CartUtil
import com.alnoro.jallator.utilities.model.OverlayInfo
import com.alnoro.jallator.workflow.pages.selectsize.EaselTemplate
import com.alnoro.jallator.workflow.pages.selectsize.frame.FrameOrientation
import com.alnoro.jallator.workflow.pages.selectsize.frame.SelectSizePersonalizedFrameHelper
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.html.HtmlTagFormatter
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.glide.ModifiedObjectKey
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper
import com.zalrolix.screens.mydeals.upsell.base.GiftBoxInfo
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.fragment.view.overlay.WrappingPaperPreview
import com.zalrolix.ucd.fragment.view.overlay.WrappingPaperType
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.view.UCDDesignView
import com.zalrolix.ucd.view.calInitSizeParam
import com.zalrolix.utils.ClarityUtil
import com.zalrolix.utils.dp2Px
import com.zalrolix.utils.toVisibility
import com.zalrolix.views.setSize

import java.io.File
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Singleton holding cart-screen state shared between the row builders, the quantity updater and
 * the delayed UI refresh, so it keeps references to the last cart, item map and row views until
 * they are replaced.
 */
object NewCartItemUtil {
    /**
     * Assigned only by initWithCart. Any row builder or quantity update that runs before that call
     * throws, because the property is lateinit.
     */
    lateinit var shoppingCart: IRealCartShoppingCart

    /** Set by the cart's quantity and edit actions once they have changed the cart. */
    var cartReady = false

    /**
     * Item map from the latest addNonPrintItemViews call. It stays null until then, so
     * hasRealCartId answers false and the duplicate count in checkCanDeleteBaseProduct falls back
     * to 0.
     */
    var itemsMap: LinkedHashMap<String, CartSummaryItem>? = null

    /**
     * Rows built by addNonPrintItemViews, keyed by the item map's key. refreshCartUi uses each key
     * to look up product JSON, so the key has to match a productJsonMap key for the quantity to
     * refresh.
     */
    val itemViews = LinkedHashMap<String, View>()

    /**
     * Frame rows built by addRealCartItemViews, keyed by the item map key. It is cleared at the
     * start of each such call, and refreshCartUi never reads it.
     */
    val uucdItemViews = LinkedHashMap<String, View>()

    /**
     * Taken from the host activity in initWithCart. It picks the coroutine scope for design
     * previews, so preview loading is bound to that activity's lifecycle when it is present.
     */
    private var lifecycleOwner: LifecycleOwner? = null

    /**
     * Matches a plain dimension such as "4x6", "4 X 6" or "8.5 x 11" and nothing else. "4x6 in"
     * fails because the pattern is anchored at both ends. getItemTitle uses it to reject bare
     * dimensions as titles.
     */
    private val numberRegex: Regex by lazy { Regex("^\\d+(\\.\\d+)?\\s*[xX]\\s*\\d+(\\.\\d+)?$") }

    /**
     * Resolved on first use and then shared by every plus and minus button, so the application
     * instance read by getColor2 must exist by the time the first row is built.
     */
    private val tintColorList: ColorStateList by lazy {
        ColorStateList.valueOf(getColor2(R.color.shopping_cart_gray_text))
    }
    /**
     * Main-thread scope used only when no lifecycle owner is available, so preview coroutines
     * still run on the UI thread where views are added.
     */
    private val fallbackScope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.Main)
    }
    /**
     * True only when getProductTypeId returns 65, 103 or 95 for the given id. Every other result
     * gives false. The row code below calls the MDProductJsonManager version of this check, not
     * this one.
     */
    fun isSpecialProductType(baseCartId: String): Boolean {
        return when (MDProductJsonManager.getProductTypeId(baseCartId)) {
            65, 103, 95 -> true
            else -> false
        }
    }

    /**
     * Uses safe calls so that it also works on layouts without some of the sub-row views. It hides
     * the add-on row of a row layout that has no sub item.
     */
    private fun hideSubItemViews(layoutView: View) {
        val tvSubTitle = layoutView.findViewById<TextView>(R.id.tv_subtitle)
        val tvSubPrice = layoutView.findViewById<TextView>(R.id.tv_sub_price)
        val tvSubDesign = layoutView.findViewById<TextView>(R.id.tv_sub_design)
        val tvSubRemove = layoutView.findViewById<TextView>(R.id.tv_sub_remove)
        tvSubTitle?.visibility = View.GONE
        tvSubPrice?.visibility = View.GONE
        tvSubDesign?.visibility = View.GONE
        tvSubRemove?.visibility = View.GONE
    }

    /**
     * Chooses a display title in three steps. The size name is used if it is not empty and not a
     * bare dimension. If not, the size type's multiline label is used under the same test.
     * Otherwise a label is built from the dimension and a print word. Example: size name "4 x 6",
     * label "4 x 6", count 3 gives "4 x 6" followed by the plural print string, and in French the
     * print string comes first.
     */
    fun CartSummaryItem.getItemTitle(): String? {
        // Newlines are turned into spaces before the regex test. Without that, a label split over
        // two lines such as "4\nx 6" would fail the dimension test.
        val sizeName = MDProductFactory.getSizeName(item_size_mainkey)?.replace("\n", " ")
        val multilineLabel = SizeTypesHelper.sharedController()
            .findSizeType(item_size_mainkey)?.multilineLabel?.replace("\n", " ") ?: ""
        // A dimension-only label is kept here only to build the fallback text. If the label is not
        // a dimension, the raw size key is used in that text instead.
        val labelProduct =
            if (multilineLabel.isNotEmpty() && numberRegex.matches(multilineLabel)) multilineLabel else null
        val itemProduct = labelProduct ?: item_size_mainkey
        // Any count other than exactly 1, including 0, picks the plural string.
        val templateTR = if (item_count != 1) R.string.TXT_SIZETYPE_PRINTS else R.string.TXT_PRINT
        val label: String =
            if (Localize.isLaunguageFR()) "${Localize.getString(templateTR)} $itemProduct" else "$itemProduct ${Localize.getString(
                templateTR
            )}"

        // The regex rejection is what routes a bare dimension to the composed label. A
        // non-dimension size name always wins over the label.
        val finalTitle = sizeName?.takeIf { it.isNotEmpty() && !numberRegex.matches(it) }
            ?: multilineLabel.takeIf { it.isNotEmpty() && !numberRegex.matches(it) } ?: label
        return finalTitle
    }

    /**
     * Inflates and fills one standard row. It picks the layout and add-on rows, then sets title,
     * price and thumbnail, bounds the quantity buttons, and sets edit and remove states. Later
     * steps override earlier ones: accessory items hide all actions and reload the preview image,
     * and disableEdit moves the remove button into the edit button's place. It returns the view
     * without adding it to the container.
     */
    private fun CartSummaryItem.createCartItemView(container: LinearLayout): View {
        // Reassigned in the thumbnail branches below with the same value, so every later lookup
        // uses the id without "_dup".
        var baseCartId = getBaseCartId(this)
        val inflater = LayoutInflater.from(shoppingCart.hostActivity)

        val itemView: View =  when {
            // Either add-on (sub item or envelope) needs a layout that has sub rows. Of those,
            // only an "accessory_item" sub item gets the layout with a second design container.
            subItem != null || subItemEnvelope != null -> {
                val innerView = if (subItem?.subType == "accessory_item") {
                    inflater.inflate(R.layout.layout_shoppingcart_uucd_item_with_sub_item, container, false)
                } else {
                    inflater.inflate(R.layout.layout_shoppingcart_pcu_item_with_sub_item, container, false)
                }
                // Handle sub-item logic (subItem)
                subItem?.let { sub ->
                    if (TextUtils.isEmpty(sub.subType)) {
                        val tvSubTitle = innerView.findViewById<TextView>(R.id.tv_subtitle)
                        val tvSubPrice = innerView.findViewById<TextView>(R.id.tv_sub_price)
                        val tvSubRemove = innerView.findViewById<TextView>(R.id.tv_sub_remove)
                        tvSubTitle.visibility = View.VISIBLE
                        tvSubPrice.visibility = View.VISIBLE
                        tvSubRemove.visibility = View.VISIBLE
                        tvSubTitle.text = sub.subCaption
                        tvSubPrice.text = sub.subAmount
                        // A free add-on is shown in red. The price text itself comes straight from
                        // subAmount.
                        if (sub.subIsFree) {
                            tvSubPrice.setTextColor(getColor2(R.color.shopping_cart_red_text))
                        } else {
                            tvSubPrice.setTextColor(getColor2(R.color.shopping_cart_gray_text))
                        }
                        val upsellingKey = sub.upsellingKey
                        tvSubRemove.setOnClickListener(CartActionClickListener(2, upsellingKey, this))
                    } else {
                        val tvSubTitle = innerView.findViewById<TextView>(R.id.tv_subtitle)
                        val tvSubPrice = innerView.findViewById<TextView>(R.id.tv_sub_price)
                        val tvSubDesign = innerView.findViewById<TextView>(R.id.tv_sub_design)
                        val verticalSubDivider = innerView.findViewById<View>(R.id.vertical_sub_divider)
                        val tvSubRemove = innerView.findViewById<TextView>(R.id.tv_sub_remove)
                        tvSubTitle.visibility = View.VISIBLE
                        tvSubPrice.visibility = View.VISIBLE
                        // This layout may lack a remove view, so every access to it is guarded.
                        if (tvSubRemove != null) {
                            tvSubRemove.visibility = View.VISIBLE
                        }

                        tvSubTitle.text = sub.subCaption
                        tvSubPrice.text = sub.subAmount
                        tvSubDesign.visibility = View.VISIBLE
                        tvSubDesign.setOnClickListener(CartEditClickListener(2, this))
                        verticalSubDivider?.visibility = View.VISIBLE
                        if (tvSubRemove != null) {
                            val lp = tvSubRemove.layoutParams as ViewGroup.MarginLayoutParams
                            // Puts 10dp between the remove text and the design text and divider
                            // shown next to it.
                            lp.leftMargin = DeviceUtil.dp2px(10.toFloat())
                            tvSubRemove.layoutParams = lp
                            tvSubRemove.setOnClickListener(
                                CartEditClickListener(
                                    3, this
                                )
                            )
                        }
                    }
                } ?: hideSubItemViews(innerView)

                // Handle sub-item logic (subItemEnvelope)
                subItemEnvelope?.let { sub ->
                    val layoutEnvelope = innerView.findViewById<View>(R.id.layout_envelope)
                    val tvSubEnvelope = layoutEnvelope.findViewById<TextView>(R.id.tv_sub_envelope)
                    val tvSubEnvelopePrice = layoutEnvelope.findViewById<TextView>(R.id.tv_sub_envelope_price)
                    val tvSubEnvelopeDesign = layoutEnvelope.findViewById<TextView>(R.id.tv_sub_envelope_design)
                    val verticalSubEnvelopeDivider = layoutEnvelope.findViewById<View>(R.id.vertical_sub_envelope_divider)
                    val tvSubEnvelopeRemove = layoutEnvelope.findViewById<TextView>(R.id.tv_sub_envelope_remove)
                    layoutEnvelope.visibility = View.VISIBLE
                    verticalSubEnvelopeDivider.visibility = View.GONE
                    tvSubEnvelopeRemove.visibility = View.GONE

                    tvSubEnvelope.text = sub.subCaption
                    tvSubEnvelopePrice.text = sub.subAmount
                    // Red is chosen by comparing the text with the localized FREE string, not by a
                    // flag. A free envelope whose amount text differs stays gray.
                    if (sub.subAmount == Localize.getString(R.string.strFREE)) {
                        tvSubEnvelopePrice.setTextColor(getColor2(R.color.shopping_cart_red_text))
                    } else {
                        tvSubEnvelopePrice.setTextColor(getColor2(R.color.shopping_cart_gray_text))
                    }
                    tvSubEnvelopeDesign.setOnClickListener(
                        CartEditClickListener(
                            0, this
                        )
                    )
                    tvSubEnvelopeRemove.setOnClickListener(
                        CartEditClickListener(
                            1, this
                        )
                    )
                }
                innerView
            }
            else -> {
                // Items without any add-on use the plain row layout, which has no sub rows to
                // hide.
                inflater.inflate(R.layout.layout_shoppingcart_pcu_item, container, false)
            }
        }



        val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
        val tvQTY = itemView.findViewById<TextView>(R.id.tv_qty)
        val tvPrice = itemView.findViewById<TextView>(R.id.tv_price)
        val thumbnail = itemView.findViewById<ImageView>(R.id.thumbnail)
        val starIcon = itemView.findViewById<ImageView>(R.id.thumbnail_overlay)
        val uucdDesignContainer = itemView.findViewById<FrameLayout>(R.id.uucd_design_container)

        tvQTY.text = item_count.toString()

        // The item caption takes priority over the size name here. getItemTitle is not used for
        // these rows.
        val sizeName = this.item_caption ?: MDProductFactory.getSizeName(item_size_mainkey)
        tvTitle.text = sizeName
        setPriceText(this, tvPrice)
        // Stores the product type id on the view so click handlers or later code can tell rows
        // apart without the item.
        itemView.tag = this.productTypeId
        starIcon?.visibility = View.GONE

        // 目标大小
        val outSize = 80.dp2Px()
        if (thumbnail != null) {
            val lp_thumb = thumbnail.layoutParams as ViewGroup.MarginLayoutParams
            lp_thumb.width = outSize
            lp_thumb.leftMargin = 0
            thumbnail.layoutParams = lp_thumb
        }

        val sizeKey = item_size_mainkey
        val mdSizeItem = SkuHelper.getSkuSync(sizeKey)

        val subItem = this.subItem
        // Thumbnail source, for items with a sub item: an accessory sub item fills both design
        // containers, a typed sub item loads the base thumbnail, and an untyped one shows the
        // calendar cover snapshot. Items without a sub item use, in order, custom print overlay,
        // design preview, preview URL or the base thumbnail.
        if (subItem != null) {
            val uucdSubDesignContainer = itemView.findViewById<FrameLayout>(R.id.uucd_sub_design_container)
            if (this.subItem.subType == "accessory_item") {

                // The parent design is 80dp square and the accessory 56dp square. The smaller box
                // overlaps the parent when the -5dp margin below is applied.
                val parentSize = 80.dp2Px()
                val subSize = 56.dp2Px()

                if (uucdDesignContainer != null) {
                    ClarityUtil.maskViewClarity(uucdDesignContainer)
                    uucdDesignContainer.setSize(parentSize, parentSize)
                    val realCartId = this.realCartId
                    // A stored thumbnail URL wins over building a live design preview. An empty or
                    // missing URL falls back to loadUucdPreview, which itself does nothing without
                    // a design id.
                    val thumbnailUrl = realCartId?.let {
                        MDProductJsonManager.getThumbnailUrl(it)
                    }
                    if (!thumbnailUrl.isNullOrEmpty()) {
                        val previewImageView = ImageView(uucdDesignContainer.context).apply {
                            loadThumbnail(this, realCartId)
                            scaleType = ImageView.ScaleType.FIT_CENTER
                        }
                        uucdDesignContainer.addView(
                            previewImageView,
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        )
                    } else {
                        loadUucdPreview(uucdDesignContainer, parentSize, this.uucdItemId, this.overlayInfo)
                    }
                }
                if (uucdSubDesignContainer != null) {
                    ClarityUtil.maskViewClarity(uucdSubDesignContainer)
                    uucdSubDesignContainer.setSize(subSize, subSize)
                    val subItemRealCartItemId = this.subItem.realCartItemId
                    val subThumbnailUrl =
                        subItemRealCartItemId?.let {
                            MDProductJsonManager.getThumbnailUrl(it)
                        }
                    if (!subThumbnailUrl.isNullOrEmpty()) {
                        val previewImageView =
                            ImageView(uucdSubDesignContainer.context).apply {
                                loadThumbnail(this, subItemRealCartItemId)
                                scaleType = ImageView.ScaleType.FIT_CENTER
                            }
                        uucdSubDesignContainer.addView(
                            previewImageView,
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        )
                    } else {
                        // The negative margin is applied only when the live preview is used, not
                        // when a stored thumbnail is shown.
                        loadUucdPreview(uucdSubDesignContainer, subSize, this.subItem?.uucdItemId, this.overlayInfo)
                        val lpSubContainer = uucdSubDesignContainer.layoutParams as ViewGroup.MarginLayoutParams
                        lpSubContainer.leftMargin = (-5).dp2Px()
                        uucdSubDesignContainer.layoutParams = lpSubContainer
                    }
                }
            } else  if (!this.subItem.subType.isNullOrEmpty()){
                loadThumbnail(thumbnail, baseCartId)
            } else if (thumbnail != null) {
                ClarityUtil.maskViewClarity(thumbnail)
                baseCartId = getBaseCartId(this)
                // The calendar id is looked up by base id. With no id the path is null and
                // loadImage is given no source.
                val id = MDProductJsonManager.calendarIds[baseCartId]
                val path = if (!TextUtils.isEmpty(id)) CALPhotoBook.getCoverSnapshotPathWithGiftMailer(id) else null
                val resourceHelper = MDResourceHelper.getInstance()
                MDResourceHelper.loadImage(
                    path,
                    FPImageSize(500, 500),
                    thumbnail,
                    -1,
                    resourceHelper.highDensityOptions,
                    DispatchingCallback(18)
                )
            }
        } else {
            // Custom print items show a message overlay badge over the thumbnail. They also hide
            // their quantity controls further down.
            if ("custom_print" == mdSizeItem?.configuration) {
                if (starIcon != null && thumbnail != null) {
                    starIcon.setImageResource(R.drawable.icon_custom_message_overlay)
                    starIcon.visibility = View.VISIBLE
                    baseCartId = getBaseCartId(this)
                    val loadedPreviewUrl = MDProductJsonManager.getThumbnailUrl(baseCartId)

                    MDResourceHelper.getInstance().loadImageForDensity(
                        loadedPreviewUrl,
                        FPImageSize(400, 400),
                        thumbnail,
                        -1,
                        ThumbnailLoadListener(thumbnail)
                    )
                }
            }  else if (!this.uucdItemId.isNullOrEmpty()) {
                loadUucdPreview(uucdDesignContainer, outSize, this.uucdItemId, this.overlayInfo)
            } else if (!this.preview_url.isNullOrEmpty()) {
                MDResourceHelper.getInstance().loadImageForDensity(
                    this.preview_url,
                    FPImageSize(400, 400),
                    thumbnail,
                    -1,
                    DispatchingCallback(18)
                )
            } else {
                loadThumbnail(thumbnail, baseCartId)
            }
        }

        val btnSubtract = itemView.findViewById<ImageView>(R.id.iv_minus)
        val btnAdd = itemView.findViewById<ImageView>(R.id.iv_add)
        val btnEdit = itemView.findViewById<TextView>(R.id.tv_design)
        val labelQty = itemView.findViewById<TextView>(R.id.label_qty)

        btnAdd.imageTintList = tintColorList
        btnSubtract.imageTintList = tintColorList
        // For product type 1 the price table sets the limits: the last tier's quantity is the
        // maximum and the first tier's the minimum. Example: tiers 10, 25, 50 give a range of 10
        // to 50. Every other type uses 1 to 100. The table is fetched once per bound with the same
        // arguments.
        val priceTable = when (MDProductJsonManager.getProductTypeId(baseCartId)) {
            1 -> MDHolidayCardPriceTable.getPriceTable(MDProductJsonManager.getSkuKey(baseCartId))
            else -> null
        }

        val qtyMax = priceTable?.let {
            it[it.size - 1].qty
        } ?: 100
        val priceTable2 = when (MDProductJsonManager.getProductTypeId(baseCartId)) {
            1 -> MDHolidayCardPriceTable.getPriceTable(MDProductJsonManager.getSkuKey(baseCartId))
            else -> null
        }
        val qtyMin = priceTable2?.let {
            it[0].qty
        } ?: 1
        // At a price-table quantity the add button is only dimmed, not disabled, and the listener
        // gets the flag to decide what a tap does. Otherwise the button is enabled only below the
        // maximum.
        val isLargeQuantityAdd = MyDealsSDKManager.isPriceTableQuantity(item_count, baseCartId)
        val priceTable3 = when (MDProductJsonManager.getProductTypeId(baseCartId)) {
            1 -> MDHolidayCardPriceTable.getPriceTable(MDProductJsonManager.getSkuKey(baseCartId))
            else -> null
        }
        // Subtract counts as a large quantity only when the count sits exactly on the first tier.
        // Example: tiers starting at 10 and count 10 dim minus. For types without a table it is
        // always false.
        val isLargeQuantitySubtract = priceTable3?.let { it[0].qty == item_count } ?: false
        if (isLargeQuantityAdd) {
            btnAdd.alpha = 0.5f
        } else {
            btnAdd.isEnabled = item_count < qtyMax
        }
        if (isLargeQuantitySubtract) {
            btnSubtract.alpha = 0.5f
        } else {
            btnSubtract.isEnabled = item_count > qtyMin
        }

        // The last argument picks the direction, 0 for subtract and 1 for add. The bound passed is
        // the minimum or the maximum to match.
        btnSubtract.setOnClickListener(QuantityButtonListener(isLargeQuantitySubtract, this, qtyMin, baseCartId, tvQTY, 0))
        btnAdd.setOnClickListener(QuantityButtonListener(isLargeQuantityAdd, this, qtyMax, baseCartId, tvQTY, 1))

        // In reorder mode, product type ids 54 and 113 cannot be edited. Outside reorder mode
        // every row's edit is enabled.
        btnEdit.isEnabled = if (Cart.getInstance().isReorder) {
            val reorderDisableEdit = mutableListOf(54, 113).contains(MDProductJsonManager.getProductTypeId(baseCartId))
            !reorderDisableEdit
        } else {
            true
        }

        btnEdit.setOnClickListener(ShoppingCartClickListener(baseCartId, 3))

        if ("custom_print" == mdSizeItem?.configuration) {
            btnSubtract.visibility = View.GONE
            btnAdd.visibility = View.GONE
            tvQTY.visibility = View.GONE
            labelQty.visibility = View.GONE
        } else {
            // Ids 167, 168 and 169 always show the quantity stepper. Other types hide plus and
            // minus when isNotPcuDeeplink is false, but still show the count text.
            when (productTypeId) {
                167, 168, 169
                    -> {
                    btnSubtract.visibility = View.VISIBLE
                    btnAdd.visibility = View.VISIBLE
                    tvQTY.visibility = View.VISIBLE
                    labelQty.visibility = View.VISIBLE
                }
                else -> {
                    btnSubtract.visibility= isNotPcuDeeplink(baseCartId).toVisibility()
                    btnAdd.visibility= isNotPcuDeeplink(baseCartId).toVisibility()
                    tvQTY.visibility = View.VISIBLE
                    labelQty.visibility = View.VISIBLE
                 }
            }
        }

        btnEdit.setText(R.string.str_edit_design)

        val tvRemove = itemView.findViewById<TextView>(R.id.tv_remove)
        val verticalDivider = itemView.findViewById<View>(R.id.vertical_divider)
        // Copy items can always be removed; other items only when their first child item with params is saved for later
        tvRemove.isEnabled = if (isCopyItem) {
            true
        } else {
            val params = MDProductJsonManager.productJsonMap[baseCartId]?.optJSONObject("params")
            val childRealCartIdsArray = if (params != null && params.has("child_real_cart_item_ids")) {
                params.optJSONArray("child_real_cart_item_ids")
            } else {
                null
            }
            val hasActiveChildItem = childRealCartIdsArray?.let { arr ->
                (0 until arr.length()).firstNotNullOfOrNull { i ->
                    MDProductJsonManager.productJsonMap[arr.optString(i)]?.optJSONObject("params")
                        ?.let {
                            !JSONUtil.optBoolean(it, "is_save_for_late", false)
                        }
                }
            } ?: false
            !hasActiveChildItem
        }

        // Decides whether the remove button is shown for the item
        fun checkCanDeleteBaseProduct(baseCartId: String): Boolean {
            val sameBaseItemCount = itemsMap?.values?.count { getBaseCartId(it) == baseCartId } ?: 0
            if (sameBaseItemCount > 1) return true

            if (!MDProductJsonManager.isMcUpsellItem(baseCartId)) return true

            var upsellPhotobookCount = 0
            for ((_, productJsonObj) in MDProductJsonManager.productJsonMap) {
                val paramsObj = productJsonObj.optJSONObject("params") ?: continue
                val upsellWorkflow = paramsObj.optString("upsell_workflow")
                // The pre-increment counts this match before comparing, so the second photobook
                // upsell found returns true at once.
                if (MDProductJsonManager.isUpsellAllPhotoBook(upsellWorkflow) && ++upsellPhotobookCount > 1) return true
            }

            // Reached with at most one photobook upsell. Any product whose params name a different
            // workflow, including an empty one, hides remove.
            for ((_, productJsonObj) in MDProductJsonManager.productJsonMap) {
                val paramsObj = productJsonObj.optJSONObject("params") ?: continue
                val upsellWorkflow = paramsObj.optString("upsell_workflow")
                if (!MDProductJsonManager.isUpsellAllPhotoBook(upsellWorkflow)) return false
            }
            return true
        }

        tvRemove.visibility = checkCanDeleteBaseProduct(baseCartId).toVisibility()
        // The divider follows remove's visibility, so a hidden remove leaves no stray separator.
        itemView.findViewById<View>(R.id.vertical_divider)?.visibility = tvRemove.visibility
        tvRemove.setOnClickListener(CartActionListener(this, container, itemView, baseCartId, 0))
        // Accessory rows have no actions at all. A non-empty preview URL is loaded again over the
        // thumbnail chosen above.
        if (this.productAccessory) {
            btnAdd.visibility = View.GONE
            btnSubtract.visibility = View.GONE
            btnEdit.visibility = View.GONE
            verticalDivider.visibility = View.GONE
            tvRemove.visibility = View.GONE

            if (!TextUtils.isEmpty(this.preview_url))
                MDResourceHelper.getInstance().loadImageForDensity(
                    this.preview_url,
                    FPImageSize(400, 400),
                    thumbnail,
                    -1,
                    DispatchingCallback(18)
                )

        }
        // Hiding edit would leave remove attached after a gone view. Remove is therefore anchored
        // to the parent start and takes on edit's top constraints and margins, so it sits where
        // edit was. This needs both views to have ConstraintLayout parameters.
        if (this.disableEdit) {
            val lpEdit = btnEdit.layoutParams as ConstraintLayout.LayoutParams
            btnEdit.visibility = View.GONE
            verticalDivider.visibility = View.GONE
            val lpDel = tvRemove.layoutParams as ConstraintLayout.LayoutParams
            lpDel.marginStart = 0
            lpDel.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            lpDel.startToEnd = ConstraintLayout.LayoutParams.UNSET
            lpDel.topToTop = lpEdit.topToTop
            lpDel.topToBottom = lpEdit.topToBottom
            lpDel.topMargin = lpEdit.topMargin
            lpDel.goneTopMargin = lpEdit.goneTopMargin
            tvRemove.layoutParams = lpDel
        }
        return itemView
    }

    /**
     * Removes every "_dup" in the id, so "abc_dup" becomes "abc". Copies and their originals share
     * product JSON and quantity limits through this id.
     */
    private fun getBaseCartId(item: CartSummaryItem) = item.realCartId.replace("_dup", "")

    /**
     * Special product types always show the stepper, and multi-cart upsells never do. For others,
     * missing JSON or params counts as showing it. It returns false only when upsell_workflow is
     * "deeplink" and upsell_source is "pcu".
     */
    private fun isNotPcuDeeplink(baseCartId: String): Boolean {
        return when {
            MDProductJsonManager.isSpecialProductType(baseCartId) -> true
            MDProductJsonManager.isMcUpsellItem(baseCartId) -> false
            else -> {
                val json = MDProductJsonManager.productJsonMap[baseCartId] ?: return true
                val params = json.optJSONObject("params") ?: return true
                params.optString("upsell_workflow") != "deeplink"
                    || params.optString("upsell_source") != "pcu"
            }
        }
    }

    /**
     * Returns quietly when there is no view or id. A local path that exists gets options whose
     * signature is the file's modification time, so a rewritten preview file is not served from an
     * older cached image. Remote paths, and files that are missing or fail the check inside
     * runCatching, load with null options.
     */
    private fun loadThumbnail(imageView: ImageView?, realCartId: String?) {
        if (imageView == null || realCartId.isNullOrEmpty()) return
        ClarityUtil.maskViewClarity(imageView)
        val thumbnailPath = MDProductJsonManager.getThumbnailUrl(realCartId)!!
        var options: FPDisplayImageOptions? = null
        // Local files are keyed by their modification time so updated previews are reloaded
        if (thumbnailPath.startsWith("/")) {
            runCatching {
                if (File(thumbnailPath).exists()) {
                    options = FPDisplayImageOptions.Builder().apply {
                        cacheInMemory = true
                        cacheOnDisk = true
                        considerExifParams = false
                        resetViewBeforeLoading = true
                        imageScaleType = FPImageScaleType.NONE_SAFE
                        bitmapConfig = Bitmap.Config.RGB_565
                        signatureKey = ModifiedObjectKey(File(thumbnailPath).lastModified())
                    }.build()
                }
            }
        }
        MDResourceHelper.loadImage(
            thumbnailPath,
            FPImageSize(400, 400),
            imageView,
            -1,
            options,
            DispatchingCallback(18)
        )
    }

    /**
     * Adds a live design preview to the container at size by size pixels. It launches on the
     * owner's lifecycle scope, or on the fallback scope. Overlay info selects a wrapping paper
     * preview. Otherwise the design template is loaded and rendered as a preview-only design view.
     * The container becomes visible only after a view is added.
     */
    private fun loadUucdPreview(
        container: FrameLayout?,
        size: Int,
        uucdItemId: String?,
        overlayInfo: com.zalrolix.ucd.model.categorys.OverlayInfo?
    ) {
        if (container == null || uucdItemId.isNullOrEmpty()) return
        ClarityUtil.maskViewClarity(container)
        val scope = lifecycleOwner?.lifecycleScope ?: fallbackScope
        if (overlayInfo != null) {
            scope.launch {
                val preview = WrappingPaperPreview(container.context, WrappingPaperType.Cart, scope)
                preview.addOverlayView(size, size, uucdItemId, overlayInfo)
                container.addView(preview)
                container.visibility = View.VISIBLE
            }
            return
        }
        scope.launch {
            val width = size.toFloat()
            val height = width
            // Missing template data, template or configurations ends the coroutine without adding
            // anything, and the container keeps its earlier visibility.
            val templateData = UCDTemplateRepository.localDataSource.queryTemplateData(uucdItemId) ?: return@launch
            val ucdTemplate = templateData.ucdTemplate ?: return@launch
            val ucdConfigurations = templateData.ucdConfigurations ?: return@launch
            val fullData = UCDFullData(ucdTemplate, ucdConfigurations)
            // The same value is used for width and height, so the design is fitted into a square
            // of the requested pixel size.
            val initParam = calInitSizeParam(fullData, width, height, true, true)
            val uiState = UCDViewModelUIState(clientScale = initParam.clientScale)
            val designView = UCDDesignView(container.context, uiState, fullData)
            designView.setPreViewStatus(true)
            designView.initView(uiState, designView.ucdFullData, initParam)
            container.addView(designView)
            container.visibility = View.VISIBLE
        }
    }

    /**
     * The free flag, or an original amount at or below 0.001, shows the red FREE text. A zero or
     * near-zero amount is never shown as a number.
     */
    private fun setPriceText(item: CartSummaryItem, tvPrice: TextView) {
        if (item.item_free_type || item.item_amout_org <= 0.001f) {
            tvPrice.text = Localize.getString(R.string.strFREE)
            tvPrice.setTextColor(getColor2(R.color.shopping_cart_red_text))
        } else {
            val price = Localize.getRegionPrice_EffectiveInteger(item.item_amout_org.toDouble())
            tvPrice.text = price
            tvPrice.setTextColor(getColor2(R.color.shopping_cart_gray_text))
            val priceWithoutSale = item.item_price_without_sale
            // Any non-zero pre-sale price adds a struck-through old price before the current one,
            // with the current price in red. Example: 12.99 and 9.99 show the struck 12.99, a
            // space, then 9.99 in red. This happens even when both prices are equal.
            if (priceWithoutSale != 0.0f) {
                val priceStr = Localize.getRegionPrice_EffectiveInteger(priceWithoutSale.toDouble())
                val ss = SpannableStringBuilder()
                val ssStrikethrough: StrikethroughSpan = StrikethroughSpan()
                var start = ss.length
                ss.append(priceStr)
                ss.setSpan(ssStrikethrough, start, ss.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                ss.append(" ")
                val red: ForegroundColorSpan =
                    ForegroundColorSpan(getColor2(R.color.shopping_cart_red_text))
                start = ss.length
                ss.append(price)
                ss.setSpan(red, start, ss.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tvPrice.text =  SpannedString(ss)
            }
        }
    }

    /**
     * Applies a new quantity to a row's cached product JSON and to any calendar or instant book
     * behind it, then refreshes the cart one second later on a timer thread. The base id is used,
     * so a copy updates the same JSON as its original.
     */
    fun updateCountAndPrice(newQty: Int, item: CartSummaryItem) {
        val baseCartId = getBaseCartId(item)
        val itemObj = MDProductJsonManager.productJsonMap[baseCartId]

        // 更新 itemObj 的 count 参数
        if (itemObj != null) {
            itemObj.optJSONObject("params")?.put("count", newQty)
        }

        // 更新 itemObj 的 items 数组中的 count
        if (itemObj != null) {
            val productJsonItems = itemObj.optJSONArray("items")
            productJsonItems?.let {
                for (i in 0 until it.length()) {
                    val productJsonItem = it.optJSONObject(i)
                    val sizes = productJsonItem.optJSONObject("sizes")
                    sizes?.let {
                        val sizeNames = it.names()
                        sizeNames?.let {
                            for (j in 0 until it.length()) {
                                // Every size entry of every item gets the new count. Inside
                                // properties, "count" is updated when present, and "quantity" only
                                // when there is no "count".
                                sizes.optJSONObject(it[j].toString())?.put("count", newQty)
                                sizes.optJSONObject(it[j].toString())?.optJSONObject("properties")
                                    ?.let { properties ->
                                        when {
                                            properties.has("count") -> properties.put("count", newQty)
                                            properties.has("quantity") -> properties.put("quantity", newQty)
                                        }
                                    }
                            }
                        }
                    }
                }
            }
        }

        // 更新日历和即时书籍的数量
        if (MDProductJsonManager.isSpecialProductType(baseCartId)) {
            // The book is loaded before the cached calendar quantity is set. printQuantity and
            // saveBook then persist the new count.
            val book = CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar)
                .loadBook(MDProductJsonManager.calendarIds[baseCartId])
            MDProductJsonManager.calendarIds[baseCartId]?.let { bookId ->
                MDProductJsonManager.calBookItemMap[bookId]?.quantity = newQty
            }
            book?.let {
                it.printQuantity = newQty
                it.saveBook()
            }
        } else if (MDProductJsonManager.getProductTypeId(baseCartId) == 15) {
            val book = CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.InstantBook)
                .loadBook(MDProductJsonManager.instantBookIds[baseCartId])
            book?.let {
                it.printQuantity = newQty
                it.saveBook()
            }
        }

        // 更新购物车
        with(shoppingCart) {
            setCartBusy(false)
            onCartChanged()
            setUpdateTimer(Timer())
            startCountUpdate(object : TimerTask() {
                override fun run() {
                    // The task runs on the timer's own thread, so refreshCartUi hops to the UI
                    // thread before touching views.
                    refreshCartUi()
                    shoppingCart.refreshCart()
                }
            })

            // Schedules whatever getUpdateTimerTask returns, one time, 1000 ms from now.
            getUpdateTimer().schedule(getUpdateTimerTask(), 1000)
        }
    }

    /**
     * Rewrites only the quantity text of rows in itemViews, from each key's params "count". A key
     * without product JSON or params keeps its old text, and a missing count becomes empty text.
     */
    fun refreshCartUi() {
        shoppingCart.hostActivity!!.runOnUiThread {
            itemViews.map{ itemView ->
                val tvQTY = itemView.value.findViewById<TextView>(R.id.tv_qty)
                val realCartId = itemView.key
                MDProductJsonManager.productJsonMap[realCartId]?.optJSONObject("params")?.let {
                    tvQTY.text = it.optString("count")
                }
            }
        }
    }

    /**
     * Must run before any row is built. A host activity that is not a LifecycleOwner makes the
     * cast throw, while a null activity leaves previews on the fallback scope.
     */
    fun initWithCart(fragment: IRealCartShoppingCart) {
        shoppingCart = fragment
        lifecycleOwner = fragment.hostActivity as LifecycleOwner?
    }

    /**
     * An item counts as a print only when its size key contains both "print" and "cm". A null or
     * empty key is never a print.
     */
    fun isPrintItem(item: CartSummaryItem): Boolean {
        val key = item.item_size_mainkey
        return !key.isNullOrEmpty() && key.contains("print") && key.contains("cm")
    }

    /**
     * Replaces the shared item map and the recorded row views, then builds and appends a row for
     * each non-print item, keeping map order. Rows already in the container are not removed here.
     */
    fun addNonPrintItemViews(itemsContainer: LinearLayout, items_map: LinkedHashMap<String, CartSummaryItem>) {
        itemsMap = items_map
        itemViews.clear()
        val copyItems = items_map.values
            .filter { it.realCartId.contains("_dup") }
        val baseItemIds = copyItems.map { it.realCartId.replace("_dup", "") }
        val baseItems = items_map.values
            .filter { baseItemIds.any { prefix -> it.realCartId.contains(prefix) } }
        baseItems.forEach { it.isCopyItem = true }
        items_map.entries.forEach { entry ->
            val item = entry.value
            if (!isPrintItem(item)) {
                val itemView = item.createCartItemView(itemsContainer)
                itemViews[entry.key] = itemView
                itemsContainer.addView(itemView)
            }
        }
    }

    fun hasRealCartId(realCartId: String?): Boolean = itemsMap?.values?.any { it.realCartId == realCartId } ?: false

    /**
     * Builds rows for items that have a size key but no real cart id and are not accessories, plus
     * print items. Prints use the standard row builder, and the rest pick a layout by key: gift
     * box upsell, backprinting, personalized frame, known size type or generic. Every row is
     * appended in map order.
     */
    fun addRealCartItemViews(itemsContainer: LinearLayout, items_map: LinkedHashMap<String, CartSummaryItem>, upsellingArray: ArrayList<CartSummary.UpSellingCell>) {

        uucdItemViews.clear()

        val sizeKeys = SizeTypesHelper.sharedController().allSizeKeys
        // 创建 productView
        val inflater = LayoutInflater.from(shoppingCart.hostActivity)

        val realCartAndNonPrintItems = items_map.filter { entry ->
            val realCartId = entry.value.realCartId
            (entry.value.item_size_mainkey != null && realCartId.isNullOrEmpty() && !entry.value.productAccessory) || isPrintItem(entry.value)
        }

        realCartAndNonPrintItems.entries.forEach {
            val item = it.value
            var itemView: View
            // Print rows come from createCartItemView but are not recorded in itemViews, so
            // refreshCartUi does not update them.
            if (isPrintItem(item)) {
                itemView = item.createCartItemView(itemsContainer)
            } else {
                itemView = inflater.inflate(R.layout.layout_shoppingcart_prints_item, itemsContainer, false)
                if (TextUtils.equals(it.value.item_type, "plain_text")) {
                    // Plain text items swap the prints layout for the plain text layout before the
                    // shared views are looked up, so that layout must also hold a title, price and
                    // quantity.
                    itemView = inflater.inflate(R.layout.layout_shoppingcart_plain_text_item, itemsContainer, false)
                    val tvSubTitle = itemView.findViewById<TextView>(R.id.tv_sub_caption)
                    val tvEdit = itemView.findViewById<TextView>(R.id.tv_edit)
                    if (it.value.sub_caption.isNullOrEmpty().not()) {
                        tvSubTitle.visibility = View.VISIBLE

                        val htmlFormatter = HtmlTagFormatter()
                        tvSubTitle.text = htmlFormatter.formatHtml(shoppingCart.hostActivity, it.value.sub_caption)
                    } else {
                        tvSubTitle.visibility = View.GONE
                    }
                    if (it.value.editCaption) {
                        tvEdit.visibility = View.VISIBLE
                        tvEdit.setOnClickListener(CartOptionClickListener(0))
                    } else {
                        tvEdit.visibility = View.GONE
                    }
                }
                // 获取 productView 中的控件
                val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
                val tvPrice = itemView.findViewById<TextView>(R.id.tv_price)
                val tvQTY = itemView.findViewById<TextView>(R.id.tv_qty)
                // Here the quantity is shown as the localized quantity prefix joined with the
                // count, unlike the bare number in stepper rows.
                tvQTY.text = Localize.getString(R.string.TXT_QTY_POP) + item.item_count
                setPriceText(item, tvPrice)

                val thumbnail = itemView.findViewById<ImageView>(R.id.thumbnail);
                val uucdDesignContainer = itemView.findViewById<FrameLayout>(R.id.fl_thumbnail_container);
                val tvRemove = itemView.findViewById<TextView>(R.id.tv_remove)
                if (MyDealsSDKManager.isGiftBoxUpsellType(it.key)) {
                    tvTitle.text = item.item_caption
                    // The standard box image is used only when the upselling list has a cell whose
                    // key contains "upgrade_giftbox". Otherwise the layout's own thumbnail stays.
                    val giftBoxCell = upsellingArray.find { it.key.contains("upgrade_giftbox") }
                    if (giftBoxCell != null) {
                        thumbnail.setImageResource(R.drawable.standardbox_thumbnail)
                    }
                    // Removal is offered only when the gift box row carries an upselling key.
                    if (!TextUtils.isEmpty(item.upsellingKey)) {
                        tvRemove?.visibility = View.VISIBLE
                        tvRemove?.setOnClickListener(
                            MultiActionClickListener(
                                itemsContainer,
                                3,
                                itemView, item))
                    } else {
                        tvRemove?.visibility = View.GONE
                    }
                } else if (it.key.isNotEmpty() && it.key.startsWith("backprinting")) {
                    tvTitle.text = it.value.item_caption
                    if (!TextUtils.isEmpty(it.value.preview_url))
                        MDResourceHelper.getInstance().loadImageForDensity(
                            it.value.preview_url,
                            FPImageSize(400, 400),
                            thumbnail,
                            -1,
                            DispatchingCallback(18)
                        )
                    // Only an exact zero amount is relabeled FREE here. setPriceText above has
                    // already applied its own 0.001 rule.
                    if (item.item_amout_org == 0.0f) {
                        tvPrice.text = Localize.getString(R.string.strFREE)
                        tvPrice.setTextColor(getColor2(R.color.shopping_cart_red_text))
                    }
                } else if (SelectSizePersonalizedFrameHelper.getFrameSkuKeys().contains(item.itemKey)) {
                    val context = shoppingCart.hostActivity
                    val uucdItemView = LayoutInflater.from(context).inflate(
                        R.layout.layout_shoppingcart_uucd_item_with_sub_item, itemsContainer, false)
                    hideSubItemViews(uucdItemView)

                    val uucdDesignContainer = uucdItemView.findViewById<ImageView>(R.id.thumbnail)
                    val flThumbnailContainer = uucdItemView.findViewById<FrameLayout>(R.id.fl_thumbnail_container)
                    val tvTitle = uucdItemView.findViewById<TextView>(R.id.tv_title)
                    val tvQTY = uucdItemView.findViewById<TextView>(R.id.tv_qty)
                    val tvPrice = uucdItemView.findViewById<TextView>(R.id.tv_price)
                    val btnSubtract = uucdItemView.findViewById<ImageView>(R.id.iv_minus)
                    val btnAdd = uucdItemView.findViewById<ImageView>(R.id.iv_add)
                    val btnEdit = uucdItemView.findViewById<TextView>(R.id.tv_design)
                    val tvRemove = uucdItemView.findViewById<TextView>(R.id.tv_remove)
                    val verticalDivider = uucdItemView.findViewById<View>(R.id.vertical_divider)
                    tvTitle?.text = item.item_caption
                    tvQTY.text = item.item_count.toString()
                    setPriceText(item, tvPrice)
                    val activity = flThumbnailContainer.context
                    val cartItems = Cart.getInstance().items
                    if (activity != null && !cartItems.isNullOrEmpty()) {
                        val oldSizeKey = item.item_size_mainkey
                        val frameCartItems = Cart.getInstance().items
                            ?.filter { cartItem ->
                                cartItem.getSizes().any {
                                    SelectSizePersonalizedFrameHelper.getFrameSkuKeys().contains(it)
                                            && cartItem.getSizeCount(it) > 0
                                }
                            }.orEmpty()
                        // Uses the first cart item with a frame size count above 0. Otherwise it
                        // falls back to the first cart item.
                        val cartItem = frameCartItems.firstOrNull() ?: cartItems.first()
                        val previewUrl = cartItem.preview
                        val imageMeta = cartItem.getEditInfo(SelectSizePersonalizedFrameHelper.getProductKey()) ?: cartItem.editInfos?.values?.firstOrNull()
                        val imageMetaOffset = imageMeta?.grayed ?: 0

                        val sizeInfo = SizeTypesHelper.sharedController().findSizeType(oldSizeKey!!)
                        val photoSize = EaselTemplate.checkPhotoSize(sizeInfo, cartItem.imageWidth, cartItem.imageHeight)
                        var orientation = FrameOrientation.PORTRAIT
                        // Only a horizontal photo gives a landscape frame. Square or unknown
                        // results stay portrait.
                        if (photoSize == EaselTemplate.PHOTO_SIZE.PHOTO_HORIZONTAL) {
                            orientation = FrameOrientation.LANDSCAPE
                        }
                        val template = SelectSizePersonalizedFrameHelper.createFrameAssetTemplate(orientation)
                        val imageWidth = template.originalWidth
                        val imageHeight = template.originalHeight
                        // The drawable rect is passed as top, right, bottom, left, together with
                        // the template's full size and margins, so the preview task can place the
                        // photo inside the frame opening.
                        val pointsInfo: GiftBoxInfo.Point = GiftBoxInfo.Point(
                            imageWidth.toFloat(),
                            imageHeight.toFloat(),
                            template.originalDrawableRect.top,
                            template.originalDrawableRect.right,
                            template.originalDrawableRect.bottom,
                            template.originalDrawableRect.left,
                            template.originalMargins.toList().map { it.toFloat() },
                        )
                        val bitmap = template.bitmap

                        val overlayInfo = OverlayInfo(bitmap, pointsInfo)
                        uucdDesignContainer.visibility = View.VISIBLE
                        uucdDesignContainer.setImageBitmap(bitmap)

                        flThumbnailContainer.visibility = View.VISIBLE
                        // Posting defers the preview task to the view's message queue, so it runs
                        // after this method has added the row and the container has been laid out.
                        // The final 1 is passed the same way in the size-type branch.
                        flThumbnailContainer.post(CartPreviewTask(activity, imageMetaOffset, previewUrl!!, flThumbnailContainer, pointsInfo, 1))
                    }
                    // The same limits as createCartItemView, but looked up with the real cart id
                    // as given, without removing "_dup".
                    val maxQty = when (MDProductJsonManager.getProductTypeId(item.realCartId)) {
                        1 -> MDHolidayCardPriceTable.getPriceTable(MDProductJsonManager.getSkuKey(item.realCartId))
                            ?.let { it[it.size - 1].qty }
                        else -> null
                    } ?: 100
                    val minQty = when (MDProductJsonManager.getProductTypeId(item.realCartId)) {
                        1 -> MDHolidayCardPriceTable.getPriceTable(MDProductJsonManager.getSkuKey(item.realCartId))
                            ?.let { it[0].qty }
                        else -> null
                    } ?: 1
                    val isLargeQuantityAdd = MyDealsSDKManager.isPriceTableQuantity(
                        item.item_count,
                        item.realCartId
                    )
                    val isLargeQuantitySubtract = when (MDProductJsonManager.getProductTypeId(item.realCartId)) {
                        1 -> MDHolidayCardPriceTable.getPriceTable(MDProductJsonManager.getSkuKey(item.realCartId))
                            ?.let { it[0].qty == item.item_count }
                        else -> null
                    } ?: false
                    if (isLargeQuantityAdd) {
                        btnAdd.alpha = 0.5f
                    } else {
                        btnAdd.isEnabled = item.item_count < maxQty
                    }
                    if (isLargeQuantitySubtract) {
                        btnSubtract.alpha = 0.5f
                    } else {
                        btnSubtract.isEnabled = item.item_count > minQty
                    }
                    btnSubtract.imageTintList = tintColorList
                    btnSubtract.setOnClickListener(
                        QuantityStepListener(isLargeQuantitySubtract, item, minQty, tvQTY, 0)
                    )
                    btnAdd.imageTintList = tintColorList
                    btnAdd.setOnClickListener(
                        QuantityStepListener(isLargeQuantityAdd, item, maxQty, tvQTY, 1)
                    )
                    // Frame rows cannot be edited. Remove gets an 8dp top margin and no start
                    // margin to sit where the edit action would have been.
                    btnEdit?.visibility = View.GONE
                    verticalDivider?.visibility = btnEdit.visibility
                    if (tvRemove != null) {
                        val lpDel = tvRemove.layoutParams as ViewGroup.MarginLayoutParams
                        lpDel.marginStart = 0
                        lpDel.topMargin = DeviceUtil.dp2px(8.0F)
                        tvRemove.layoutParams = lpDel
                    }
                    tvRemove.setOnClickListener(MultiActionClickListener(item, 2, itemsContainer, uucdItemView))
                    itemView = uucdItemView
                    uucdItemViews[it.key] = itemView
                } else if (sizeKeys.contains(item.item_size_mainkey)) {
                    tvTitle.text = item.getItemTitle()
                    tvRemove?.visibility = View.GONE
                    val itemKey = it.key
                    val activity = uucdDesignContainer.context
                    val cartItems = Cart.getInstance().items
                    if (activity != null && !cartItems.isNullOrEmpty()) {
                        // Size keys containing "8x10ai" get a "print_" prefix before matching cart
                        // items and overlays. Every other key is used as is.
                        val sizeKey = when {
                            item.item_size_mainkey!!.contains("8x10ai") -> "print_${item.item_size_mainkey}"
                            else -> item.item_size_mainkey!!
                        }

                        val cartItem = (
                                cartItems.find { it.hasSize(sizeKey) } ?: cartItems.first()
                        ).let { foundItem ->
                            val selectedSizeType = SizeTypesHelper.sharedController().findSelectedDescription()
                            // For the currently selected size type, cart items that hold a single
                            // print of it are skipped until invalidEditCount of them have been
                            // passed, and the skip count is capped by the promo item's count.
                            // Example: a skip count of 2 and per-item counts 1, 1, 1, 3 pick the
                            // third item. Counts 1, 3 pick the second, because any count above 1
                            // is taken at once.
                            if (selectedSizeType != null && itemKey == selectedSizeType.name) {
                                var invalidEditCount = Cart.getInstance().getSizeCount(itemKey)
                                val promoItem = realCartAndNonPrintItems[selectedSizeType.promoCode]
                                if (promoItem != null && promoItem.item_count < invalidEditCount) {
                                    invalidEditCount = promoItem.item_count
                                }
                                // Skip the first single-count items covered by the count above
                                var editCount = 0
                                val validCartItem = Cart.getInstance().items.firstOrNull { candidate ->
                                    val itemCount = candidate.getSizeCount(itemKey)
                                    when {
                                        itemCount > 1 -> true
                                        itemCount == 1 && editCount >= invalidEditCount -> true
                                        else -> {
                                            if (itemCount == 1) {
                                                editCount += 1
                                            }
                                            false
                                        }
                                    }
                                }
                                validCartItem ?: foundItem
                            } else {
                                foundItem
                            }
                        }

                        val previewUrl = cartItem.preview
                        val imageMeta = cartItem.getEditInfo(itemKey) ?: cartItem.editInfos?.values?.firstOrNull()
                        val imageMetaOffset = imageMeta?.grayed ?: 0
                        val overlayResId = CartUtil.getOverlayResId(cartItem, sizeKey)

                        // Easel size types get a generated overlay bitmap and its own placement
                        // points. Otherwise a row with a count of exactly 1 shows no overlay, and
                        // other counts use the overlay drawable for the size.
                        val isEaselSizeType = BaseSizeTypesHelper.isEaselType(sizeKey)
                        val showEasel = item.item_count == 1
                        var pointsInfo: GiftBoxInfo.Point = CartUtil.getPointsForSizeType(cartItem, sizeKey)

                        if (isEaselSizeType) {
                            val overlayInfo = CartUtil.createOverlayInfo(cartItem, sizeKey)
                            val bitmap = overlayInfo.bitmap
                            pointsInfo = overlayInfo.pointsInfo
                            thumbnail.setImageBitmap(bitmap)
                        } else if (showEasel) {
                            thumbnail.setImageDrawable(null)
                        } else {
                            thumbnail.setImageResource(overlayResId)
                        }

                        uucdDesignContainer.visibility = View.VISIBLE
                        uucdDesignContainer.post(CartPreviewTask(activity, imageMetaOffset, previewUrl!!, uucdDesignContainer, pointsInfo, 1))
                    }
                } else {
                    // Generic rows show the caption and any preview URL. They keep the prints
                    // layout's remove view as the layout defines it.
                    tvTitle.text = it.value.item_caption
                    if (!TextUtils.isEmpty(it.value.preview_url))
                        MDResourceHelper.getInstance().loadImageForDensity(
                            it.value.preview_url,
                            FPImageSize(400, 400),
                            thumbnail,
                            -1,
                            DispatchingCallback(18)
                        )
                    if (item.item_amout_org == 0.0f) {
                        tvPrice.text = Localize.getString(R.string.strFREE)
                        tvPrice.setTextColor(getColor2(R.color.shopping_cart_red_text))
                    }
                }
            }
            itemsContainer.addView(itemView)
        }
    }

    /**
     * Reads colors from the last application instance, which must already exist when any row or
     * quantity button is styled.
     */
    private fun getColor2(
        color: Int
    ): Int {
        return PurpleRainApp.lastInstance!!.getColor(color)
    }
}
