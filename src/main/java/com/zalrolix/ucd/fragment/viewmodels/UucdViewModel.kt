/*
 * Holds the state of a detail page where a buyer picks attribute values for a configurable
 * product, and turns those picks into a matching design, preview images, prices and a personalize
 * request. The loaded product response in shopProductSource is the shared source: its attributes
 * give the rows, and its designs, each carrying an "attrId_valueId|..." string, decide which
 * values stay selectable and which are out of stock. Picks live in two places:
 * EditInfo.selectedValues holds the current value per attribute, and selectedAttrSet holds the
 * "attrId_valueId" pairs the user has confirmed. A typical path is initSelectOptions, then
 * updateSelectOption on each tap, which cascades over the later rows, refreshes previews and
 * starts a price request; personalizeUcdItem validates the picks before launching the purchase
 * step. Network work runs in viewModelScope, and the price and favourite jobs are cancelled before
 * being replaced.
 */
package com.zalrolix.ucd.fragment.viewmodels

import com.zalrolix.ucd.model.UpsellProduct
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.alnoro.wrenda.commonlibrary.tools.android.GestureUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.ucd.fragment.carousel.PdpClickCallback
import com.zalrolix.ucd.fragment.carousel.UucdOptionsCallback
import com.zalrolix.ucd.model.BusinessPriceRequestItem
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.utils.MDUcdUtil
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import com.pelvobex.lib.network.responses.product.ProductAttribute
import com.pelvobex.lib.network.responses.product.ProductDesign
import com.pelvobex.lib.network.responses.product.UucdNextQuantityPriceInfo
import com.zalrolix.ucd.fragment.adapter.ThumbnailUrlInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import com.zalrolix.ucd.repository.getNextQuantityPriceInfo
import com.zalrolix.ucd.repository.addFavoriteProduct
import com.zalrolix.ucd.repository.getBusinessPriceList

/**
 * UCD 商品详情页 ViewModel
 *
 * 管理 UCD 个性化商品的业务流程，包括：
 * - 商品数据加载
 * - 收藏/取消收藏
 * - 价格计算（单品价格 + B2B 批量价格）
 * - 属性选择与可用性过滤
 * - MD Template 数据加载
 * - 个性化商品
 */
class UucdViewModel(
    /** 商品 ID */
    var productId: String,
    /** 收藏商品 ID */
    var favoriteProductId: String?,
    /** 商品 SKU */
    var productSku: String?,
    /** 初始数量 */
    var initialQuantity: Int,
    /** 设计模板来源 */
    val designSource: String?,
    /** 模板 ID */
    var templateId: String?,
    /** 店铺 ID */
    val shopId: String?,
    /** 语言区域 */
    val locale: String?,
    /** 额外参数 */
    val extraParams: Map<String, String>?,
    /** 会话 ID */
    val sessionId: String?,
    /** 编辑参数 */
    var editParams: String?,
    /** 购物车来源 */
    val cartSource: String?
) : ViewModel() {

    // ======================== 内部模型 ========================

    /**
     * 编辑状态信息
     *
     * 管理 UCD 个性化商品在 PDP 页面上的属性选择状态
     */
    class EditInfo {
        /** 已选 attrId → valueId 映射 */
        val selectedValues = LinkedHashMap<String, String>()

        /**
         * 获取指定属性已选的 value
         *
         * @param attrId 属性 ID
         * @return 已选的 valueId，未选返回 null
         */
        fun getSelectedValue(attrId: String): String? {
            // Returns null both for an attribute never picked and for one whose pick
            // updateSelectOption removed during a cascade.
            return selectedValues[attrId]
        }
    }

    /**
     * 属性选择结果
     *
     * 表示属性组合生成的结果状态
     */
    open class SelectedAttrValueResult(
        /** 属性组合字符串 */
        val attrValueStr: String,
        /** 是否有错误 */
        val isSuccess: Boolean,
        /** 错误信息 */
        val errorMessage: String
    )

    /**
     * 生成选中属性值成功结果
     */
    class GenerateOptionSuccessResult(
        attrValueStr: String,
        isSuccess: Boolean,
        errorMessage: String
    ) : SelectedAttrValueResult(attrValueStr, isSuccess, errorMessage)

    /**
     * 生成选中属性值失败结果
     */
    class GenerateOptionFailResult(
        errorMsg: String
    ) : SelectedAttrValueResult(
        attrValueStr = "",
        isSuccess = true,
        errorMessage = errorMsg
    )

    // ======================== Repository ========================

    /** UCD 模板仓库（单例） */
    val templateRepository: UCDTemplateRepository = UCDTemplateRepository

    // ======================== LiveData（UI 状态绑定） ========================

    /** 商品信息（含属性、设计模板等） */
    val shopProductSource = MutableLiveData<B2BUucdShopProductResponse?>(null)
    /**
     * Every lookup in this class reads the product from here, so most methods return an empty or
     * null result until a product has been posted.
     */
    val shopProduct: LiveData<B2BUucdShopProductResponse?> = shopProductSource

    /** 是否收藏 */
    val isFavoriteSource = MutableLiveData(false)
    val isFavorite: LiveData<Boolean> = isFavoriteSource

    /** 选中的设计 */
    private val selectedDesignSource = MutableLiveData<Any?>(null)
    /**
     * Holds the ProductDesign whose price was last fetched; it is posted only when a quantity
     * price response arrives, together with selectedOption.
     */
    val selectedDesign: LiveData<Any?> = selectedDesignSource

    /** 选中的选项值 */
    val selectedOptionSource = MutableLiveData<UucdNextQuantityPriceInfo?>(null)
    /**
     * The next-quantity price info from the latest completed price request; it may be posted as
     * null when the response carries none.
     */
    val selectedOption: LiveData<UucdNextQuantityPriceInfo?> = selectedOptionSource

    /** 编辑状态信息 */
    val editInfo = MutableLiveData<EditInfo?>(EditInfo())

    val optionsSource = MutableLiveData<Any?>()

    /** 属性值映射表：attrId → (可选值列表, 无库存值列表) */
    val optionValueMap = MutableLiveData<MutableMap<String, Pair<List<String>, List<String>>>>(mutableMapOf())

    private val reservedState = MutableLiveData<Any?>()

    /** 预览图片列表 */
    private val availableValuesSource = MutableLiveData<List<String>>()
    /**
     * Distinct preview image URLs for the current picks, written by refreshOptionState or the
     * default-design fallback and read by getViewPagerThumbnails.
     */
    val availableValues: LiveData<List<String>> = availableValuesSource

    val options: LiveData<Any?> = optionsSource

    /** 已选属性的集合（Set<String> 格式：attrId_valueId） */
    val selectedAttrSet = MutableLiveData<MutableSet<String>?>(mutableSetOf())

    /** 收藏 API 协程任务 */
    private var favoriteJob: Job? = Job()

    /** 自定义颜色值（用于模板背景色） */
    var customColor: String? = null

    /** (值, 标志)；值非空且标志为 true 时，个性化前不校验选项 */
    private val quantityStateSource = MutableLiveData<Pair<String?, Boolean>>()
    /**
     * Read only by personalizeUcdItem; a non-empty first value with a true flag lets personalizing
     * skip the check that every option is chosen.
     */
    val quantityState: LiveData<Pair<String?, Boolean>> = quantityStateSource

    /** 各属性中无可用设计的属性值：attrId → valueId 列表 */
    private val attrOptionsFlowSource =
        MutableStateFlow<Map<String, List<String>>>(emptyMap())
    /**
     * The mutable flow itself is exposed, so outside code can also write it;
     * updateAttrOptionsState replaces the whole map on each call.
     */
    val attrOptionsState: MutableStateFlow<Map<String, List<String>>> = attrOptionsFlowSource

    /** 选中的设计索引（对应预览图片列表） */
    var selectedDesignIndex: Int = -1

    // ======================== B2B 价格 ========================

    /** B2B 价格请求项列表（StateFlow） */
    private val businessPriceItemsSource =
        MutableStateFlow<List<BusinessPriceRequestItem>>(emptyList())
    /**
     * getBusinessPriceList reads the value held here at call time, so callers set the request
     * items before asking for prices.
     */
    val businessPriceItems = businessPriceItemsSource

    /** B2B 价格计算结果（StateFlow） */
    val businessPriceResultSource =
        MutableStateFlow<Any?>(null)
    /**
     * Null while no request has finished, after a zero total quantity, or when the repository
     * returns null.
     */
    val businessPriceResult = businessPriceResultSource

    /** B2B 价格计算 Job */
    private var businessPriceJob: Job? = null

    /** 数量价格 Job */
    private var quantityPriceJob: Job? = null

    /** 单个数量项模式（数量固定为 1） */
    var isSingleQuantity: Boolean = false

    /** 为 true 时不请求数量价格 */
    var skipQuantityPriceRequest: Boolean = false

    /** Whether the page shows the quantity layout; the page sets it. */
    var isQuantityLayout: Boolean = false
        /**
         * Only setIsQuantityLayout writes it.
         */
        private set

    /** Design id of the upsell product picked in the replace-design dialog; the dialog marks it. */
    var upsellSelection: String = ""

    /** Records the upsell product picked in the replace-design dialog. */
    fun setSelectedUpsalePrice(product: UpsellProduct?) {
        // A null product clears the selection to the empty string.
        upsellSelection = product?.designId.orEmpty()
    }

    /** A tap on an attribute marks its current value as picked and refreshes the options after it. */
    fun selectAttribute(attrId: String?, markSelected: Boolean) {
        // Nothing happens when attrId is null or no value is stored for it yet.
        val value = attrId?.let { editInfo.value?.getSelectedValue(it) } ?: return
        // forceUpdate makes the cascade and the price request run even when the value is already
        // picked and confirmed.
        updateSelectOption(attrId, value, initialQuantity, markSelected = markSelected, forceUpdate = true)
    }

    fun setIsQuantityLayout(value: Boolean) {
        isQuantityLayout = value
    }

    /** The preview images of the chosen options, as the pager shows them. */
    fun getViewPagerThumbnails(): List<ThumbnailUrlInfo> = availableValues.value.orEmpty().map { ThumbnailUrlInfo(it) }

    /** The message that keeps the item from the cart (an option left unchosen); null when every option is chosen. */
    fun checkSelectedOptions(quantity: Int): String? {
        // The check runs with needCheck true, so any visible attribute whose current value is not
        // confirmed in selectedAttrSet yields the select-options message.
        val result = generateSelectedAttrValue()
        // isSuccess true means the check failed (see generateSelectedAttrValue).
        return if (result.isSuccess) result.errorMessage else null
    }

    // ======================== Companion ========================

    companion object {
        /**
         * 判断 attrValueSort 是否包含所有指定的选择属性项
         *
         * @param attrValueSort 属性组合字符串（可能为 null）
         * @param selections 需要匹配的选择列表
         * @return true 所有选择都匹配
         */
        @JvmStatic
        fun matchesAllSelections(attrValueSort: String?, selections: List<String>): Boolean {
            // Each selection must equal one "|"-separated part, so order inside attrValueSort does not
            // matter. For example, "1_10|2_20" matches ["2_20", "1_10"]. A null sort never
            // matches, and an empty selection list matches every non-null sort.
            return attrValueSort != null && attrValueSort.split("|").let { parts -> selections.all { it in parts } }
        }

        /**
         * 获取排序后的选项属性列表
         *
         * @param shopResponse 商品响应
         * @return 排序后的属性列表
         */
        @JvmStatic
        fun getSortedOptionAttrs(shopResponse: B2BUucdShopProductResponse): List<ProductAttribute> {
            // A product without an attribute list gives an empty list, which
            // generateSelectedAttrValue reports as an option error and refreshOptionState treats
            // as nothing to do.
            return shopResponse.productAttributes
                ?.sortedBy { it.sortOrder }
                ?: emptyList()
        }
    }

    // ======================== Public API: 数据加载 ========================

    /**
     * 加载商品数据
     *
     * @param keepOrReset 是否保持或重置属性状态
     */
    fun fetchData(keepOrReset: Boolean) {
        // 加载商品详情 (and its favourite state)
        viewModelScope.launch {
            // The load runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
            loadShopProduct(keepOrReset)
        }
    }

    /**
     * 加载 MD 模板数据
     *
     * @param productTypeId 商品类型 ID
     * @param templateId 模板 ID
     * @param callback PDP 点击回调
     */
    fun fetchMDData(productTypeId: String, templateId: String?, callback: (() -> Any)?) {
        viewModelScope.launch {
            // 保存 PDP 点击回调
            MDUcdUtil.pdpCallback = callback
            // The stored callback is read again only when the load finishes, so onCleared nulling
            // it in between stops the call. The template id goes first in this call, the reverse
            // of this method's parameter order.
            fetchMDData(templateId.orEmpty(), productTypeId, onFinally = { MDUcdUtil.pdpCallback?.invoke() })
        }
    }

    // ======================== Public API: 收藏 ========================

    /**
     * 切换收藏状态
     *
     * 使用 500ms 间隔防重复点击。
     */
    fun toggleFavorite() {
        // Returns without change before a product is loaded, and for a second tap within 500 ms of
        // the last one.
        if (shopProduct.value == null || GestureUtil.isFastDoubleClick(500)) return

        val currentFav = isFavorite.value ?: false
        // The shown state flips at once, before any request; with a null favoriteProductId it
        // stays flipped and no request is sent.
        isFavoriteSource.value = !currentFav

        val productId = favoriteProductId ?: return
        // The branch follows the state before the flip: true sends a removal, false an addition,
        // both keyed by favoriteProductId rather than productId.
        if (currentFav) {
            // 当前已收藏 → 移除收藏
            favoriteJob?.cancel()
            // Cancelling the running job first means a quick add followed by a remove leaves only
            // the newer request running.
            favoriteJob = viewModelScope.launch {
                removeFavoriteProduct(productId)
            }
        } else {
            // 当前未收藏 → 添加收藏
            favoriteJob?.cancel()
            favoriteJob = viewModelScope.launch {
                addFavoriteProduct(productId)
            }
        }
    }

    // ======================== Public API: 属性选择 ========================

    /**
     * 用商品响应初始化已选属性
     *
     * 取每个属性的默认值；响应中已有该属性的选中值时优先使用。
     */
    fun initEditInfoLiveData(response: B2BUucdShopProductResponse) {
        // Does nothing when editInfo holds null; otherwise all previous picks are dropped and
        // rebuilt from the response.
        val info = editInfo.value ?: return
        info.selectedValues.clear()
        val defaultValues = LinkedHashMap<String, String>()
        // Attributes with a null id or no default are skipped entirely, so a defaultSelected
        // preset for them is never applied.
        response.productAttributes?.forEach { attribute ->
            if (attribute?.attrId == null) return@forEach
            // 默认值格式：attrId_valueId
            var value = attribute.default ?: return@forEach
            // Only the part after the last underscore is kept, so a default of "3_21" becomes "21"
            // and a plain "21" stays as is.
            if (value.contains("_")) {
                value = value.split("_").lastOrNull() ?: return@forEach
            }
            val attrId = attribute.attrId
            if (attrId != null) {
                if (value.notNullOrEmpty()) {
                    defaultValues[attrId] = value
                }
                // A preset in defaultSelected with the same "attrId_" prefix overrides the
                // default. For example, "3_22" gives "22".
                val presetValue = response.defaultSelected
                    ?.firstOrNull { it.startsWith(attrId + "_") }
                    ?.substring((attrId + "_").length)
                    ?: ""
                // The preset wins only when it is non-empty and differs from the default.
                if (presetValue.notNullOrEmpty() && presetValue != value) {
                    value = presetValue
                }
            }
            // Each default is applied with fetchPrice and markSelected false: no price request
            // starts and the pair is taken out of selectedAttrSet, so it counts as pre-filled
            // rather than chosen by the user. Applying in attribute order lets each call cascade
            // over the rows after it.
            updateSelectOption(attribute.attrId ?: "", value, 1, false, false)
        }
        // Reassigning the same instance makes LiveData notify observers, since setValue does not
        // compare values; it must run on the main thread.
        editInfo.value = editInfo.value
        // Previews refresh here only if some user-confirmed picks remain in selectedAttrSet.
        if (!selectedAttrSet.value.isNullOrEmpty()) {
            refreshOptionState()
        }
    }

    /**
     * 初始化自定义颜色（仅在尚未设置时）
     */
    fun initSelectedCustomColor(response: B2BUucdShopProductResponse) {
        // An existing color, including one the user set, is kept on later loads.
        if (customColor != null) return
        // The leading '#' is removed, so "#FF8800" is stored as "FF8800"; without a default design
        // color the value is "000000".
        customColor = response.defaultDesign?.customColor?.replace("#", "") ?: "000000"
    }

    /**
     * 选择属性值，并级联刷新后续属性的可选值
     *
     * @param selectAttrId 属性 ID
     * @param selectValue 属性值 ID
     * @param quantity 购买数量
     * @param fetchPrice 是否请求价格
     * @param markSelected 是否标记为用户已选
     * @param forceUpdate 值未变化时是否仍然刷新
     * @return 选中设计的 optionId，未请求价格时返回 null
     */
    fun updateSelectOption(
        selectAttrId: String,
        selectValue: String,
        quantity: Int,
        fetchPrice: Boolean = true,
        markSelected: Boolean = true,
        forceUpdate: Boolean = false
    ): String? {
        // Returns null with no change before a product and edit state exist.
        val attrs = shopProduct.value?.productAttributes ?: return null
        val editInfoVal = editInfo.value ?: return null
        val selectedMap = editInfoVal.selectedValues
        val oldValue = editInfoVal.getSelectedValue(selectAttrId)
        val isSelected = selectedAttrSet.value?.any { it == "$selectAttrId${'_'}$selectValue" } == true
        // Skips all work when the value is unchanged and already confirmed, unless forceUpdate is
        // set.
        if (oldValue == selectValue && isSelected && !forceUpdate) return null

        // markSelected replaces any confirmed pair for this attribute with the new one; otherwise
        // only this exact pair is removed, leaving the value in the map as unconfirmed.
        if (markSelected) {
            updateSelectedAttrSet(selectAttrId, selectValue)
        } else {
            selectedAttrSet.value?.removeIf { it == "$selectAttrId${'_'}$selectValue" }
        }
        selectedMap[selectAttrId] = selectValue

        // selectedBefore collects the picks that still hold from the first row down to the current
        // one, and optionValues the recomputed rows after the changed attribute. Rows are walked
        // in the response's order, not by sortOrder.
        val selectedBefore = LinkedHashMap<String, String>()
        val optionValues = LinkedHashMap<String, Pair<List<String>, List<String>>>()
        var prevAttrId = ""
        var afterSelected = false
        for (attribute in attrs) {
            val attrId = attribute.attrId ?: ""
            var valueId = editInfoVal.getSelectedValue(attrId) ?: ""
            // Every row after the changed one gets candidates from the designs that fit
            // selectedBefore, and keeps its pick only if that value is a candidate and the row
            // above still has a pick. For example, with rows A, B, C, designs "A_1|B_2|C_3" and
            // "A_1|B_4|C_5", and picks B=9, C=3, choosing A=1 gives B candidates [2, 4], so B=9 is
            // removed; C then has candidates [3, 5] but loses C=3 because B now has no pick.
            if (afterSelected) {
                // 当前属性之后的属性：按前面已选值重新计算可选值
                val candidates = getOptionValuesForAttr(attrId, selectedBefore)
                val disabled = filterAvailableOptionValues(selectedBefore, attrId, candidates)
                optionValues[attrId] = Pair(candidates, disabled)
                if (candidates.contains(valueId)) {
                    if (prevAttrId.notNullOrEmpty()) {
                        val prevValue = editInfoVal.getSelectedValue(prevAttrId)
                        if (prevValue.isNullOrEmpty()) {
                            selectedMap.remove(attrId)
                        } else {
                            selectedBefore[attrId] = valueId
                        }
                    } else {
                        selectedBefore[attrId] = valueId
                    }
                } else {
                    selectedMap.remove(attrId)
                }
            } else {
                // Rows up to and including the changed one keep their picks; afterSelected turns
                // true at the changed row, so only the rows that follow are recomputed.
                afterSelected = selectAttrId == attrId
                // Rows with an empty pick before the changed row are left out of selectedBefore,
                // so they do not narrow the later candidates.
                if (valueId.notNullOrEmpty()) {
                    if (afterSelected) {
                        valueId = selectValue
                    }
                    selectedBefore[attrId] = valueId
                }
            }
            prevAttrId = attrId
        }
        editInfo.value = editInfo.value
        // Entries are merged into the existing map, so rows before the changed one keep their
        // earlier candidate lists; the map is then posted again to notify observers.
        val optionMap = optionValueMap.value
        optionMap?.putAll(optionValues)
        optionValueMap.value = optionMap
        if (fetchPrice) {
            // The price path also refreshes the previews, and its optionId becomes this method's
            // result.
            return getNextQuantityPriceInfo(quantity, true)
        }
        return null
    }

    /**
     * 为指定属性生成选中属性值字符串
     *
     * 遍历所有属性，构建 "attrId_valueId|..." 格式的组合字符串
     *
     * @param needCheck 是否需要校验所有选项都已被选择
     * @return SelectedAttrValueResult（成功或失败结果）
     */
    fun generateSelectedAttrValue(needCheck: Boolean = true): SelectedAttrValueResult {
        // Each early exit returns a GenerateOptionFailResult, whose isSuccess is true and whose
        // attrValueStr is empty; callers treat a true isSuccess as failure.
        val shopResponse = shopProduct.value
            ?: return GenerateOptionFailResult(ResHelper.getString(R.string.shop_data_error))

        val editInfoVal = editInfo.value
            ?: return GenerateOptionFailResult(ResHelper.getString(R.string.uucd_edit_info_empty))

        // Rows are ordered by sortOrder, which fixes the order of the parts in the built string.
        val optionAttrList = getSortedOptionAttrs(shopResponse)
        if (optionAttrList.isEmpty()) {
            return GenerateOptionFailResult(ResHelper.getString(R.string.option_empty))
        }

        val sbr = StringBuilder()
        optionAttrList.forEach { option ->
            // 获取属性 ID
            val optionId = option?.attrId ?: return GenerateOptionFailResult(
                ResHelper.getString(R.string.option_id_empty)
            )

            // 获取已选值
            var selected = editInfoVal.getSelectedValue(optionId) ?: ""
            val isVisible = option.invisible != 1

            var isNA = false
            // 未选且没有合法可选值时使用 NA 值
            if (selected.isEmpty() && isVisible) {
                val attrId = option.attrId
                // An empty visible row is filled with its valueForNa when none of the values still
                // allowed by the other picks belongs to this row, compared by both valueId and
                // value; such a row is exempt from the confirmation check.
                val isLegalNa = if (attrId != null) {
                    // For a Radio row this call also rewrites editInfo's picks, dropping this row
                    // from them.
                    val candidates = getAttrOptionValues(attrId, editInfoVal.selectedValues)
                    val optionValues = option.values
                    optionValues != null && candidates.any { value ->
                        optionValues.any { it?.valueId == value || it?.value == value }
                    }
                } else {
                    false
                }
                if (!isLegalNa) {
                    isNA = true
                    // A missing valueForNa leaves the part as "attrId_" with an empty value.
                    selected = option.valueForNa ?: ""
                }
            }

            // 必须有选择验证
            if (!isNA) {
                val isSelected = selectedAttrSet.value?.any { it == "$optionId${'_'}$selected" } == true
                // A visible row with candidates but no pick fails here too, because "attrId_" is
                // never in the set; with needCheck false, as in the price and preview paths,
                // unconfirmed picks are written into the string.
                if (needCheck && isVisible && !isSelected) {
                    return GenerateOptionFailResult(ResHelper.getString(R.string.select_options_content))
                }
            }

            if (sbr.isNotEmpty()) sbr.append("|")
            // For rows 1 and 2 picked as 10 and 20 the result is "1_10|2_20".
            sbr.append("$optionId${'_'}$selected")
        }

        // Success carries isSuccess false, the joined string and no message.
        return GenerateOptionSuccessResult(sbr.toString(), false, "")
    }

    /**
     * 获取指定属性的可选值列表
     *
     * 根据其他已选属性过滤可选值
     *
     * @param targetAttrId 要查询的属性 ID
     * @param selectedAttr 当前已选属性 attrId → valueId 映射
     * @return 可选的 valueId 列表
     */
    fun getOptionValuesForAttr(targetAttrId: String, selectedAttr: LinkedHashMap<String, String>): List<String> {
        // Returns an empty list before the product or its designs are loaded.
        val shopResponse = shopProduct.value ?: return emptyList()
        val designs = shopResponse.productDesigns ?: return emptyList()

        val attrValueStrList = selectedAttr.entries.map { it.key + "_" + it.value }
        val prefix = targetAttrId + "_"

        // A design qualifies when its attrValueSort contains every selected pair, so with no
        // selections every design qualifies, and if selectedAttr already holds the target only
        // that value can come back.
        return designs.filter { design ->
            matchesAllSelections(design.attrValueSort, attrValueStrList)
        }.mapNotNull { design ->
            val attrValueSort = design.attrValueSort ?: ""
            // This takes the text after "targetAttrId_" in the "|"-separated part that starts with
            // it. For example, "1_10|2_20|3_30" with target "2" gives "20". Designs without the
            // target are skipped. Results are de-duplicated in first-seen order.
            attrValueSort.split("|").firstOrNull { it.startsWith(prefix) }?.substring(prefix.length)
        }.toSet().toList()
    }

    /**
     * 获取指定属性的可选值（带默认值回退）
     *
     * @param targetAttrId 属性 ID
     * @param defaultSelected 已选属性值
     * @return 可选 valueId 列表
     */
    fun getAttrOptionValues(targetAttrId: String, defaultSelected: Map<String, String>): List<String> {
        // Picks from editInfo are overlaid by defaultSelected, so the argument wins on a shared
        // key.
        val merged = LinkedHashMap<String, String>().apply {
            putAll(editInfo.value?.selectedValues ?: emptyMap())
            putAll(defaultSelected)
        }
        // With no picks at all every value of the attribute is returned unfiltered, a null valueId
        // becoming an empty string.
        if (merged.isEmpty()) {
            val attr = shopProduct.value?.productAttributes?.find { a -> a.attrId == targetAttrId }
            if (attr != null && attr.values != null) {
                return attr.values!!.map { v -> v?.valueId ?: "" }
            }
            return emptyList()
        }

        val attribute = shopProduct.value?.productAttributes?.find { a -> a.attrId == targetAttrId }
        val style = attribute?.style

        // A Radio row is computed without its own pick so all its alternatives show; as a side
        // effect editInfo's picks are replaced by the merged map minus this row, with no LiveData
        // event.
        if (style == "Radio") {
            // 单选属性：排除自身后重新计算，并同步到编辑状态
            val filtered = LinkedHashMap<String, String>()
            merged.forEach { (k, v) -> if (k != targetAttrId) filtered[k] = v }
            editInfo.value?.selectedValues?.clear()
            editInfo.value?.selectedValues?.putAll(filtered)
            return getOptionValuesForAttr(targetAttrId, filtered)
        }
        return getOptionValuesForAttr(targetAttrId, merged)
    }

    /**
     * 获取指定属性的默认必选值（或回退到第一个可用值）
     *
     * @param targetAttrId    属性 ID
     * @param defaultSelected 用户输入值映射
     * @return 默认选中 "attrId_valueId" 格式字符串，或 null
     */
    fun getDefaultOptionKey(targetAttrId: String, defaultSelected: Map<String, String>): String? {
        val shopResponse = shopProduct.value
        val optionAttr = shopResponse?.productAttributes?.find { it.attrId == targetAttrId }

        val selectedMap = editInfo.value?.selectedValues ?: emptyMap()
        val inputValuesMap = LinkedHashMap<String, String>()
        inputValuesMap.putAll(defaultSelected)
        // Only defaultSelected decides whether the target already has a value; editInfo's picks
        // are merged in only when it does, and then override the argument.
        val selectedValue = inputValuesMap[targetAttrId]

        // 如果属性尚未被选中
        if (selectedValue == null) {
            // 使用默认值或第一个可用值
            val def = optionAttr?.default
            // The default is split on "_": the first part is used as the key and the last as the
            // value, so "5_51" stores 51 under 5.
            if (optionAttr != null && !def.isNullOrEmpty()) {
                // 使用默认值映射（格式：attrId_valueId）
                val parts = def.split("_")
                val key = parts.firstOrNull()
                val value = parts.lastOrNull()
                if (key != null && value != null) {
                    inputValuesMap[key] = value
                }
            } else {
                // Without a default the first listed value of the row is used.
                val key = optionAttr?.attrId
                val value = optionAttr?.values?.firstOrNull()?.valueId
                if (key != null && value != null) {
                    inputValuesMap[key] = value
                }
            }
        } else {
            // 合并已选值
            inputValuesMap.putAll(selectedMap)
        }

        // The target's own value is part of the filter, so the list is non-empty only when some
        // design contains that exact pick together with the others; the result is then, for
        // example, "5_51".
        val optionItemList = getOptionValuesForAttr(targetAttrId, inputValuesMap)
        return if (optionItemList.isNotEmpty()) {
            "${targetAttrId}_${inputValuesMap[targetAttrId]}"
        } else {
            inputValuesMap.remove(targetAttrId)
            null
        }
    }

    /**
     * 找出指定属性中没有可用库存设计的选项值
     *
     * 只考虑已在已选属性集合中的属性值
     *
     * @param selectedAttr            用户输入值映射
     * @param attrIdOfCurrentRow      属性 ID
     * @param availableOptionValues   可选值列表
     * @return 没有可用库存设计的值列表
     */
    fun filterAvailableOptionValues(
        selectedAttr: LinkedHashMap<String, String>,
        attrIdOfCurrentRow: String,
        availableOptionValues: List<String>
    ): List<String> {
        val shopResponse = shopProduct.value ?: return emptyList()
        val designs = shopResponse.productDesigns ?: return emptyList()

        // 构建已选的属性组合
        val selectedMap = LinkedHashMap<String, String>()
        // Only pairs the user confirmed in selectedAttrSet constrain the check; pre-filled picks
        // are ignored.
        selectedAttr.entries.forEach { (key, value) ->
            if (selectedAttrSet.value?.any { it == "$key${'_'}$value" } == true) {
                selectedMap[key] = value
            }
        }

        val attrValueStrList = selectedMap.entries.map { it.key + "_" + it.value }
        val optionItemList = ArrayList<String>()

        // A value is reported when no design with the confirmed pairs plus this value has
        // outOfStock null or 0, which also covers values with no matching design at all. For
        // example, with confirmed "1_10", value 20 of row 2 is reported if the only design
        // containing "1_10" and "2_20" has outOfStock 1.
        for (item in availableOptionValues) {
            val curGenerate = attrIdOfCurrentRow + "_" + item
            // 过滤出匹配的设计
            val matchedDesigns = designs.filter { design ->
                val itemList = attrValueStrList.toMutableList()
                itemList.add(curGenerate)
                matchesAllSelections(design.attrValueSort, itemList)
            }
            // 检查是否有可用库存的设计
            val hasAvailable = matchedDesigns.firstOrNull { (it.outOfStock ?: 0) == 0 }
            if (hasAvailable == null) {
                optionItemList.add(item)
            }
        }
        return optionItemList
    }

    /**
     * 初始化选项
     *
     * 设置自定义颜色和默认选中属性。
     *
     * @param shopResponse 商品响应数据
     * @param initFinishCallback 初始化完成回调
     */
    fun initSelectOptions(shopResponse: B2BUucdShopProductResponse, initFinishCallback: UucdOptionsCallback) {
        // Runs on viewModelScope's main dispatcher, so the LiveData writes inside are allowed; the
        // callback fires only after the color and picks are in place.
        viewModelScope.launch {
            initSelectedCustomColor(shopResponse)
            initEditInfoLiveData(shopResponse)

            // 初始化回调完成
            initFinishCallback.finish()
        }
    }

    /**
     * 更新已选属性集合
     *
     * 从当前集合中移除同属性的旧值，添加新值。
     *
     * @param selectAttrId 属性 ID
     * @param selectValue 属性值 ID
     */
    fun updateSelectedAttrSet(selectAttrId: String, selectValue: String) {
        // This removes every entry starting with "attrId_" and then adds the new one. The set is
        // changed in place, so no LiveData event is sent.
        selectedAttrSet.value?.removeIf { it.startsWith("$selectAttrId${'_'}") }
        selectedAttrSet.value?.add("$selectAttrId${'_'}$selectValue")
    }

    /**
     * 计算每个属性中没有可用库存设计的属性值，并更新属性选项状态
     *
     * @param cMap 已选属性 attrId → valueId 映射
     */
    fun updateAttrOptionsState(cMap: Map<String, String>?) {
        // Returns without posting when the map or the product data is missing.
        cMap ?: return
        val designs = shopProduct.value?.productDesigns ?: return
        val attrs = shopProduct.value?.productAttributes ?: return

        val disabledMap = LinkedHashMap<String, List<String>>()
        // Each value of each row is tried in place of that row's pick in cMap; for example, with
        // cMap {1: 10}, value 11 of row 1 is tested as {1: 11}, and value 20 of row 2 as {1: 10,
        // 2: 20}.
        for (attr in attrs) {
            val attrId = attr.attrId ?: continue
            val disabledValues = ArrayList<String>()
            val values = attr.values ?: continue
            for (value in values) {
                val valueId = value?.valueId ?: continue
                val combined = LinkedHashMap<String, String>()
                combined.putAll(cMap)
                combined[attrId] = valueId
                val combinedList = combined.entries.map { it.key + "_" + it.value }
                val inStockDesigns = designs.filter { design ->
                    matchesAllSelections(design.attrValueSort, combinedList) &&
                        (design.outOfStock == null || design.outOfStock == 0)
                }
                // A value with no in-stock matching design is disabled; rows with no disabled
                // values still get an empty list.
                if (inStockDesigns.isEmpty()) {
                    disabledValues.add(valueId)
                }
            }
            disabledMap[attrId] = disabledValues
        }
        // StateFlow emits only when the new map differs from the current one.
        attrOptionsFlowSource.value = disabledMap
    }

    /**
     * 设置数量状态
     */
    fun setQuantityState(qty: String?, state: Boolean) {
        // Posting needs the main thread, as with any LiveData setValue.
        quantityStateSource.value = Pair(qty, state)
    }

    /**
     * 刷新预览图片列表与选中设计索引
     */
    fun refreshOptionState() {
        // Leaves the previews untouched when product, edit state or rows are missing.
        val shopResponse = shopProductSource.value ?: return
        val editInfoVal = editInfo.value ?: return
        val optionList = getSortedOptionAttrs(shopResponse)
        if (optionList.isEmpty()) return
        // When isUpdateMips is above 0, every pick counts for filtering, confirmed or not.
        val isMipUpdated = shopResponse.isUpdateMips > 0

        val attrValueList = LinkedHashSet<String>()
        // A row with a null id ends the whole refresh, because return here leaves the function
        // rather than the lambda; rows without a pick are skipped.
        optionList.forEach { attr ->
            val attrId = attr?.attrId ?: return
            val valueId = editInfoVal.getSelectedValue(attrId) ?: return@forEach
            val isVisible = attr.invisible != 1
            val isSelected = selectedAttrSet.value?.any { it == "$attrId${'_'}$valueId" } == true

            // A pick is used for filtering if its row is invisible, if isUpdateMips is set, or if
            // the user confirmed it.
            if (!isVisible || isMipUpdated || isSelected) {
                attrValueList.add("$attrId${'_'}$valueId")
            }
        }

        // With no usable picks the previews stay as they were.
        if (attrValueList.isEmpty()) return

        // The loop works only on the first visible row: every path through its body returns from
        // the function, and the image list does not depend on which row it is. When all rows are
        // invisible, control reaches the default-design fallback below.
        optionList.forEach { attr ->
            if (attr?.invisible == 1) return@forEach
            val productDesigns = shopResponse.productDesigns ?: return
            val customColorOptionKey = getCustomColorOptionKey()

            // Designs are matched by attrValueString here, not attrValueSort, and designs with an
            // empty string are skipped.
            val availableDesignList = productDesigns.filter { design ->
                val attrValueStr = design.attrValueString
                !attrValueStr.isNullOrEmpty() && matchesAllSelections(attrValueStr, attrValueList.toList())
            }

            val imageList = availableDesignList.map { design ->
                val attrValueStr = design.attrValueString
                // A design that includes the custom color pair gets image URLs carrying the chosen
                // background color.
                if (customColorOptionKey.isNotEmpty() && attrValueStr != null &&
                    matchesAllSelections(attrValueStr, listOf(customColorOptionKey))
                ) {
                    // 自定义颜色设计：图片地址带上背景色参数
                    val listPicWithColor = design.sampleImageOthers?.mapNotNull {
                        // Strings that OkHttp cannot parse as URLs are dropped; parsed ones get
                        // the extra[custom_bg_color] query parameter set, replacing any existing
                        // value.
                        it.toHttpUrlOrNull()?.newBuilder()?.apply {
                            setQueryParameter("extra[custom_bg_color]", customColor ?: "000000")
                        }?.build()?.toString()
                    } ?: emptyList()
                    if (listPicWithColor.isEmpty()) {
                        val color = customColor ?: "000000"
                        val placeholder = design.designImagePlaceholder
                        var withColorStr = if (!placeholder.isNullOrEmpty()) {
                            // The placeholder's encoded cust_bg_color token is replaced with the
                            // color, or, without the token, the encoded parameter is appended; for
                            // a placeholder ending in "?w=1" and color "FF8800" the result ends
                            // "?w=1&extra%5Bcustom_bg_color%5D=FF8800".
                            if (placeholder.contains("%7Bcust_bg_color%7D")) {
                                placeholder.replace("%7Bcust_bg_color%7D", color)
                            } else {
                                placeholder + "&extra%5Bcustom_bg_color%5D=" + color
                            }
                        } else {
                            ""
                        }
                        // Without a placeholder the plain designImage is used, or an empty string.
                        if (withColorStr.isEmpty()) {
                            withColorStr = design.designImage ?: ""
                        }
                        listOf(withColorStr)
                    } else {
                        listPicWithColor
                    }
                } else {
                    val withoutColorStringList = design.sampleImageOthers
                    if (!withoutColorStringList.isNullOrEmpty()) {
                        withoutColorStringList
                    } else {
                        listOf(design.designImage ?: "")
                    }
                }
            }.flatten()

            // 去重
            val distinctImages = imageList.toSet().toMutableList()
            // Duplicates are dropped keeping first-seen order; an empty list or one of only empty
            // strings leaves the old previews in place.
            if (distinctImages.isEmpty()) {
                return
            }
            if (distinctImages.none { it.isNotEmpty() }) {
                return
            }
            // The index is set first, so observers notified by the next line already see the new
            // selectedDesignIndex.
            updateSelectedDesignIndex(productDesigns, imageList)
            availableValuesSource.value = imageList.toSet().toMutableList()
            return
        }

        // Reached only when every row is invisible.
        setEMPDefaultSelectOptions(shopResponse)
    }

    /**
     * 没有可见属性时使用默认设计的图片作为预览
     */
    private fun setEMPDefaultSelectOptions(shopResponse: B2BUucdShopProductResponse) {
        // Images come from the loaded product's default design; a null img becomes an empty string
        // and a missing list gives no images.
        val defaultDesignImages = shopProduct.value?.defaultDesign?.productImages
            ?.map { it?.img ?: "" }?.toMutableList() ?: mutableListOf()
        updateSelectedDesignIndex(shopResponse.productDesigns ?: emptyList(), defaultDesignImages)
        availableValuesSource.value = defaultDesignImages
    }

    /** 自定义颜色选项 Key（attrId_valueId），没有时返回空字符串 */
    fun getCustomColorOptionKey(): String {
        // Finds the first value in any row whose caption, with spaces removed, equals
        // "customcolor" ignoring case, such as "Custom Color"; the key uses that value's own
        // attrId field.
        val productAttributes = shopProduct.value?.productAttributes ?: return ""
        val valueCustomColor = productAttributes.flatMap { it.values ?: listOf() }
            .find { "customcolor".equals(it?.caption?.replace(" ", ""), ignoreCase = true) }
            ?: return ""
        return "${valueCustomColor.attrId}_${valueCustomColor.valueId}"
    }

    /** 按当前选择的设计更新预览图索引，超出图片范围时为 -1 */
    fun updateSelectedDesignIndex(designs: List<ProductDesign>, images: List<String>) {
        // The string is built without the confirmation check; on failure, or when no design has
        // that exact string, the previous index stays.
        val resultInput = generateSelectedAttrValue(false)
        if (resultInput.isSuccess) return
        // 找到对应的设计索引
        val design = designs.firstOrNull { it.attrValueString == resultInput.attrValueStr } ?: return
        val index = design.sampleMainIdx
        // For example, sampleMainIdx 3 with three images gives -1, while 2 gives 2.
        selectedDesignIndex = if (index >= 0 && index < images.size) index else -1
    }

    /**
     * 通过属性值映射找到对应的 ProductDesign
     *
     * @param defaultSelected 属性 attrId → valueId 映射，优先于已选值
     * @return 匹配的 ProductDesign，无匹配返回 null
     */
    fun getSelectProduct(defaultSelected: Map<String, String>): ProductDesign? {
        // Pairs from the argument come first and win; editInfo only fills in rows the argument
        // lacks.
        val selectedMap = editInfo.value?.selectedValues ?: emptyMap()
        val editInfoWithEmpty = LinkedHashMap<String, String>()
        editInfoWithEmpty.putAll(defaultSelected)
        selectedMap.forEach { (key, value) -> editInfoWithEmpty.putIfAbsent(key, value) }

        // Keys are ordered by length and then as text, so numeric ids without leading zeros sort
        // numerically, "2" before "10".
        val comparator = compareBy<String> { it.length }.thenBy { it }
        val attrIdSortList = defaultSelected.keys.sortedWith(comparator)
        // With argument {10: a, 2: b} and edit picks {3: c}, the string is "2_b|10_a|3_c";
        // matching is exact, so a design whose string orders the parts differently is not found.
        val attrIdListSort = editInfoWithEmpty.keys.filter { !defaultSelected.containsKey(it) }.sortedWith(comparator)

        val sbr = StringBuilder()
        (attrIdSortList + attrIdListSort).forEach { key ->
            val valueId = editInfoWithEmpty[key] ?: return@forEach
            if (sbr.isNotEmpty()) sbr.append("|")
            sbr.append("$key${'_'}$valueId")
        }
        return findDesignByValue(sbr.toString())
    }

    /**
     * 获取当前选中的颜色属性值
     */
    fun getSelectedColorValue(defaultSelected: LinkedHashMap<String, String>): String? {
        val editInfoWithEmpty = LinkedHashMap<String, String>()
        editInfoWithEmpty.putAll(defaultSelected)
        // Here editInfo's picks override the argument, the reverse of getSelectProduct.
        editInfoWithEmpty.putAll(editInfo.value?.selectedValues ?: emptyMap())
        // Only a row whose caption is exactly "Color" is used; the result is the picked value's
        // value field, or null when nothing matches.
        val colorAttr = shopProduct.value?.productAttributes
            ?.find { a -> a.caption == "Color" }
            ?: return null
        val selectedValueId = colorAttr.attrId?.let { editInfoWithEmpty[it] }
        return colorAttr.values?.find { v -> v?.valueId == selectedValueId }?.value
    }

    /**
     * 按选择结果找到对应的 ProductDesign
     */
    fun findDesignByResult(result: SelectedAttrValueResult): ProductDesign? {
        // Matching is exact string equality, so a failure result's empty string finds only a
        // design whose attrValueString is empty.
        return shopProduct.value?.productDesigns?.firstOrNull { it.attrValueString == result.attrValueStr }
    }

    /**
     * 按属性组合字符串找到对应的 ProductDesign
     */
    fun findDesignByValue(attrValueStr: String): ProductDesign? {
        return shopProduct.value?.productDesigns?.firstOrNull { it.attrValueString == attrValueStr }
    }

    // ====================== B2B 价格 API ======================

    /**
     * 获取 B2B 批量价格列表
     *
     * 总数量为 0 时清空结果。
     */
    fun getBusinessPriceList() {
        // Any running request is cancelled first, even when the new total is zero, so the posted
        // result follows the latest item list.
        businessPriceJob?.cancel()
        val list = businessPriceItems.value
        // For example, items with quantities 2 and 3 ask for a total of 5; a total of 0 or less
        // posts null without a request.
        val totalQty = list.sumOf { it.quantity }
        if (totalQty <= 0) {
            businessPriceResultSource.value = null
            return
        }
        businessPriceJob = viewModelScope.launch {
            // The result is written from the coroutine once the repository call returns.
            businessPriceResultSource.value = templateRepository.getBusinessPriceList(list)
        }
    }

    // ====================== UCD 数量价格 API ======================

    /**
     * 获取当前配置下的数量价格信息
     *
     * @param quantity 购买数量
     * @param refreshOptions 是否先刷新预览状态
     * @return 选中设计的 optionId（无可用设计返回 null）
     */
    fun getNextQuantityPriceInfo(quantity: Int, refreshOptions: Boolean): String? {
        var runQuantity = quantity
        // Single-quantity mode prices one item regardless of the argument.
        if (isSingleQuantity) {
            runQuantity = 1
        }
        // A zero quantity, or missing product or edit state, ends with null and no request; a
        // negative quantity is passed on.
        if (runQuantity == 0 || shopProduct.value == null || editInfo.value == null) {
            return null
        }
        if (refreshOptions) {
            refreshOptionState()
        }

        val attrValueStr = generateSelectedAttrValue(false)
        // A failed build (isSuccess true) means no design can be priced.
        if (attrValueStr.isSuccess) return null

        val optionResponse = findDesignByResult(attrValueStr)
        // The design's productId is used when present, falling back to the page's productId.
        val tmpProductId: String = optionResponse?.productId ?: productId
        val optionId = optionResponse?.optionId
        val skuId = optionResponse?.skuId
        val designId = optionResponse?.designId
        val perId = optionResponse?.perId
        // Without a matching design, or with a design lacking optionId, nothing is requested.
        if (optionId.isNullOrEmpty()) return null

        // The previous price request is cancelled even when this call then skips the request.
        quantityPriceJob?.cancel()
        if (skipQuantityPriceRequest) {
            return optionId
        }
        // The optionId is returned at once; the price arrives later through selectedDesign and
        // selectedOption, which are posted together.
        quantityPriceJob = viewModelScope.launch {
            val priceInfo = templateRepository.getNextQuantityPriceInfo(
                tmpProductId,
                designId,
                optionId,
                skuId,
                perId,
                runQuantity
            )
            selectedDesignSource.value = optionResponse
            selectedOptionSource.value = priceInfo?.nextQuantityPriceInfo
        }
        return optionId
    }

    // ====================== 商品购买 API ======================

    /**
     * 个性化商品
     *
     * @param quantity 购买数量
     * @return 错误消息（成功为空字符串）
     */
    fun personalizeUcdItem(quantity: Int): String {
        var runQuantity = quantity
        if (isSingleQuantity) {
            runQuantity = 1
        }
        // Zero yields the minimum-quantity message.
        if (runQuantity == 0) {
            return ResHelper.getString(R.string.min_1_qty)
        }

        // Without a posted quantity state the check always runs.
        val (editData, isEdit) = quantityStateSource.value ?: Pair(null, false)
        // The check that every option is chosen is skipped only when the stored value is non-empty
        // and its flag is true.
        val result = generateSelectedAttrValue(!(!editData.isNullOrEmpty() && isEdit))
        if (result.isSuccess) {
            return result.errorMessage
        }

        // The built string must exactly match some design's attrValueString.
        val design = findDesignByValue(result.attrValueStr)
            ?: return ResHelper.getString(R.string.uucd_product_design_empty)

        // 购物车已满
        val cartInfo = shopProduct.value?.cartOverflowInfo
        // A cart already at or above its maximum item count blocks the request, returning its
        // warning text or an empty string.
        if (cartInfo != null && cartInfo.currentCartItemCount >= cartInfo.maxCartItemCount) {
            return shopProduct.value?.cartOverflowInfo?.warningMsg ?: ""
        }

        // An empty return only means the request was launched, not that it succeeded.
        viewModelScope.launch {
            personalizeUcdItem(this@UucdViewModel, editData, isEdit, design, runQuantity)
        }
        return ""
    }

    /**
     * 添加收藏商品
     *
     * @param productId 商品 ID
     */
    private suspend fun addFavoriteProduct(productId: String) {
        templateRepository.addFavoriteProduct(productId)
    }

    /**
     * 移除收藏商品
     *
     * @param productId 商品 ID
     */
    private suspend fun removeFavoriteProduct(productId: String) {
        templateRepository.removeFavoriteProduct(productId)
    }

    /**
     * 当 ViewModel 被清除时释放 PDP 回调
     */
    override fun onCleared() {
        super.onCleared()
        // Clearing the shared callback drops the one this page stored, so an MD load finishing
        // later finds no callback unless another page set one.
        MDUcdUtil.pdpCallback = null
    }

    // ======================== ViewModelFactory ========================

    /**
     * UucdViewModel 工厂
     *
     * @param productId          商品 ID
     * @param favoriteProductId  收藏商品 ID
     * @param productSku         商品 SKU
     * @param quantity           数量（不使用，初始数量固定为 1）
     * @param designSource       设计来源
     * @param templateId         模板 ID
     * @param shopId             店铺 ID
     * @param locale             语言区域
     * @param extraParams        额外参数
     * @param sessionId          会话 ID
     * @param editParams         编辑参数
     * @param cartSource         购物车来源
     */
    class UucdViewModelFactory(
        private val productId: String,
        private val favoriteProductId: String?,
        private val productSku: String?,
        quantity: String?,
        val designSource: String?,
        val templateId: String?,
        private val shopId: String?,
        val locale: String?,
        private val extraParams: HashMap<String, String>?,
        val sessionId: String?,
        val editParams: String?,
        private val cartSource: String?
    ) : ViewModelProvider.Factory {
        /**
         * Every ViewModel this factory creates starts with quantity 1.
         */
        val initialQuantity: Int = 1

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only UucdViewModel or one of its supertypes is accepted; the cast to T is unchecked.
            if (modelClass.isAssignableFrom(UucdViewModel::class.java)) {
                return UucdViewModel(
                    productId            = productId,
                    favoriteProductId    = favoriteProductId,
                    productSku           = productSku,
                    initialQuantity      = initialQuantity,
                    designSource         = designSource,
                    templateId           = templateId,
                    shopId               = shopId,
                    locale               = locale,
                    extraParams          = extraParams,
                    sessionId            = sessionId,
                    editParams           = editParams,
                    cartSource           = cartSource
                ) as T
            }
            // Any other requested class fails with IllegalArgumentException.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
