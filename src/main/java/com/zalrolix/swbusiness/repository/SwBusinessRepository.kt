/*
 * Turns UCD category and search responses into row maps and ProductItem objects, and wraps the UCD
 * service calls. toCategoryModel rebuilds each positional item array into a column-name map
 * through the response's structure index. It also resolves placeholder indexes to column names and
 * stores the converted data back on the response. generateProductListByFilteredProductMapList then
 * reads those maps, together with the active filter options, to work out visibility, prices, image
 * URL and flag-driven extras for each product. fetchCategoryData chooses an endpoint by category
 * kind and app, then hands the response to toCategoryModel.
 */
package com.zalrolix.swbusiness.repository

import kotlinx.coroutines.flow.MutableStateFlow
import com.google.gson.GsonBuilder
import com.google.gson.Strictness
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.data.CategoryFilterItemType
import com.zalrolix.swbusiness.data.CategoryFilterOption
import com.zalrolix.swbusiness.data.CategoryModel
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.swbusiness.data.ProductTemplate
import com.zalrolix.swbusiness.data.toBoolean
import com.zalrolix.swbusiness.kt.CustomPhotoPlacement
import com.zalrolix.swbusiness.kt.QuickFilter
import com.zalrolix.swbusiness.kt.getColorFilterOption
import com.zalrolix.swbusiness.kt.getCustomColorOptions
import com.zalrolix.swbusiness.kt.getQuickOptions
import com.zalrolix.swbusiness.utils.ToIntPolicy
import com.zalrolix.ucd.model.SearchProductListResponse
import com.zalrolix.ucd.model.SearchProductListResponseV2
import com.zalrolix.ucd.model.SearchScene
import com.zalrolix.ucd.model.categorys.CategoryResponse
import com.zalrolix.ucd.model.categorys.Data
import com.zalrolix.ucd.model.categorys.ImageUrlRulePlaceholder
import com.zalrolix.ucd.model.categorys.ImageUrlRulePlaceholderWithKey
import com.zalrolix.ucd.model.categorys.ProductTypeCategory
import com.zalrolix.ucd.network.UCDApiStores
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Top-level state flow shared across the process, holding optional disclaimer text and starting as
 * null.
 */
val disclaimerFooter: MutableStateFlow<String?> = MutableStateFlow(null)

object SwBusinessRepository {
    /** How many products the first, small page of a category holds. */
    const val categoryDataSmallCount = 20

    // Maps each row map to one ProductItem on the IO dispatcher, so the result keeps the input's
    // size and order. A field that is missing from a row, or has another type than its cast
    // expects, falls back to a default such as 0, false, or -1 for IS_YOUR_FAVORITE, rather than
    // failing.
    suspend fun generateProductListByFilteredProductMapList(
        categoryModel: CategoryModel,
        homeRawProductMapList: List<Map<String, Any?>>,
        filterOptions: List<CategoryFilterOption>?,
        groupType: String?
    ): List<ProductItem> = withContext(Dispatchers.IO) {
        // Built once per call and reused for every row that has a custom photo placement.
        val quickFilter = QuickFilter(categoryModel)
        val finalList = homeRawProductMapList.map {
            val quickVal = it.getQuickOptions()
            val colorVal = it.getCustomColorOptions()
            // Visibility is worked out once per row and fed to both the price lookup and the image
            // token lookup, so both agree with the row's show flag.
            val isShow = shouldShowItem(categoryModel, it, filterOptions)
            val categoryResponse = categoryModel.categoryResponse
            var isSpecialProjectVal = false
            // A row counts as a special project when PRODUCT_TYPE_CATEGORY is present and not
            // equal to the Int 3. For example, 1 is special, 3 is not, and a missing key is not.
            if (it["PRODUCT_TYPE_CATEGORY"] != null) {
                isSpecialProjectVal = it["PRODUCT_TYPE_CATEGORY"] != 3
            }
            // The template pair supplies the display price first and the original price second;
            // either may be replaced below.
            val alaPrice = ProductTemplate.getAlaPrice(
                it, categoryResponse, filterOptions, isShow
            )
            var alaPriceVal = alaPrice.first
            val wrenBitFlag = (it["BITFLAGS"] as? Int) ?: 0
            val rewriteFlag = categoryResponse.convertedData.bitwiseFlags?.rewriteSalePrice ?: 0
            // The row's BITFLAGS must share a bit with the category's rewriteSalePrice mask. For
            // example, flags 6 and mask 4 give 6 and 4 = 4 > 0, so the price is rewritten. A
            // missing mask becomes 0 and never matches.
            val isRewritePrice = (wrenBitFlag and rewriteFlag) > 0
            // Special projects win over the rewrite flag. SALE_PRICE is in hundredths, so 1299
            // becomes 12.99 before formatting. Dividing an integer by 100 always gives an exact
            // decimal, so BigDecimal.divide needs no rounding mode. A missing price falls back to
            // 100 (shown as 1) here, but to 0 in the rewrite branch.
            if (isSpecialProjectVal) {
                alaPriceVal = ProductTemplate.formatPrice(
                    ((it["SALE_PRICE"] as? Int) ?: 100).toBigDecimal().divide(
                        100.toBigDecimal()
                    )
                )
            } else if(isRewritePrice) {
                alaPriceVal = ProductTemplate.formatPrice(
                    ((it["SALE_PRICE"] as? Int) ?: 0).toBigDecimal().divide(
                        100.toBigDecimal()
                    )
                )
            }
            // The original price is only replaced for special projects, using the same hundredths
            // rule. The rewrite flag leaves it at the template value.
            var alaRetailPriceVal = alaPrice.second
            if (isSpecialProjectVal) {
                alaRetailPriceVal = ProductTemplate.formatPrice(
                    ((it["RETAIL_PRICE"] as? Int) ?: 100).toBigDecimal().divide(
                        100.toBigDecimal()
                    )
                )
            }
            val isUcD = (it["IS_UCD_PRODUCT"] as? Int).toBoolean()
            // The map must already hold a CustomPhotoPlacement object. Any other value becomes
            // null and sends a UCD row down the URL rule path.
            val customPhotoPlacement = it["CUSTOM_PHOTO_PLACEMENT"] as? CustomPhotoPlacement
            // Image URL choice: non-special UCD rows use a custom photo URL or a filled-in URL
            // rule. Other non-special rows use SAMPLE_URL. Special projects use the selected
            // colour option's sample or IMG_URL. These last two end in an empty string when
            // nothing is found.
            val aliImgUrl = if (!isSpecialProjectVal && isUcD) {
                if (customPhotoPlacement != null) {
                    quickFilter.buildCustomPhotoUrl(
                        it,
                        customPhotoPlacement,
                        categoryResponse.cardMatchPreviewUrl,
                        filterOptions ?: emptyList()
                    )
                } else {
                    // A row's own non-empty rule takes priority over the category-wide
                    // imageUrlRules; with neither, the URL is empty.
                    var rule = it["IMAGE_URL_RULE"] as? String
                    if (rule.isNullOrEmpty()) {
                        rule = categoryResponse.convertedData.imageUrlRules
                    }
                    val rules =
                        categoryResponse.convertedData.imageUrlRulesPlaceholderWithKeys
                    val data = categoryResponse.data
                    // The lazy pattern takes the shortest run of non-space characters between
                    // braces. So "img/{ID}_{SIZE}.png" yields tokens ID and SIZE, each replaced by
                    // getTokenValue, while the text outside the braces is kept.
                    val regex = "\\{(\\S+?)\\}"
                    if (rule == null) {
                        ""
                    } else {
                        rule.replace(regex.toRegex()) { m ->
                            val token = m.groupValues[1]
                            val tokenValue = ProductTemplate.getTokenValue(
                                token,
                                it,
                                rules,
                                filterOptions ?: emptyList(),
                                data,
                                isShow
                            )
                            tokenValue;
                        }
                    }
                }
            } else {
                if (!isSpecialProjectVal) {
                    it["SAMPLE_URL"]?.toString() ?: ""
                } else {
                    // Without quick options, no colour option is looked up and the IMG_URL
                    // fallback applies.
                    val currColorFilter = quickVal?.getColorFilterOption(filterOptions)
                    currColorFilter?.optionSample
                        ?: it["IMG_URL"]?.toString() ?: ""
                }
            }

            val bitFlag = wrenBitFlag
            // These lines test bits 11, 12 and 13 of BITFLAGS, worth 2048, 4096 and 8192. For
            // example, flags of 12288 set both glitter R and fairy light.
            val isGlitter = (bitFlag and 0b100000000000) > 0
            val isGlitterR = (bitFlag and 0b1000000000000) > 0
            val isFairyLight = (bitFlag and 0b10000000000000) > 0
            // The glitter R bit wins over fairy light when both are set; the plain glitter bit
            // gets no decoration image.
            val decorationImg: Int? = when {
                isGlitterR -> R.drawable.img_light_glitter
                isFairyLight -> R.drawable.img_fairy_light
                else -> null
            }
            val mlValueForFreeProduct =
                categoryModel.categoryResponse.convertedData.bitwiseFlags?.rewriteFreeInfo ?: 0
            // A row is marked free when BITFLAGS shares a bit with the category's rewriteFreeInfo
            // mask. Without a mask the value is 0 and no row is free.
            val isFreeProduct = (bitFlag and mlValueForFreeProduct) > 0
            val customerFacingHypeStr = it["CUSTOMER_FACING_HYPE"] as? String
            val constants = categoryResponse.convertedData.constants
            val priceFormat = categoryResponse.convertedData.priceFormat
            // Positional arguments must follow the ProductItem constructor order. Calling toString
            // on a missing key yields the text "null", as does (x as? Int).toString() when the
            // cast fails, so id fields can hold "null" rather than an empty string.
            return@map ProductItem(
                it["ID"].toString(),
                it["PRODUCT_TYPE_ID"].toString(),
                it["CATEGORY_ID"].toString(),
                it["NAME"].toString(),
                alaPriceVal,
                aliImgUrl,
                (it["IS_YOUR_FAVORITE"] as? Int) ?: -1,
                (it["CUSTOM_BACKGROUND_COLOR"] as? Int).toBoolean(),
                (it["SCODIX_FOIL"] as? Int).toBoolean(),
                (it["DEFAULT_DC"] as? Int) ?: 0,
                isShow,
                (it["DEFAULT_RASTER"] as? Int) ?: 0,
                groupType,
                it["ORIENT_TYPE_ID"] as? Int,
                (it["IS_SINGLE_CARD"] as? Int).toBoolean(),
                isUcD,
                (it["RETAIL_PRICE"] as? Int) ?: 0,
                (it["SALE_PRICE"] as? Int) ?: 0,
                (it["IS_MULTIPLE_PRICE"] as? Boolean) ?: false,
                (it["REVIEW_COUNT_V2"] as? Int) ?: 0,
                try {
                    // A missing rating turns into the text "null". Like any non-numeric text, it
                    // makes toFloat throw and leaves 0f.
                    it["STAR_RATING"].toString().toFloat()
                } catch (e: Exception) {
                    0f
                },
                (it["IS_NEW"] as? Int).toBoolean(),
                it["COMP_VALUE"].toString(),
                if (AppInfo.appName == APP_NAME.PCApp) (it["PC_PRODUCT_ID"] as? Int).toString()
                else (it["PRODUCT_ID"] as? Int).toString(),
                constants["SITE_ID"].toString(),
                it["THIRD_PARTY_ID"].toString(),
                it["THIRD_PARTY_SOURCE"].toString(),
                priceFormat,
                (it["PRODUCT_ID"] as? Int).toString(),
                (it["DESIGN_FILTERS"] as? List<CategoryFilterOption>) ?: emptyList<CategoryFilterOption>(),
                productTypeCategory = ProductTypeCategory.entries.find { category ->
                    category.value == ((it["PRODUCT_TYPE_CATEGORY"] as? Int) ?: ProductTypeCategory.UNKNOWN.value)
                } ?: ProductTypeCategory.UNKNOWN,
                originalPrice = alaRetailPriceVal,
                realFoilLabelUrl = it["FOIL_VARIANT_LOGO"] as? String,
                lightUpUrl = decorationImg,
                productCategoryType = it["PRODUCT_TYPE_CATEGORY"] as? Int,
                isFirstOneFree = isFreeProduct,
                productPriceType = (it["LIST_PRICE_TYPE"] as? Int)?.takeIf { it >= 0 },
                categoryName = it["CATEGORY_NAME"] as? String,
                soldOutUrl = categoryResponse.thumbOverlays?.soldOutBanner,
                aiImageType = (it["AI_IMAGE_TYPE"] as? Int) ?: 0,
                aiStickerBanner = categoryResponse.thumbOverlays?.aiStickerBanner,
                customerFacingHype = customerFacingHypeStr,
                customPhotoPlacement = customPhotoPlacement,
                quickOptions = quickVal,
                customColorOptions = colorVal,
            )
        }
        return@withContext finalList
    }

    // ToIntPolicy makes whole numbers in untyped fields come out as Int rather than Double, which
    // the later as? Int casts depend on. Without it, SALE_PRICE 1299 would be 1299.0 and read as
    // missing. The data is turned into a JSON tree and parsed again as Data so this policy
    // applies.
    fun toCategoryModel(categoryResponse: CategoryResponse, categoryCode: String): CategoryModel {
        val builder = GsonBuilder()
            .setObjectToNumberStrategy(ToIntPolicy())
            .setStrictness(Strictness.LENIENT)
        GSONUtil.registerBoolean(builder)
        val gson = builder.create()
        val dataMap = gson.fromJson(gson.toJsonTree(categoryResponse.data), Data::class.java)
        val structureIndex = dataMap.structureIndex
        val items = dataMap.items
        // Each item is a positional array, and structureIndex maps column names to positions. For
        // example, {"ID":0,"NAME":1} with item [7,"Card"] gives {"ID":7,"NAME":"Card"}. Columns
        // whose names contain BITWISE are left out.
        val processedItems = items.map { data ->
            structureIndex
                .filterNot { it.key.contains("BITWISE") }
                .mapValues { (_, index) -> data[index] }
                .toMutableMap()
        }
        val imageUrlRules = dataMap.imageUrlRulesPlaceholder
        // Image placeholders are resolved only when present, while price placeholders are resolved
        // unconditionally.
        dataMap.imageUrlRulesPlaceholderWithKeys =
            if (imageUrlRules != null) imageUrlRules.buildImageUrlRulesWithKeys(structureIndex) else null
        dataMap.alaPricesRulesPlaceholderWithKeys =
            dataMap.alaPricesRulesPlaceholder.buildImageUrlRulesWithKeys(structureIndex)
        // Stores the converted data on the passed response, so the caller's response and the
        // returned model share it.
        categoryResponse.convertedData = dataMap
        return CategoryModel(ArrayList(processedItems), categoryResponse, categoryCode)
    }

    /**
     * Resolves the structure index keys that the value index and the default value index of
     * each placeholder point to; a missing key becomes an empty string.
     */
    fun Map<String, ImageUrlRulePlaceholder>.buildImageUrlRulesWithKeys(
        structureIndex: Map<String, Int>
    ): Map<String, ImageUrlRulePlaceholderWithKey> =
        map { (key, placeholder) ->
            val valueKey = structureIndex.entries.firstOrNull { it.value == placeholder.valueIndex }?.key ?: ""
            // Each lookup scans the index in its iteration order and keeps the first match. So
            // with {"ID":0,"SKU":3}, a valueIndex of 3 resolves to "SKU".
            val defaultKey =
                structureIndex.entries.firstOrNull { it.value == placeholder.valueDefaultIndex }?.key ?: ""
            key to ImageUrlRulePlaceholderWithKey(valueKey, defaultKey, placeholder.valueFrom)
        }.toMap()

    // Starts from IS_FOLDED being exactly true. A FLAT_FOLD_BOTH filter forces true for rectangle
    // flat-fold rows, and any SHAPE filter without FLAT_FOLD_BOTH forces false. For example, a
    // folded row with only a SHAPE filter is hidden, and a null filter list leaves IS_FOLDED as
    // the result.
    fun shouldShowItem(
        categoryModel: CategoryModel, item: Map<String, Any?>, filterValue: List<CategoryFilterOption>?
    ): Boolean {
        val isFlatMF =
            filterValue?.firstOrNull { option -> option.filterKey == "FLAT_FOLD_BOTH" } != null
        val constants = categoryModel.categoryResponse.convertedData.constants
        var show = (item["IS_FOLDED"] as? Boolean) == true
        if (isFlatMF && ProductTemplate.isRectangleFlatFold(constants, item)) {
            show = true
        }
        if (!isFlatMF && filterValue?.firstOrNull { option -> option.groupType == CategoryFilterItemType.SHAPE } != null) {
            show = false
        }
        return show
    }

    // Errors from the UCD call are not caught here and reach the caller. matchSource defaults to
    // -1.
    suspend fun getCardMatch(
        cardId: String,
        matchSource: Int? = -1
    ) = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java).getCardMatch(cardId, matchSource)

    // The optional country and scene are passed through as given; failures reach the caller.
    suspend fun searchSuggest(
        query: String,
        country: String? = null,
        source: SearchScene? = null
    ) =
        ApiClient
            .getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
            .searchSuggest(query, country, source)


    // Any exception becomes null, so null means the call failed outright. An unsuccessful HTTP
    // reply still comes back as a Response.
    suspend fun searchProductSuspend(
        productId: String,
        site: String,
        itemsPerPage: String,
        minPrice: Int?,
        maxPrice: Int?
    ): Response<SearchProductListResponse>? =
        withContext(Dispatchers.IO) {
            try {
                ApiClient
                    .getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
                    .searchProducts(productId, site, itemsPerPage, minPrice, maxPrice)
            } catch (e: Exception) {
                null
            }
        }

    // The SC flag is checked first, then the STI app. Only the general endpoint takes seed and
    // showCode, and there a null placement is sent as an empty string.
    suspend fun fetchCategoryData(
        categoryCode: String,
        isScCategory: Boolean,
        limit: Int? = -1,
        index: String? = null,
        seed: String? = null,
        showCode: String? = null,
        placement: String? = null,
    ): CategoryModel {
        var controlBannerResponse = if (isScCategory) {
            ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java).fetchSCCategoryData(categoryCode)
        } else {
            if (AppInfo.appName == APP_NAME.STI) {
                ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java).fetchStiCategoryData(categoryCode, limit, placement)
            } else {
                ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java).fetchCategoryData(categoryCode, limit, seed, showCode, placement ?: "")
            }
        }
        // A null response from the chosen endpoint throws NullPointerException here instead of
        // returning.
        return toCategoryModel(controlBannerResponse!!, categoryCode)
    }

    // The safe call gives null when the endpoint returns no response.
    suspend fun fetchProductListFilter(categoryId: String, isScCategory: Boolean) =
        if (isScCategory) {
            ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java).getSCCategoryFilterBy(categoryId)
        } else {
            ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java).getProductListFilterBy(categoryId)
        }?.filterSection

    // Only the STI app searches; other apps get null without a network call. The data goes through
    // the same Int-preferring Gson step as toCategoryModel, but is not split into row maps.
    suspend fun searchProductV2(
        keyword: String,
        sort: String,
        minPrice: Int? = -1,
        maxPrice: Int? = -1
    ): SearchProductListResponseV2? {
        if(AppInfo.appName == APP_NAME.STI){
            val response = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
                .searchStiProductV2(keyword, sort, minPrice, maxPrice)
            val gson = GsonBuilder()
                .setObjectToNumberStrategy(ToIntPolicy())
                .setLenient()
                .create()
            val dataMap = gson.fromJson(gson.toJsonTree(response.data), Data::class.java)
            response.convertedData = dataMap
            return response
        }
        return null
    }

    suspend fun fetchSearchData(
        keyword: String,
        siteId: String,
        sort: String,
        page: Int,
        limit: Int? = null,
        placement: String? = null
    ): CategoryModel {
        // No search delegate is available, so every call fails here.
        val searchProductListResponse: CategoryResponse =
            throw Exception("repositoryDelegate is null")
        val gson = GsonBuilder()
            .setObjectToNumberStrategy(ToIntPolicy())
            .setLenient()
            .create()
        val dataMap = gson.fromJson(gson.toJsonTree(searchProductListResponse.data), Data::class.java)
        searchProductListResponse.convertedData = dataMap
        val structureIndex = searchProductListResponse.convertedData.structureIndex
        val items = searchProductListResponse.convertedData.items
        // Reading each position is wrapped, so any failure leaves that column null instead of
        // failing the whole list.
        val processedItems = items.map { data ->
                structureIndex
                    .filterNot { it.key.contains("BITWISE") }
                    .mapValues { (_, index) ->
                        Result.runCatching { data[index] }.getOrNull()
                    }
                    .toMutableMap()
            }
        searchProductListResponse.convertedData.imageUrlRulesPlaceholderWithKeys =
            searchProductListResponse.convertedData.imageUrlRulesPlaceholder.let { imageUrlRules ->
                if (imageUrlRules != null) imageUrlRules.buildImageUrlRulesWithKeys(
                    structureIndex
                ) else null
            }
        searchProductListResponse.convertedData.alaPricesRulesPlaceholderWithKeys =
            searchProductListResponse.convertedData.alaPricesRulesPlaceholder.buildImageUrlRulesWithKeys(
                structureIndex
            )
        // Search results carry an empty category code.
        return  CategoryModel(ArrayList(processedItems), searchProductListResponse, "")
    }
}
