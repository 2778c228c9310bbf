/*
 * Wraps network calls and local state for cart items and design templates. Each call built through
 * getApiStores first restores the shared Gson converter factory when it is missing;
 * changeTemplateSizeForSAMonthly goes to a separate service type instead. Template lookups share
 * one LRU cache keyed by concatenated ids, which cleanTemplateCache empties. Several calls also
 * write process-wide state: createItem stores the template and sets the current poster info, and
 * addToCartForAddAnother writes add_to_cart_item_id entries in
 * MDProductJsonManager.productJsonMap.
 */
package com.zalrolix.fpa.repository

import android.app.Activity
import androidx.collection.LruCache
import androidx.compose.runtime.internal.StabilityInferred
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.common.add
import com.zalrolix.fpa.api.FPAApiException
import com.zalrolix.fpa.api.FPAApiStores
import com.zalrolix.fpa.helper.AIPosterHelper
import com.zalrolix.fpa.manager.FPAInitManager
import com.zalrolix.fpa.model.CreateItemParams
import com.zalrolix.fpa.model.EditTemplateResponse
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.screens.mydeals.upsell.MDUpsellTrackingSource
import com.zalrolix.swbusiness.repository.ISwRepositoryDelegate
import com.zalrolix.ucd.database.UCDTemplateLocalDataSource
import com.zalrolix.ucd.model.AddToCartResponse
import com.zalrolix.ucd.model.CreateUCDTemplateResponse
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.model.UCDTemplateResponse
import com.zalrolix.ucd.network.UCDApiStores
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.repository.addRealItemToCartForFpa
import com.zalrolix.ucd.repository.filterNotNullValues
import com.zalrolix.utils.LoadingHandler
import com.zalrolix.utils.SimpleAlertDialogUtil
import kotlinx.coroutines.withContext
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.PdpDetailData

@StabilityInferred(parameters = 0)
object FPAUcdRepository : ISwRepositoryDelegate {
    /**
     * The top-level downloadTemplateForUcdMyDeals also uses this, to write real cart rows.
     */
    val localDataSource = UCDTemplateLocalDataSource

    private val gsonFactoryLazy: Lazy<GsonConverterFactory?> = lazy { FPAInitManager.initLazy.value }

    /**
     * Holds at most 12 template responses; the least recently used entry is evicted when a
     * thirteenth is added.
     */
    private val templateCache = LruCache<String, UCDTemplateResponse>(12)

    @JvmStatic
    fun cleanTemplateCache() {
        // A size of -1 makes LruCache evict every entry, while the cache keeps its capacity of 12
        // afterwards.
        templateCache.trimToSize(-1)
    }

    fun getApiStores(): FPAApiStores {
        // Checked on every call, so a converter factory cleared elsewhere is restored from
        // FPAInitManager before the next request, and each restore is logged as a GsonFactoryReset
        // event.
        if (ApiClient.gsonConverterFactory == null) {
            // 就在这里统一重置即可
            val factory: GsonConverterFactory = FPAInitManager.initLazy.value
            TrackRepository.trackClientEventWithParams("GsonFactoryReset", null, null)
            ApiClient.gsonConverterFactory = factory
        }
        return ApiClient.getService(ApiClient.SourceType.FPA, FPAApiStores::class.java)
    }

    /**
     * Downloads the cart item's design, stores it as the item's local template and hands the
     * response to callback on the main thread (see downloadTemplate3).
     */
    suspend fun downloadTemplate(
        itemId: String,
        sectionKey: String = "",
        callback: (EditTemplateResponse?) -> Unit
    ) {
        // downloadTemplate3 runs on UCDTemplateRepository.dispatcher, whatever dispatcher the
        // caller is on.
        withContext(UCDTemplateRepository.dispatcher) {
            downloadTemplate3(itemId, sectionKey, callback)
        }
    }

    suspend fun getDesignPrice(
        designId: String,
        cartId: Int,
        chargeTo: String? = null
    ) = getApiStores().getDesignPrice(designId, cartId, chargeTo)

    suspend fun addUcdMyDealsDataToCart(tracking_source: String): AddToCartResponse? {
        val createItemParams =
            addRealItemToCartForFpa()

        val paramsMap: Map<String, String> = mutableMapOf<String, String>()
            .add("item_id", createItemParams.ucdItemId)
            .add("md_data", createItemParams.mdData)
            .add("source", tracking_source)
            .add("parent_item_id", createItemParams.parentItemId)
            .add("os_version", DeviceUtil.getOSInfo())
            .add("skip-auto-sending", PersistData.instance().prefs.getBoolean("SkipAutoSending", false).toString())

        return getApiStores().addItemToCart(paramsMap)
    }
    suspend fun addToCartForAddAnother(activity: Activity): Boolean {
        if (MDProductJsonManager.cartSyncPending) {
            MDProductJsonManager.linkChildCartItems()
        }
        // Yields the new cart item id. A null response, or one whose item_id is null or empty,
        // becomes an FPAApiException carrying the response message when there is one.
        val result = runCatching {
            val tracking_source: String = MyDealsSDKManager.getInstance().cartSource
            val response = addUcdMyDealsDataToCart(tracking_source)
            response?.run {
                item_id?.takeIf { it.isNotEmpty() } ?: throw FPAApiException(message)
            } ?: throw FPAApiException()
        }
        result.exceptionOrNull()?.let { e ->
            var _activity: Activity? = activity.takeUnless { it.isDestroyed || it.isFinishing }
            _activity?.let {
                SimpleAlertDialogUtil.showAlert(it, null, e.message)
            }
        }
        val addToCartItemId = result.getOrNull()
        LoadingHandler.dismissProgress(activity)
        if (addToCartItemId.isNullOrEmpty()) {
            return false
        }
        /*
        MDProductJsonObject,AddToCartId 是设置给第一步的cartid.
        需要找到第一步cartid 设置 addToCartId
         */
        val map = MDProductJsonManager.productJsonMap
        if (addToCartItemId.isNotEmpty()) {
            val todayPageItemId = MDProductJsonManager.getLastCartItemId()
            // With no last cart item there is nothing to link, yet the add succeeded, so true is
            // returned.
            if (todayPageItemId.isNullOrEmpty()) {
                return true
            }
            val ucdItemId =
                MDProductJsonManager.getParentItemId(todayPageItemId)

            if (ucdItemId.isNullOrEmpty()) {
                // With no parent, the id goes on the last item's own params, and only while a cart
                // sync is still pending.
                if (MDProductJsonManager.cartSyncPending) {
                    map[todayPageItemId]?.optJSONObject("params")
                        ?.put("add_to_cart_item_id", addToCartItemId)
                }
            } else {
                if (MDProductJsonManager.hasChildCartItemIds(
                        ucdItemId
                    )
                ) {
                    val addToCartId: String? =
                        map[ucdItemId]?.optJSONObject("params")
                            ?.optString("add_to_cart_item_id")

                    // optString gives an empty string for a missing key, so the first id is
                    // written once and later adds keep it: parent P1 with children gets A9, and a
                    // later A10 leaves A9 in place.
                    if (addToCartId.isNullOrEmpty()) {
                        map[ucdItemId]?.optJSONObject("params")
                            ?.put("add_to_cart_item_id", addToCartItemId)
                    }
                }
            }
        }
        return true
    }

    suspend fun createItem(createItemParams: CreateItemParams): CreateUCDTemplateResponse {
        val map = createItemParams.toMap().toMutableMap()
        val osInfo = DeviceUtil.getOSInfo()
        map["os_version"] = osInfo
        return getApiStores().createItem(map).also {
            // When the server sends no design, a placeholder template is built from the item and
            // cart ids, so a template and config can still be stored.
            val template = it.ucdData ?: UCDTemplate.createFakeTemplate(it.itemId, it.cartId)
            it.ucdConfig?.let { config ->
                config.itemId = it.itemId
                // Quantity comes from the params, or 1 when none was given.
                config.customerConfig?.options?.quantity = createItemParams?.quantity?.toInt() ?: 1
            }
            AIPosterHelper.currentPosterInfo = it.ucdConfig?.smartArtPhoto
            if (template.isInvalidTemplate()) {
                // The event records the server's sectionKey, because the params overwrite it only
                // after this check.
                TrackRepository.trackClientEventWithParams(
                    "UcdTemplateError",
                    hashMapOf(
                        "itemId" to it.ucdConfig?.itemId,
                        "sectionKey" to template.sectionKey,
                        "is_in_cart" to template.isInCart,
                        "templates_size" to template.subTemplates?.size
                    ),
                    null
                )
            }
            template.sectionKey = createItemParams.sectionKey
            template.pillList = createItemParams.pillList

            UCDTemplateRepository.insertTemplateAndConfig(
                imageFolderPath = "",
                ucdTemplate = template,
                ucdConfig = it.ucdConfig,
                isCache = true
            )
        }
    }

    suspend fun getTemplateWithSource(itemId:String,designId:String?,productId:String?,productTypeId:String?,tracking_source:String?): UCDTemplateResponse {
        // The cart source wins when it is non-empty; otherwise the upsell_workflow tracking
        // parameter is used, which may be null.
        val source = MyDealsSDKManager.getInstance().cartSource.takeUnless { it.isNullOrEmpty() }
            ?: MDUpsellTrackingSource.getMyDealsSDKTrackingParams()["upsell_workflow"]
        // itemId is not in the key, and null parts print as "null": designId d1, productId null,
        // type 7 and source s give "d1null7s", and any item with those values gets the cached
        // response.
        val cacheKey = "$designId$productId$productTypeId$source"
        templateCache.get(cacheKey)?.let { return@getTemplateWithSource it }

        return (if (AppInfo.isSAMonthlyApp()) {
            changeTemplateSizeForSAMonthly(mapOf(
                    "item_id" to itemId,
                    "design_id" to designId,
                    "product_id" to productId,
                    "product_type_id" to productTypeId,
                    "source" to source
                ))
        } else {
            // This path sends a missing source as an empty string, while the SA monthly path puts
            // it in the map as null.
            getApiStores().changeUcdTemplateSize(
                itemId, designId, productId, productTypeId, source.orEmpty()
            )
        }).also { templateCache.put(cacheKey, it) }
    }


    suspend fun getTemplate(itemId:String,designId:String?,productTypeId:String?):UCDTemplateResponse{
        // Same cache as getTemplateWithSource but a different key layout, which includes itemId.
        val cacheKey = "$itemId$designId$productTypeId"
        (templateCache.get(cacheKey))?.apply {
            return@getTemplate this
        }
        val response: UCDTemplateResponse = if (AppInfo.isSAMonthlyApp()) {
            changeTemplateSizeForSAMonthly(
                mapOf(
                    "item_id" to itemId,
                    "design_id" to designId,
                    "fpa_product_type_id" to productTypeId
                )
            )
        } else {
            getApiStores().changeUcdTemplateSize(itemId,designId,productTypeId)
        }
        templateCache.put(cacheKey, response)
        return response
    }
    suspend fun changeTemplateSizeForSAMonthly(paramsMap: Map<String, String?>): UCDTemplateResponse {
        val baseMap = ApiClient.getQueryMap("design.get_template")
        val sourceType = ApiClient.SourceType.UCD_SAMonthlyApp
        // Base parameters for this source type are replaced with an empty map before the service
        // is built.
        ApiClient.updateAppBaseParam(sourceType, java.util.concurrent.ConcurrentHashMap())
        // A null service result fails here with NullPointerException at the !!.
        return ApiClient.getService(
            sourceType,
            UCDApiStores::class.java
        ).changeUcdTemplateSizeForSAMonthly(baseMap.filterNotNullValues(), paramsMap.filterNotNullValues())!!
    }

    /**
     * Downloads a My Deals cart item's design through fetchEditTemplate and stores its deal data;
     * the body is the top-level downloadTemplateForUcdMyDeals.
     */
    suspend fun downloadTemplateForUcdMyDeals(
        fetchEditTemplate: suspend () -> EditTemplateResponse,
        dataId: String?,
        sourceTag: String,
        callback: (EditTemplateResponse?, Exception?) -> Unit
    ) = com.zalrolix.fpa.repository.downloadTemplateForUcdMyDeals(fetchEditTemplate, dataId, sourceTag, callback)

    suspend fun getUcdDetailData(paramsMap: LinkedHashMap<String, String>): PdpDetailData {
        val res = getApiStores().getPdpDetail(paramsMap)
        val resItem = res.data
        // A response without data becomes an FPAApiException with the server message.
        return resItem ?: throw FPAApiException(res.message)
    }

    suspend fun photoObjectToClientPhoto(photoObject: PhotoObject): Photo? {
        // Returns null when the photo object has no file, or when neither a preview path nor a
        // signed URL is non-empty.
        return photoObject.file?.run {
            val _uploadPhotoEntity = UCDTemplateRepository.queryUploadPhoto(this)
            _uploadPhotoEntity?.previewPath?.takeIf { it.isNotEmpty() }?.let { previewPath ->
                Photo().apply {
                    // A preview path starting with http, https included, is treated as remote and
                    // keyed by the file; a local path serves as its own id.
                    from = if (previewPath.startsWith("http")) Source.JallaTor else Source.Local
                    id = if (previewPath.startsWith("http")) this@run else previewPath
                    lowResPath = previewPath
                    path = previewPath
                }
            } ?: photoObject.signedUrl?.takeIf { it.isNotEmpty() }?.let { signedUrl ->
                Photo().apply {
                    from = Source.JallaTor
                    id = this@run
                    lowResPath = signedUrl
                    path = signedUrl
                }
            }
        }
    }

    suspend fun getPillList(categoryId: String? = null) = getApiStores().getSearchCategoryPills(categoryId).convertToCategoryPill()
}
