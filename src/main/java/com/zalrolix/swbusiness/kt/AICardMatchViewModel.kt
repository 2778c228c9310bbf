/*
 * Builds AI card-match recommendations for a category from the user's uploaded photos, and exposes
 * the results as StateFlows. getCardMatch stores the card-match response, and startAnalyzing reads
 * it for card-match usage, preview URLs, diversity rules and the candidate threshold. If
 * startAnalyzing runs before that response arrives, it falls back to empty lists and default
 * rules. startAnalyzing filters products by photo count and placement, then orders them by score
 * and UCD sales. It picks up to four designs that balance orientation, foil and photo rules, asks
 * the UCD service for final picks, and publishes both the full candidate list and the reordered
 * recommendations.
 */
package com.zalrolix.swbusiness.kt

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.swbusiness.data.CategoryFilterOption
import com.zalrolix.swbusiness.data.CategoryModel
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.swbusiness.repository.SwBusinessRepository
import com.zalrolix.ucd.kt.CardMatchResponse
import com.zalrolix.ucd.kt.PhotoObj
import com.zalrolix.ucd.kt.RecommendCandidateThreshold
import com.zalrolix.ucd.kt.RecommendDesignItem
import com.zalrolix.ucd.kt.RecommendDesignRequest
import com.zalrolix.ucd.kt.RecommendDesignResponse
import com.zalrolix.ucd.kt.RecommendRule
import com.zalrolix.ucd.kt.RecommendRule.FOIL
import com.zalrolix.ucd.kt.RecommendRule.HORIZONTAL
import com.zalrolix.ucd.kt.RecommendRule.MATCH_PHOTOS
import com.zalrolix.ucd.kt.RecommendRule.MULTIPLE_PHOTOS
import com.zalrolix.ucd.kt.RecommendRule.ONE_PHOTO
import com.zalrolix.ucd.kt.RecommendRule.VERTICAL
import com.zalrolix.ucd.network.UCDApiStores

import java.util.ArrayList
import java.util.Collections

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AICardMatchViewModel : ViewModel() {

    private val _analyzingFlag = MutableStateFlow(true)
    val analyzingState: StateFlow<Boolean>
        get() = _analyzingFlag

    private val _photoCount = MutableStateFlow(0)
    val photoCountState: StateFlow<Int>
        get() = _photoCount

    private val _loadingFlag = MutableStateFlow(false)
    val loadingState: StateFlow<Boolean>
        get() = _loadingFlag

    /**
     * Written only by getCardMatch, and only for a successful response; startAnalyzing reads it
     * several times.
     */
    private val _cardMatchResponse = MutableStateFlow<CardMatchResponse?>(null)
    val cardMatchResponseState: StateFlow<CardMatchResponse?>
        get() = _cardMatchResponse

    /**
     * Private and exposed nowhere; startAnalyzing fills it with the recommendations converted to
     * ProductItem.
     */
    private val _recommendItems = MutableStateFlow<List<ProductItem>>(listOf())
    private val _sortedRecommendItems = MutableStateFlow<List<Map<String, Any?>>>(listOf())
    val sortedRecommendItemsState: StateFlow<List<Map<String, Any?>>>
        get() = _sortedRecommendItems

    /**
     * After analysis, holds the guid of every photo-history entry, so every photo starts out
     * selected.
     */
    private val _selectedIds = MutableStateFlow<Set<String>>(setOf())
    val selectedIdsState: MutableStateFlow<Set<String>> get() = _selectedIds

    /** Whether the matched products are shown on the category screen. */
    val showMatchedProducts = MutableStateFlow(false)

    /**
     * Changed only through setAnalyzingStatus; this class never advances it by itself.
     */
    private val _analyzingStatus = MutableStateFlow<AnalyzingStatus>(AnalyzingStatus.IDLE)
    val analyzingStatusState: StateFlow<AnalyzingStatus> get() = _analyzingStatus

    private val _errorFlag: MutableLiveData<Boolean> = MutableLiveData(false)
    val errorState: LiveData<Boolean>
        get() = _errorFlag

    /**
     * UCD API 推薦結果排列順序
     * 1:橫:2直:1
     * 1:直:2橫:1
     * 其餘情況按照UCD API 推薦的順序
     */
    private fun adjustRecommendOrder(source: List<Map<String, Any?>>): List<Map<String, Any?>> {
        // Each map must hold an Int under ORIENTATION, otherwise the cast throws. Only lists of
        // three or four are rearranged; any other size comes back in its input order.
        val orientations = source.map { it["ORIENTATION"] as Int }
        val adjustList = source.toMutableList()
        if (orientations.size == 3) {
            when {
                // Three items: A A B becomes A B A by swapping 1 and 2, and A B B becomes B A B by
                // swapping 0 and 1. A A A and A B A stay as they are.
                orientations[0] == orientations[1] && orientations[1] != orientations[2] -> Collections.swap(
                    adjustList,
                    1,
                    2
                )
                orientations[1] == orientations[2] && orientations[0] != orientations[1] -> Collections.swap(
                    adjustList,
                    0,
                    1
                )
            }
        } else if (orientations.size == 4) {
            when {
                // Four items such as A A B B become A B A B through the swap of 1 and 2.
                orientations[0] == orientations[1] && orientations[1] != orientations[2] && orientations[1] != orientations[3] -> Collections.swap(
                    adjustList,
                    1,
                    2
                )
                // Covers a final pair that matches and differs from both leading items; it uses
                // the same 1–2 swap to break up that pair.
                orientations[2] == orientations[3] && orientations[2] != orientations[0] && orientations[2] != orientations[1] -> Collections.swap(
                    adjustList,
                    1,
                    2
                )
                // A middle pair that matches is split. A B B A becomes B A B A by swapping 0 and
                // 1. A A A B becomes A A B A by swapping 2 and 3, which is tried only when the
                // first item already matches.
                orientations[1] == orientations[2] -> {
                    when {
                        orientations[1] != orientations[0] -> Collections.swap(
                            adjustList,
                            0,
                            1
                        )
                        orientations[2] != orientations[3] -> Collections.swap(
                            adjustList,
                            2,
                            3
                        )
                    }
                }
            }
        }

        return adjustList.toList()
    }

    /**
     * Any exception from the repository is swallowed. A failed or unsuccessful response leaves the
     * previously stored value untouched.
     */
    fun getCardMatch(slug: String) {
        viewModelScope.launch {
            val response = runCatching {
                SwBusinessRepository.getCardMatch(slug)
            }.getOrNull()
            if (response?.success == true) {
                _cardMatchResponse.value = response
            }
        }
    }

    fun setAnalyzingStatus(value: AnalyzingStatus) {
        _analyzingStatus.value = value
    }

    /**
     * Runs entirely on the IO dispatcher. It also writes _sortedRecommendItems, _recommendItems
     * and _selectedIds, and it records viewed designs for the category.
     */
    suspend fun startAnalyzing(
        categoryModel: CategoryModel,
        photoBeans: List<PhotoItem>,
        tempColorEffectJsArr: List<CategoryFilterOption>
    ): AnalyzedResult = withContext(Dispatchers.IO) {
        val candidates = arrayListOf<Map<String, Any?>>()
        val quickFilter = QuickFilter(categoryModel)
        // Merges the photo history of every uploaded photo into one list; an item without an
        // upload response adds nothing.
        val photoHistoryArray = photoBeans.fold(arrayListOf<PhotoObj>()) { acc, item ->
            acc.addAll(item.uploadResponse?.photoHistoryArr ?: emptyList())
            acc
        }
        val photoCount = photoHistoryArray.size
        // Keeps designs that need at least one photo and no more than the user has. With 2 photos,
        // designs needing 1 or 2 pass, while designs needing 0 or 3 are dropped.
        val productMapList = (categoryModel.productMapList as List<Map<String, Any?>>).filter {
            val photos = it["PHOTOS"] as Int
            photos > 0 && photos <= photoCount
        }
        // A product becomes a candidate only when QuickFilter yields a placement for it; the
        // placement is stored on a copy under CUSTOM_PHOTO_PLACEMENT.
        productMapList.forEach { product ->
            val photoPlacement = quickFilter.getCustomPhotoPlacement(
                product,
                photoHistoryArray,
                _cardMatchResponse.value?.cardMatch ?: emptyList()
            )
            val productMap = photoPlacement?.let {
                val newMap = product.toMutableMap()
                newMap["CUSTOM_PHOTO_PLACEMENT"] = photoPlacement
                newMap.toMap()
            }
            if (productMap != null) {
                candidates.add(productMap)
            }
        }

        // A positive boost reorders candidates with the comparator that halves the sort order of
        // multi-photo designs; otherwise the placement order is kept.
        val sortedProductList = if (categoryModel.categoryResponse.boost_multi_photo_CR > 0) {
            candidates.sortedWith(PhotoCountSortOrderComparator())
        } else {
            candidates.toList()
        }

        val customRecommendation = CustomRecommendation(quickFilter)
        val cardMatchList = _cardMatchResponse.value?.cardMatch ?: emptyList()
        val cardMatchPreviewUrl = _cardMatchResponse.value?.cardMatchPreviewUrl
        val rules = _cardMatchResponse.value?.recommendDiversityRules?.convertRules()
        val candidateThreshold = _cardMatchResponse.value?.recommendCandidateThreshold
        // 取出UCD API推薦的結果
        val items = customRecommendation.getCandidateDesignsBySales(
            true,
            photoCount,
            candidates,
            32,
            cardMatchList,
            photoHistoryArray,
            tempColorEffectJsArr
        )
        // IDs of the designs picked by getCandidateDesignsBySales from all candidates, with 32
        // passed as its count argument.
        val ucdRecommendIds = items.map { it.id }
        val cardDeckId = categoryModel.categoryCode
        // Designs already recorded for this category code are excluded from this ranking;
        // candidates itself keeps them for the fallback and preview steps.
        val filterIds = getRecommendHistoryDesignIds(cardDeckId)
        val filteredProducts = candidates.filter { (it["ID"] as Int) !in filterIds }
        // The largest photo requirement among the remaining designs, or 0 when none remain; rule
        // matching uses it, and a value of 1 drops the photo rules.
        val maxPhotoId = if (filteredProducts.isNotEmpty()) {
            filteredProducts.maxOf { (it["PHOTOS"] as? Int) ?: 0 }
        } else {
            0
        }
        val sortedProductsByScore = filteredProducts.sortedWith(CustomRecommendation.ScoreComparator())
        // 排序後的候選列表，依據ID 是否存在於UCD推薦列表
        val inUCDFilterProducts =
            sortedProductsByScore.filter { d -> ucdRecommendIds.any { d["ID"] as Int == it } }
        // Both lists keep the score order; together they split the scored designs by whether UCD
        // picked them.
        var notInUCDFilterProducts =
            sortedProductsByScore.filter { d -> ucdRecommendIds.none { d["ID"] as Int == it } }

        val threshold = candidateThreshold ?: RecommendCandidateThreshold(30, 20)
        // Designs outside the UCD picks are cut to the most-used ones by num_used_total, and a
        // design with no card-match entry counts as 0 uses. When fewer remain than min_num, all of
        // them are kept.
        if (notInUCDFilterProducts.isNotEmpty()) {
            val usages = notInUCDFilterProducts.map { product ->
                val cardMatchItem = cardMatchList.firstOrNull { it.design_id == product["ID"] as Int }
                val usage = cardMatchItem?.num_used_total ?: 0
                product to usage
            }.sortedByDescending { it.second }
            val allowCount = notInUCDFilterProducts.size
            // Example with the default threshold: 50 products outside the UCD list gives round(50
            // * 30 / 100) = 15, and max(15, 20) = 20. The list is ordered by
            // descending usage before cutting.
            val thresholdValue = (allowCount * threshold.percent / 100f).roundToInt()
            val allowSize = max(thresholdValue, threshold.min_num)
            // The min keeps subList inside the list when allowSize exceeds the number of designs.
            val allowedProducts = usages.subList(0, min(allowSize, usages.size))
                .map { it.first["ID"] as Int }
            notInUCDFilterProducts =
                notInUCDFilterProducts.filter { it["ID"] as Int in allowedProducts }
        }
        // UCD-picked designs come first and the rest follow, so both passes below favour them.
        val calculateProducts = inUCDFilterProducts + notInUCDFilterProducts

        // 進行檢查，根據Rule
        var targetRules: MutableMap<RecommendRule, Int> = mutableMapOf()
        var currentRule: MutableMap<RecommendRule, Int> = mutableMapOf()
        var recommendedProducts: MutableList<Map<String, Any?>> = mutableListOf()
        // When the response carries no diversity rules, the defaults ask for two horizontal, two
        // vertical, one foil and one photo-matching design.
        if (rules?.toMutableMap().isNullOrEmpty()) {
            targetRules = mutableMapOf(
                HORIZONTAL to 2,
                VERTICAL to 2,
                FOIL to 1,
                MATCH_PHOTOS to 1
            )
        } else {
            // Reached only when the converted rules exist and are non-empty.
            targetRules = rules?.toMutableMap()!!
        }
        if (targetRules.isNotEmpty()) {
            // When no remaining design needs more than one photo, the photo-count rules cannot
            // tell designs apart, so they are dropped.
            if (maxPhotoId == 1) {
                targetRules.remove(ONE_PHOTO)
                targetRules.remove(MULTIPLE_PHOTOS)
                targetRules.remove(MATCH_PHOTOS)
            }
            // Every remaining target rule starts at a count of zero.
            targetRules.keys.map { currentRule[it] = 0 }
            // Orientation rules with a positive target drive the first pass; every other rule is
            // only counted alongside them.
            val horizontalVerticalRule = arrayListOf<RecommendRule>()
            if (targetRules.getOrDefault(HORIZONTAL, 0) > 0) {
                horizontalVerticalRule.add(HORIZONTAL)
            }
            if (targetRules.getOrDefault(VERTICAL, 0) > 0) {
                horizontalVerticalRule.add(VERTICAL)
            }
            val nonHorizontalVerticalRule =
                targetRules.keys.filter { it !in horizontalVerticalRule }
            val calculateProductsSize = calculateProducts.size
            // The first pass walks in priority order and takes a design only if it fills an
            // orientation rule that is still under target, stopping at four. With the defaults,
            // after two horizontal picks, further horizontal designs are skipped until vertical
            // ones fill the remaining slots. The other rules a taken design matches are counted as
            // well.
            for (i in 0..<calculateProductsSize) {
                if (recommendedProducts.size >= 4) {
                    break
                }
                val product = calculateProducts[i]
                val getRules = arrayListOf<RecommendRule>()
                val getNonHorizontalVerticalRules = arrayListOf<RecommendRule>()
                horizontalVerticalRule.forEach { rule ->
                    val neededCount = currentRule.getOrDefault(rule, 0)
                    if (neededCount < targetRules.getOrDefault(rule, 0) && CustomRecommendation.matchesRule(
                            maxPhotoId,
                            product,
                            rule
                        )
                    ) {
                        getRules.add(rule)
                    }
                }
                nonHorizontalVerticalRule.forEach { rule ->
                    if (CustomRecommendation.matchesRule(maxPhotoId, product, rule)) {
                        getNonHorizontalVerticalRules.add(rule)
                    }
                }
                // 只有在還有未達標的規則才加入
                if (getRules.isNotEmpty()) {
                    // 將規則合併
                    recommendedProducts.add(product)
                    getRules.plus(getNonHorizontalVerticalRules).forEach { rule ->
                        currentRule[rule] = (currentRule[rule] ?: 0) + 1
                    }
                }

            }
            // The second pass continues while any rule is unmet or fewer than four designs are
            // chosen, and designs already taken are skipped by ID.
            for (i in 0..<calculateProductsSize) {
                if (!CustomRecommendation.meetsRules(
                        currentRule,
                        targetRules
                    ) || recommendedProducts.size < 4
                ) {
                    val product = calculateProducts[i]
                    if (recommendedProducts.any { (it["ID"] as Int) == (product["ID"] as Int) }) {
                        continue
                    }
                    // Here getRules collects the non-orientation matches and the other list
                    // collects the orientation matches, the reverse of the first pass; both are
                    // counted when a design is added.
                    val getRules = arrayListOf<RecommendRule>()
                    val getNonHorizontalVerticalRules = arrayListOf<RecommendRule>()
                    nonHorizontalVerticalRule.forEach { rule ->
                        if (CustomRecommendation.matchesRule(maxPhotoId, product, rule)) {
                            getRules.add(rule)
                        }
                    }
                    horizontalVerticalRule.forEach { rule ->
                        if (CustomRecommendation.matchesRule(maxPhotoId, product, rule)) {
                            getNonHorizontalVerticalRules.add(rule)
                        }
                    }

                    // While slots remain, a design matching any rule is added and counted. A
                    // design that matches no rule is added only when every target is already met.
                    if (recommendedProducts.size < 4) {
                        if (getRules.size > 0 || getNonHorizontalVerticalRules.size > 0) {
                            recommendedProducts.add(product)
                            getRules.plus(getNonHorizontalVerticalRules).forEach { rule ->
                                currentRule[rule] = (currentRule[rule] ?: 0) + 1
                            }
                        } else if (CustomRecommendation.meetsRules(currentRule, targetRules)) {
                            recommendedProducts.add(product)
                        }
                    } else if (recommendedProducts.size >= 4 && (getNonHorizontalVerticalRules.size > 0 || getRules.size > 0)) {
                        val addRules = getNonHorizontalVerticalRules.plus(getRules)
                        val needExchangeRules = addRules.filter {
                            (currentRule.getOrDefault(it, 0) < targetRules.getOrDefault(it, 0))
                        }
                        if (needExchangeRules.isNotEmpty()) {
                            // Scans from the last-chosen design backward, so lower-priority picks
                            // are tried for replacement first.
                            for (i in (recommendedProducts.size - 1) downTo 0) {
                                val recommendedProduct = recommendedProducts[i]
                                val horizontalVerticalRules =
                                    horizontalVerticalRule.filter { rule ->
                                        CustomRecommendation.matchesRule(
                                            maxPhotoId,
                                            recommendedProduct,
                                            rule
                                        )
                                    }
                                val nonHorizontalVerticalRules =
                                    nonHorizontalVerticalRule.filter { rule ->
                                        CustomRecommendation.matchesRule(
                                            maxPhotoId,
                                            recommendedProduct,
                                            rule
                                        )
                                    }
                                // Simulates the swap: the counts of the rules the outgoing design
                                // matches drop by one (never below 0), and the counts of the
                                // incoming design's rules rise by one.
                                val currentRuleSubtractCheck = currentRule.toMutableMap().apply {
                                    (horizontalVerticalRules + nonHorizontalVerticalRules).map { rule ->
                                        this[rule] =
                                            max(0, (this.getOrDefault(rule, 0)) - 1)
                                    }
                                    addRules.map { rule ->
                                        this[rule] = (this.getOrDefault(rule, 0)) + 1
                                    }
                                }
                                var canAddByNeededRule = false
                                var canAddByExistRule = false
                                targetRules.keys.forEach { rule ->
                                    // 原有不足的規則數量
                                    val currentRuleNeedCount = currentRule.getOrDefault(rule, 0)
                                    // 新加入的商品可以提升該規則數量
                                    val currentRuleSubtractCheckCount =
                                        currentRuleSubtractCheck.getOrDefault(rule, 0)
                                    // 該rule數量需達標
                                    val targetRuleNeedCount = targetRules.getOrDefault(rule, 0)
                                    // Flags a gain when a count rises but stays within its target;
                                    // the next check flags a loss when a count falls below both
                                    // its current value and its target. For example, with V at 2
                                    // of 2, dropping a vertical design gives V 1, which flags a
                                    // loss and blocks the swap.
                                    if (currentRuleSubtractCheckCount > currentRuleNeedCount && currentRuleSubtractCheckCount <= targetRuleNeedCount) {
                                        canAddByNeededRule = true
                                    }
                                    if (currentRuleSubtractCheckCount < currentRuleNeedCount && currentRuleSubtractCheckCount < targetRuleNeedCount) {
                                        canAddByExistRule = true
                                    }
                                }
                                // 某個規則數量滿足且加入後沒有其他規則受損，則替換
                                if (canAddByNeededRule && !canAddByExistRule) {
                                    // The first replaceable position takes the newcomer, and its
                                    // simulated counts become the current counts.
                                    recommendedProducts[i] = product
                                    currentRule = currentRuleSubtractCheck.toMutableMap()
                                    break
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // 防呆機制，安全擷取 0~4 的產品
            recommendedProducts = runCatching {
                calculateProducts.subList(
                    0,
                    4
                ).toMutableList()
            }.getOrNull() ?: arrayListOf<Map<String, Any?>>()
        }

        // Preview URLs start empty and are filled in below.
        var ucdSelectedDesigns: List<RecommendDesignItem> =
            recommendedProducts.map { RecommendDesignItem(it["ID"] as Int, "") }
        // If fewer than four designs were found and some history existed, the history for the
        // category is cleared. The sales-based picks over all candidates, with 16 passed, then
        // replace the selection.
        if (ucdSelectedDesigns.size < 4 && filterIds.size > 0) {
            setViewedRecommendDesigns(categoryModel.categoryCode, setOf<Int>())
            ucdSelectedDesigns = customRecommendation.getCandidateDesignsBySales(
                false,
                photoCount,
                candidates,
                16,
                cardMatchList,
                photoHistoryArray,
                tempColorEffectJsArr
            )
        }

        // 為每個設計補上預覽網址
        val previewDesigns = ucdSelectedDesigns.map { item ->
            val designMap = candidates.find { it["ID"] as Int == item.id }
            // A preview URL is built only for designs still among the candidates that get a
            // placement; any other design sends an empty URL.
            val previewUrl = if (designMap != null) {
                val designCardMatch = _cardMatchResponse.value?.cardMatch ?: emptyList()
                val designPreviewUrl = _cardMatchResponse.value?.cardMatchPreviewUrl
                quickFilter.getCustomPhotoPlacement(designMap, photoHistoryArray, designCardMatch)?.let {
                    quickFilter.buildCustomPhotoUrl(designMap, it, designPreviewUrl, tempColorEffectJsArr)
                } ?: ""
            } else {
                ""
            }
            RecommendDesignItem(item.id, previewUrl)
        }

        var result: RecommendDesignResponse? = null
        // Photo guids are sent joined with "|". A failing call, or an empty design list, leaves
        // the result null.
        result = if (previewDesigns.isNotEmpty()) {
            val requestData = RecommendDesignRequest(
                previewDesigns.toMutableList(),
                photoHistoryArray.joinToString("|") { it.guid }
            )
            runCatching {
                ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
                    .recommendDesigns(requestData)
            }.getOrNull()
        } else {
            null
        }

        // Records the returned design IDs as viewed for the category; a null result records an
        // empty set.
        addViewedRecommendDesigns(categoryModel.categoryCode, result?.items?.map { it.designId }?.toSet() ?: setOf())
        val customerFacingHypeList = arrayListOf<Map<String, Any?>>()
        // Copies each returned design's candidate map with its CUSTOMER_FACING_HYPE text, in
        // response order; IDs not among the candidates are dropped.
        result?.items?.let { items ->
            items.map { recommend ->
                candidates.find { it["ID"] as Int == recommend.designId }?.toMutableMap()
                    ?.apply {
                        this["CUSTOMER_FACING_HYPE"] = recommend.customerFacingHype
                    }?.let {
                        customerFacingHypeList.add(
                            it
                        )
                    }
            }
        }
        // Interleaves orientations so that no two neighbouring recommendations match, where the
        // list size allows it.
        val sortedRecommendItem = adjustRecommendOrder(customerFacingHypeList)
        // This flow receives the full sorted candidate list, not the recommendations built above.
        _sortedRecommendItems.value = sortedProductList
        val recommendItem =
            SwBusinessRepository.generateProductListByFilteredProductMapList(
                categoryModel,
                sortedRecommendItem,
                tempColorEffectJsArr,
                categoryModel.categoryCode
            )
        _recommendItems.value = recommendItem
        val allIds = photoHistoryArray.map { it.guid }.toMutableSet()
        _selectedIds.value = allIds
        // Returns the sorted candidate list and the reordered recommendation maps.
        AnalyzedResult(sortedProductList, sortedRecommendItem)
    }
}
