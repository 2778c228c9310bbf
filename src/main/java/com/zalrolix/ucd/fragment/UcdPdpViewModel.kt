/*
 * Holds the state of a product detail page and derives answers from it: the shop product response
 * in shopProductLiveData, the detail data in pdpDetailFlow, and the user's current selection as an
 * immutable PdpConfigInfo in configLiveData. Each update method swaps configLiveData for a copy
 * holding the new id or quantity and then calls getNextQuantityPriceInfo. That method cancels any
 * running quantity-price job and starts a new one only when both an option and a variant are
 * selected. Lookup methods such as findParcelableByParamName, getMorePriceTableValues and
 * resolveDynamicImageUrl map a server param name to a section of the shop response and answer with
 * the id selected for that section. Most readers use configLiveData.value with !!, so they rely on
 * it staying non-null; it starts as an empty selection with quantity 1.
 */
package com.zalrolix.ucd.fragment

import android.os.Parcelable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.ui.callbacks.ViewValueCallback
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.fpa.common.FPATrackHelper
import com.zalrolix.fpa.pages.activity.PDPPageConfig
import com.zalrolix.fpa.pages.fragment.ActionLambda
import com.zalrolix.fpa.pages.fragment.CallbackDispatcher
import com.zalrolix.fpa.pages.fragment.PdpErrorHandler
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.swbusiness.utils.DesignType
import com.zalrolix.ucd.model.DesignColor
import com.zalrolix.ucd.model.DieCut
import com.zalrolix.ucd.model.DieCutValue
import com.zalrolix.ucd.model.DynamicImageUrlRule
import com.zalrolix.ucd.model.MorePriceTable
import com.zalrolix.ucd.model.MorePriceTableValue
import com.zalrolix.ucd.model.Option
import com.zalrolix.ucd.model.Raster
import com.zalrolix.ucd.model.Relates
import com.zalrolix.ucd.model.RibbonColor
import com.zalrolix.ucd.model.ShopDetailVariant
import com.zalrolix.ucd.model.ShopProductFoilColor
import com.zalrolix.ucd.model.UCDDefaultResponse
import com.zalrolix.ucd.model.UCDProduct
import com.zalrolix.ucd.model.UcdNextQuantityResponse
import com.zalrolix.ucd.model.UcdShopProductResponse
import com.zalrolix.ucd.model.UpsellParam
import com.zalrolix.ucd.model.VariantValue
import com.zalrolix.ucd.repository.UCDTemplateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import unnamed.OverlayInfoItem
import unnamed.PdpDetailData

/**
 * designId is the fallback in requireDesignId. productType is parsed as the product type id while
 * no shop response is loaded. addToCart together with a non-null extraParam makes quantity changes
 * also call updateConfigQuantity.
 */
class UcdPdpViewModel(
    var designId: String,
    var productType: String,
    var slug: String,
    val extraParam: String?,
    val upsellParam: UpsellParam?,
    val addToCart: Boolean,
    val createFrom: String?,
    val upsellToCartItemId: String?,
) : ViewModel() {

    val logTag = "UcdPdpViewModel"

    //region memory data
    private var nextQuantityJob: Job? = null
    private var imageJob: Job? = null
    var defaultResponse: UCDDefaultResponse? = null //default data
    /**
     * In updateCurrentQuantity, true lets a quantity below getMinQuantity still request the
     * next-quantity price.
     */
    var quantityLocked = false // if true,disable min quantity
    /**
     * When true, updateCurrentQuantity ignores every change and createItemWithGroupItem orders a
     * quantity of 1 whatever the config holds.
     */
    var quantityDisabled = false //if true,lock update quantity
    /**
     * Only while initialized is false does this route getNextQuantityPriceInfo to askPriceInPdp.
     */
    var askPriceOnly = false //if true,only askPrice
    val templateRepository: UCDTemplateRepository = UCDTemplateRepository
    val shopProductLiveData = MutableLiveData<UcdShopProductResponse?>()
    val isLoading = MutableLiveData(false)
    val nextQuantityLiveData = MutableLiveData<UcdNextQuantityResponse?>()
    val priceLiveData = MutableLiveData<Any?>()
    val errorLiveData = MutableLiveData<Any?>()
    val quantityLiveData = MutableLiveData(0) //数量

    /**
     * Read by cacheAllOptionImage, getSelectedOptionImages, getSelectedOptionItems and
     * updateSelectedOption; while it is null those return early or give empty results.
     */
    @JvmField val pdpDetailFlow = MutableStateFlow<PdpDetailData?>(null)
    //endregion

    //region pdp/api/doAction
    var priceLoading by mutableStateOf(false)
        private set
    /**
     * Compose state set by createRemoteItem and cleared in its coroutine; createItemWithGroupItem
     * also clears it.
     */
    var createLoading by mutableStateOf(false)
        private set
    /** Set by the page when its content is built. */
    var isPdpActive = false
    /**
     * Set to true by onDetailDataLoaded.
     */
    var isPdpLoaded = false
    /**
     * When false, updateCurrentQuantity asks a price for any quantity, and askPriceOnly takes
     * effect in getNextQuantityPriceInfo.
     */
    private var initialized = true //是否完成初始化
    private var askPriceJob: Job = Job() //询价
    /**
     * Insertion-ordered store for isPdpOptionHasChanged; option params and request fields share it
     * under fixed keys such as "userId", so a param with the same name shares that entry.
     */
    private val lastOptionParams = LinkedHashMap<String, String?>()

    val pdpDataKey = "pdp_data"
    //endregion

    data class PdpConfigInfo(
        val selectedRasterId: String,
        val selectedRelatesId: String,
        val selectedVariantId: String,
        val selectedExtraParam: String?,
        val selectedOptionId: String, //选择的optionId
        val selectedDieCutId: String,
        val selectedFoilColorId: String,
        val selectedColorId: String, //选择颜色
        val selectOrientationId: String,
        val selectDesignId: String,
        val quantity: Int, //订购数量
        val subtotal: Double,
        val subtotalDesc: String?,
        val customPhotoInfo: String?,
    )

    /**
     * Starts with every id empty, quantity 1 and subtotal 0.0; updates replace the whole object
     * with a copy, so observers get a new instance on each change.
     */
    val configLiveData = MutableLiveData(
        PdpConfigInfo(
            "", "", "",
            null, "",
            "", "", "", "",
            "", 1, 0.0, null, null
        )
    )

    init {
        /**
         * Runs on viewModelScope; preselectConfigByShopData leaves the config untouched while the
         * shop response is still null.
         */
        viewModelScope.launch {
            preselectConfigByShopData(shopProductLiveData.value)
        }
    }

    /**
     * Returns false when neither the given params nor the request values differ from the last ones,
     * otherwise stores the request values and returns true.
     */
    private fun isPdpOptionHasChanged(
        userId: String?,
        designId: String?,
        productTypeId: String?,
        params: Map<String, String?>,
        themeId: Int,
        slug: String?,
        addToCart: Int,
        quantity: Int,
        extraParam: String?,
        upsellToCartItemId: String?,
        createFrom: String?,
    ): Boolean {
        // Each param whose value differs from the stored one is written at once, so params are
        // recorded even when the call later returns true.
        var unchanged = true
        for (key in params.keys) {
            if (params[key] != lastOptionParams[key]) {
                lastOptionParams[key] = params[key]
                unchanged = false
            }
        }
        // String?.equals treats two nulls as equal and ignores case here, so "AB" and "ab" count
        // as the same design id.
        if (unchanged
            && lastOptionParams["userId"].equals(userId, true)
            && lastOptionParams["designId"].equals(designId, true)
            && lastOptionParams["productTypeId"].equals(productTypeId, true)
            && lastOptionParams["themeId"].equals(themeId.toString(), true)
            && lastOptionParams["slug"].equals(slug, true)
            && lastOptionParams["addToCart"].equals(addToCart.toString(), true)
            && lastOptionParams["quantity"].equals(quantity.toString(), true)
            && lastOptionParams["extraParam"].equals(extraParam, true)
            && lastOptionParams["upsellToCartItemId"].equals(upsellToCartItemId, true)
            && lastOptionParams["createFrom"].equals(createFrom, true)
        ) {
            return false
        }
        // Stores the request values as strings, so the next call compares against this request;
        // numbers go in through toString.
        lastOptionParams["userId"] = userId
        lastOptionParams["designId"] = designId
        lastOptionParams["productTypeId"] = productTypeId
        lastOptionParams["themeId"] = themeId.toString()
        lastOptionParams["slug"] = slug
        lastOptionParams["addToCart"] = addToCart.toString()
        lastOptionParams["quantity"] = quantity.toString()
        lastOptionParams["extraParam"] = extraParam
        lastOptionParams["upsellToCartItemId"] = upsellToCartItemId
        lastOptionParams["createFrom"] = createFrom
        return true
    }

    /**
     * 根据shop数据预选默认的配置
     */
    private fun preselectConfigByShopData(response: UcdShopProductResponse?) {
        if (response == null) return
        // A design color default wins over a ribbon color default; both go into the single
        // selectedColorId.
        val selectedColorId = response.designColor?.defaultSelectedOptionId
            ?: response.ribbonColor?.defaultSelectedOptionId ?: ""
        // If the config is null it stays null; otherwise the copy keeps extra param, orientation,
        // design id, subtotal and photo info.
        configLiveData.value = configLiveData.value?.let { config ->
            val selectedVariantId = if (response.variant?.defaultSelectedOptionId.isNullOrEmpty()) {
                ""
            } else if (!response.variant?.value.isNullOrEmpty()) {
                // With a value list present, the default is kept only if it matches an optionId in
                // it; for default "v2" and values [v1] the result is "".
                response.variant?.value?.firstOrNull {
                    it.optionId == response.variant?.defaultSelectedOptionId
                }?.optionId ?: ""
            } else {
                // With no value list, the default id is used unchecked.
                response.variant?.defaultSelectedOptionId ?: ""
            }
            config.copy(
                selectedRasterId = response.raster?.defaultSelectedOptionId ?: "",
                selectedRelatesId = response.relates?.defaultSelectedOptionId ?: "",
                selectedVariantId = selectedVariantId,
                selectedOptionId = response.option?.defaultSelectedOptionId ?: "",
                selectedDieCutId = response.dieCut?.defaultSelectedOptionId ?: "",
                selectedFoilColorId = response.foilColor?.defaultSelectedOptionId ?: "",
                selectedColorId = selectedColorId,
                quantity = response.nextDiscountInfo?.qty ?: 1,
            )
        }
    }

    /**
     * The selected relates id, or the design id when none is selected
     */
    fun requireDesignId(): String {
        // Relies on configLiveData being non-null; an empty relates id means nothing is selected.
        val selectedRelatesId = configLiveData.value!!.selectedRelatesId
        if (selectedRelatesId.isNotEmpty()) {
            return configLiveData.value!!.selectedRelatesId
        }
        return designId
    }

    private fun askPriceInPdp() {
        val quantity = configLiveData.value?.quantity ?: 0
        val optionId = configLiveData.value?.selectedOptionId
        // No request without a selected option or with a quantity below 1; a null config gives
        // quantity 0 and returns here.
        if (optionId.isNullOrEmpty() || quantity < 1) return
        // Set before launching so the UI shows loading until the coroutine resets it.
        priceLoading = true
        viewModelScope.launch {
            priceLoading = false
        }
    }

    /**
     * 缓存所有选项图片
     */
    fun cacheAllOptionImage() {
        // Nothing is collected until the detail info has loaded.
        val info = pdpDetailFlow.value?.info ?: return
        val overlayList = info.overlayList
        val allOptionImageUrlQueue: MutableSet<String?>
        val firstImageQueue: List<String?>
        val selectedOptionImagesQueue: List<String?>
        // With overlays, each item contributes both its previewUrl and its overlay URL; otherwise
        // the plain image URL lists are used.
        if (!overlayList.isNullOrEmpty()) {
            //所有overlay的图片
            allOptionImageUrlQueue = overlayList.flatMap {
                it.value
            }.flatMap {
                listOf(it.previewUrl, it.overlay)
            }.toMutableSet()

            //获取所有option的第一张图片
            firstImageQueue = overlayList.mapNotNull {
                it.value.firstOrNull()
            }.flatMap {
                listOf(it.previewUrl, it.overlay)
            }

            //当前选中的option的图片
            selectedOptionImagesQueue = getSelectedOptionItems().flatMap {
                listOf(it.previewUrl, it.overlay)
            }
        } else {
            // Returns without work when the info has neither overlays nor images.
            val imageList = info.imageList ?: return
            allOptionImageUrlQueue = imageList.flatMap {
                it.value
            }.toMutableSet()

            //获取所有option的第一张缩略图
            firstImageQueue = imageList.mapNotNull {
                it.value.firstOrNull()
            }

            //当前选中的option的缩略图
            selectedOptionImagesQueue = getSelectedOptionImages()
        }

        // Insertion order puts each option's first image before the selected option's images, and
        // a URL present in both is kept once.
        val urlQueue = LinkedHashSet<String?>().apply {
            addAll(firstImageQueue)
            addAll(selectedOptionImagesQueue)
        }
        // Everything not already in the priority queue, so no URL lands in both groups.
        val remainingUrlQueue = allOptionImageUrlQueue.filter {
            !urlQueue.contains(it)
        }

        viewModelScope.launch(Dispatchers.IO) {
        }
    }

    /**
     * 创建带有组合信息的Item
     * @param offerCode offerCode兑换
     */
    fun createItemWithGroupItem(
        itemGroupInfo: LinkedHashMap<String, String>,
        offerCode: String?,
        requestId: String?
    ): String {
        val quantity = if (quantityDisabled) 1
        else configLiveData.value!!.quantity
        if (quantity <= 0) return ResHelper.getString(R.string.please_input_quantity)

        // A full cart stops creation when the current count has reached or passed the maximum.
        shopProductLiveData.value?.cartOverflowInfo?.let {
            if (it.currentCartItemCount >= it.maxCartItemCount) {
                return shopProductLiveData.value?.cartOverflowInfo?.warningMsg.orEmpty()
            }
        }
        val isRubberStamp = isRubberStampProduct()
        viewModelScope.launch {
            createLoading = false
        }
        // An empty string means validation passed.
        return ""
    }

    /**
     * 创建一个Item
     */
    fun createRemoteItem(
        itemId: String?,
        optionId: String?,
        orientationId: String?,
        offerCode: String?,
        customPhotoInfo: String?,
        onDone: CallbackDispatcher,
        onError: PdpErrorHandler,
    ) {
        // Set before launching so loading shows at once; the coroutine clears it.
        createLoading = true
        viewModelScope.launch {
            createLoading = false
        }
    }

    fun getNextQuantityPriceInfo() {
        // Only on pages that ask price alone and are not yet initialized; the quantity-price path
        // is skipped.
        if (askPriceOnly && !initialized) {
            askPriceInPdp()
            return
        }
        // Cancelled first so only the most recent selection's result can arrive; an early return
        // below still leaves the old job cancelled.
        if (nextQuantityJob?.isActive == true) {
            nextQuantityJob?.cancel()
        }

        val config = configLiveData.value!!
        // Both an option and a variant must be selected before the next quantity price is loaded.
        if (config.selectedOptionId.isEmpty() || config.selectedVariantId.isEmpty()) {
            return
        }

        // Kept in nextQuantityJob so the next call can cancel it.
        nextQuantityJob = viewModelScope.launch {
            loadNextQuantityPriceInfo()
        }
    }

    //region deal with action
    fun fetchPhotoArtData(
        config: PDPPageConfig?,
        onError: PdpErrorHandler
    ) {
        viewModelScope.launch {
            // Builds UcdPdpViewModelFetchPhotoArtData from the error handler, page config and this
            // view model and invokes it inside the coroutine.
            UcdPdpViewModelFetchPhotoArtData(onError, config, this@UcdPdpViewModel)()
        }
    }

    /** The detail data is in: the page counts as loaded and the price of the selection is asked. */
    internal fun onDetailDataLoaded() {
        isPdpLoaded = true
        askPriceInPdp()
    }

    fun findParcelableByParamName(paramName: String?): Parcelable? {
        // A null or empty name would otherwise match a section whose paramName is null.
        if (paramName.isNullOrEmpty()) return null
        return shopProductLiveData.value?.run {
            // Branch conditions are values, checked in order, so the first section whose paramName
            // equals the argument wins; if designColor and ribbonColor both use "color",
            // designColor is returned. A missing section gives null and cannot match.
            when (paramName) {
                variant?.paramName -> variant
                designColor?.paramName -> designColor
                ribbonColor?.paramName -> ribbonColor
                foilColor?.paramName -> foilColor
                raster?.paramName -> raster
                relates?.paramName -> relates
                option?.paramName -> option
                dieCut?.paramName -> dieCut
                suite?.paramName -> suite
                else -> null
            }
        }
    }

    /**
     * 获取MorePriceTableValues
     */
    fun getMorePriceTableValues(morePriceTable: MorePriceTable): ArrayList<MorePriceTableValue> {
        // Recursive: each level picks the value selected for its section and descends into that
        // value's nested table until a variant table is reached.
        val morePriceTableValues = ArrayList<MorePriceTableValue>()
        val paramName = morePriceTable.paramName ?: return ArrayList()
        // Any missing step, such as no param name, no matching section or no selected value, ends
        // in an empty list.
        val parcelable = findParcelableByParamName(paramName) ?: return ArrayList()
        val minusId = when (parcelable) {
            is Raster -> configLiveData.value!!.selectedRasterId
            is Relates -> configLiveData.value!!.selectedRelatesId
            is ShopDetailVariant -> {
                // The variant table ends the recursion and returns all of its values as a new
                // list, whatever variant is selected.
                return morePriceTable.values?.run {
                    morePriceTableValues.addAll(this)
                    morePriceTableValues
                } ?: ArrayList()

            }
            is Option -> configLiveData.value!!.selectedOptionId
            is DieCut -> configLiveData.value!!.selectedDieCutId
            is ShopProductFoilColor -> configLiveData.value!!.selectedFoilColorId
            is DesignColor -> configLiveData.value!!.selectedColorId
            is RibbonColor -> configLiveData.value!!.selectedColorId
            else -> return ArrayList()
        }
        // Example: an option table with values o1 and o2 and o1 selected follows o1's nested
        // table; if that table's param is the variant, its values are returned.
        val morePriceTableTemplate = morePriceTable.values?.find {
            it.optionId == minusId
        } ?: return ArrayList()
        val nestedMorePriceTable = morePriceTableTemplate.morePriceTable ?: return ArrayList()
        return getMorePriceTableValues(nestedMorePriceTable)
    }

    fun getVariantValues(): List<VariantValue>? {
        val value = shopProductLiveData.value
        // Calendars take variants from the selected option and other products from the selected
        // die cut; both fall back to the response's own variant list.
        return if (isCalendarProduct()) {
            val optionValueId = configLiveData.value!!.selectedOptionId
            shopProductLiveData.value?.option?.value?.find {
                it.optionId == optionValueId
            }?.variants ?: value?.variant?.value
        } else {
            findDieCutValue(configLiveData.value!!.selectedDieCutId)?.variants
                ?: value?.variant?.value
        }
    }

    fun getDesignBitmap(composite: String, productId: String?, bitmapCallback: ViewValueCallback) {
        viewModelScope.launch {
        }
    }

    /**
     * 从data部分根据选中的option获取颜色
     *
     * @return Color
     */
    fun String?.resolveColor(): String? {
        val designColor = shopProductLiveData.value?.designColor
        val first = designColor?.value?.firstOrNull {
            it?.optionId == this
        }
        // A customizable match returns its primaryColor, or the id itself when that is null; a
        // non-customizable match or no match gives "" without a primaryColor.
        return if (first != null && first.isCustomizable == true) {
            first.primaryColor ?: this
        } else {
            first?.primaryColor ?: ""
        }
    }

    /**
     * 15 when no shop response or no minimum quantity is loaded.
     */
    fun getMinQuantity() = shopProductLiveData.value?.nextDiscountInfo?.minQty ?: 15

    /**
     * 获取选中option的图片集合 List<String>
     */
    fun getSelectedOptionImages(): List<String> {
        val imageList = pdpDetailFlow.value?.info?.imageList
        val selectedOptionId = configLiveData.value?.selectedOptionId ?: ""

        // The option's optionKey keys the image map; when the option is not in the detail data,
        // the selected id itself is used as the key.
        val optionKey = pdpDetailFlow.value?.option?.value?.firstOrNull {
            it.optionId == selectedOptionId
        }?.optionKey ?: selectedOptionId

        // Empty when no image list is loaded or the key has no entry.
        return imageList?.getOrDefault(optionKey, emptyList()) ?: emptyList()
    }

    /**
     * 获取选中option的Items集合 List<OverlayInfoItem>
     */
    fun getSelectedOptionItems(): List<OverlayInfoItem> {
        val overlayList = pdpDetailFlow.value?.info?.overlayList
        val selectedOptionId = configLiveData.value?.selectedOptionId ?: ""

        // Same key lookup as getSelectedOptionImages, applied to the overlay map.
        val optionKey = pdpDetailFlow.value?.option?.value?.firstOrNull {
            it.optionId == selectedOptionId
        }?.optionKey ?: selectedOptionId

        return overlayList?.getOrDefault(optionKey, emptyList()) ?: emptyList()
    }

    fun findDieCutValue(id: String?): DieCutValue? {
        // List elements may be null; returns the first whose optionId equals id, or null when none
        // matches.
        return shopProductLiveData.value?.dieCut?.value?.firstOrNull {
            it?.optionId == id
        }
    }

    /**
     * Resolves the value of a node of a dynamic image url
     *
     * @param nodeKey
     * @param rule
     */
    fun resolveDynamicImageUrl(nodeKey: String, rule: DynamicImageUrlRule): String {
        // Without shop data every node resolves to "".
        shopProductLiveData.value ?: return ""
        // A placeholder bound to this node key takes precedence over the overlay keys handled
        // below.
        val placeholder = rule.urlRulesPlaceholder?.firstOrNull {
            it?.node == nodeKey
        }
        if (placeholder != null) {
            // The placeholder's param name picks the section; most branches give the selected id,
            // falling back to the placeholder default when the id is empty.
            val parcelable = findParcelableByParamName(placeholder.paramName)
            return when (parcelable) {
                is Raster -> {
                    val selectedRasterId = configLiveData.value!!.selectedRasterId
                    selectedRasterId.ifEmpty { placeholder.default ?: "" }
                }

                is Relates -> {
                    val selectedRelatesId = configLiveData.value!!.selectedRelatesId
                    selectedRelatesId.ifEmpty { placeholder.default ?: "" }
                }

                is ShopDetailVariant -> {
                    val selectedVariantId = configLiveData.value!!.selectedVariantId
                    selectedVariantId.ifEmpty { placeholder.default ?: "" }
                }

                is Option -> {
                    val selectedOptionId = configLiveData.value!!.selectedOptionId
                    selectedOptionId.ifEmpty { placeholder.default ?: "" }
                }

                is DieCut -> {
                    val findDieCutValue = findDieCutValue(configLiveData.value!!.selectedDieCutId)
                    val findDieCutValuePattern = findDieCutValue?.pattern
                    // For "card_match" URLs the raw die cut id is returned even if empty;
                    // otherwise the selected die cut's pattern, then the default.
                    return if (rule.urlType == "card_match") {
                        configLiveData.value!!.selectedDieCutId
                    } else if (!findDieCutValuePattern.isNullOrEmpty()) {
                        findDieCutValuePattern
                    } else {
                        placeholder.default ?: ""
                    }
                }

                is ShopProductFoilColor -> {
                    val selectedFoilColorId = configLiveData.value!!.selectedFoilColorId
                    selectedFoilColorId.ifEmpty { placeholder.default ?: "" }
                }

                is DesignColor -> {
                    // Design colors resolve to a color through resolveColor rather than the raw
                    // option id.
                    val selectedColorId = configLiveData.value!!.selectedColorId.resolveColor()
                    if (!selectedColorId.isNullOrEmpty()) {
                        selectedColorId
                    } else {
                        placeholder.default ?: ""
                    }
                }

                is RibbonColor -> {
                    val selectedColorId = configLiveData.value!!.selectedColorId
                    selectedColorId.ifEmpty { placeholder.default ?: "" }
                }

                else -> {
                    // Also reached when no section matches the param name.
                    placeholder.default ?: ""
                }
            }
        }

        //处理overlay的命名
        if (nodeKey.startsWith("overlay")) {
            // Expects keys like "overlay.x" or "overlay.y"; the overlay is looked up by the
            // selected option id and the segment after the first dot picks the coordinate.
            val overlay = rule.overlay?.get(configLiveData.value!!.selectedOptionId)
            if (overlay != null) {
                if (nodeKey.split(".")[1] == "x") {
                    return overlay.x.toString()
                }
                if (nodeKey.split(".")[1] == "y") {
                    return overlay.y.toString()
                }
            }
        }
        // Other keys, or an option with no overlay, resolve to "".
        return ""
    }

    /**
     * @see [UCDProduct.Calendars]
     */
    fun isCalendarProduct(): Boolean {
        // A loaded response is trusted over the constructor productType; if its productTypeId is
        // null, null is passed on without falling back. A non-numeric id throws
        // NumberFormatException and becomes -1.
        val productId = try {
            val shopProduct = shopProductLiveData.value
            if (shopProduct != null) {
                shopProduct.info?.productTypeId?.toInt()
            } else {
                productType.toInt()
            }
        } catch (e: Exception) {
            -1
        }
        return UCDProduct.getProduct(productId) == UCDProduct.Calendars
    }

    fun isSoldOut(): Boolean {
        // When a next-quantity response exists it alone decides: sold out only when its state
        // equals 0.
        nextQuantityLiveData.value?.run {
            return soldOut?.state == 0
        }

        val shopProduct = shopProductLiveData.value ?: return false
        val optionId = configLiveData.value!!.selectedOptionId
        // Without that response, the selected option's own sold-out state is used; no option
        // selected means not sold out.
        if (optionId.notNullOrEmpty()) {
            shopProduct.option?.value?.find {
                it.optionId == optionId
            }?.run {
                return soldOut?.state == 0
            }
        }
        return false
    }

    private fun isRubberStampProduct(): Boolean {
        // Same id resolution as isCalendarProduct.
        val productId = try {
            val shopProduct = shopProductLiveData.value
            if (shopProduct != null) {
                shopProduct.info?.productTypeId?.toInt()
            } else {
                productType.toInt()
            }
        } catch (e: Exception) {
            -1
        }
        return UCDProduct.getProduct(productId) == UCDProduct.RubberStamps
    }


    private fun isStockingProduct(): Boolean {
        val productId = try {
            val shopProduct = shopProductLiveData.value
            if (shopProduct != null) {
                shopProduct.info?.productTypeId?.toInt()
            } else {
                productType.toInt()
            }
        } catch (e: Exception) {
            -1
        }
        // Either of the two stocking product entries counts.
        return UCDProduct.getProduct(productId) == UCDProduct.Stockings ||
                UCDProduct.getProduct(productId) == UCDProduct.Stocking
    }

    fun saveOptionAndOrientation(itemId: String, onCompleted: ActionLambda) {
        viewModelScope.launch {
            // Delegates to saveOptionAndOrientationToConfig inside the coroutine.
            saveOptionAndOrientationToConfig(itemId, onCompleted)
        }
    }

    /**
     * 更新订购数量
     */
    fun updateCurrentQuantity(quantity: Int) {
        // Ignored when quantity is disabled, the config is null, or the quantity has not changed.
        if ((!quantityDisabled)
            && (configLiveData.value != null)
            && (configLiveData.value?.quantity != quantity)
        ) {
            // The config is updated even when the price request below is skipped.
            configLiveData.value = configLiveData.value?.copy(quantity = quantity)
            //满足条件才会调用API
            if (quantity >= getMinQuantity()
                || quantityLocked || !initialized
            ) {
                //Stocking products do not request the next quantity price
                if (!isStockingProduct()) {
                    getNextQuantityPriceInfo()
                }
                // Only pages opened to add to cart with an extra param also store the quantity
                // through updateConfigQuantity.
                if (addToCart && (extraParam != null)) {
                    viewModelScope.launch {
                        updateConfigQuantity(quantity)
                    }
                }
            }
        }
    }

    /**
     * 设置selectedColorId
     */
    fun updateSelectedColor(optionId: String) {
        // Selecting the color already chosen makes no request.
        if ((configLiveData.value == null)
            || (configLiveData.value!!.selectedColorId == optionId)
        ) return
        configLiveData.value = configLiveData.value?.copy(
            selectedColorId = optionId
        )
        getNextQuantityPriceInfo()
    }

    /**
     * @param optionId The selected optionId
     */
    fun updateSelectedOption(optionId: String, optionName: String = "") {
        configLiveData.value?.run {
            // Tracking fires whenever a name is given, even if the option is unchanged.
            if (optionName.isNotEmpty()) {
                FPATrackHelper.trackPdpClick(DesignType.fromKey(createFrom), optionName, true)
            }
            if (selectedOptionId != optionId) {
                // The design id comes from the matching option, else the detail info's design id,
                // else "" when no detail data is loaded.
                val selectDesignId = pdpDetailFlow.value?.let {
                    it.option?.value?.firstOrNull { item ->
                        item.optionId == optionId
                    }?.designId ?: it.info?.designId
                } ?: ""
                configLiveData.value = configLiveData.value?.copy(
                    selectedOptionId = optionId,
                    selectDesignId = selectDesignId
                )
                getNextQuantityPriceInfo()
            }
        }
    }

    fun updateSelectedVariant(optionId: String, s: String?) {
        if ((configLiveData.value == null)
            || (configLiveData.value!!.selectedVariantId == optionId)
        ) return
        // The variant's extra param is stored alongside its id.
        configLiveData.value = configLiveData.value?.copy(
            selectedVariantId = optionId,
            selectedExtraParam = s
        )
        getNextQuantityPriceInfo()
    }

    /**
     * Passes its arguments unchanged to UcdPdpViewModel; createFrom defaults to "" rather than
     * null.
     */
    class UcdPdpViewModelFactory(
        private val designId: String,
        private val productType: String,
        private val slug: String,
        private val extraParam: String?,
        private val upsellParam: UpsellParam? = null,
        private val addToCart: Boolean = true,
        private val createFrom: String = "",
        private val upsellToCartItemId: String? = null,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only UcdPdpViewModel or its supertypes are accepted, which makes the unchecked cast
            // below hold.
            if (!modelClass.isAssignableFrom(UcdPdpViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
            @Suppress("UNCHECKED_CAST")
            return UcdPdpViewModel(
                designId,
                productType,
                slug,
                extraParam,
                upsellParam,
                addToCart,
                createFrom,
                upsellToCartItemId,
            ) as T
        }
    }
//endregion
}
