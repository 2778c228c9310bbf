/*
 * A singleton of suspend calls to the UCD backend, each getting the UCDApiStores service from
 * ApiClient and turning any thrown exception into a null result. Most calls branch on
 * isUcdMdWorkflow(), which reads the current upsell product type at call time. In that workflow,
 * they build an action query map with ApiClient.getQueryMap, add parameters, and send through the
 * UCD_SAMonthlyApp or UCD source, chosen by AppInfo.isSAMonthlyApp(). Outside it, they use the
 * plain endpoint or return null without a request. createUucdItem also clears
 * AIPosterHelper.currentPosterInfo and stores the created item id in UCDCacheHelper preferences.
 */
package com.zalrolix.ucd.repository

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.add
import com.zalrolix.fpa.helper.AIPosterHelper
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import java.util.concurrent.ConcurrentHashMap
import com.zalrolix.screens.mydeals.upsell.MDUpsellTrackingSource
import com.zalrolix.screens.mydeals.upsell.deeplinkJson
import com.zalrolix.ucd.helper.UCDCacheHelper
import com.zalrolix.ucd.model.AIPosterResponse
import com.zalrolix.ucd.model.CreateUCDTemplateResponse
import com.zalrolix.ucd.model.InDesignRequest
import com.zalrolix.ucd.model.PersonalizationItem
import com.zalrolix.ucd.model.aisticker.AiStickerRemainResponse
import com.zalrolix.ucd.model.aisticker.BaseAiStickerResponse
import com.zalrolix.ucd.model.aisticker.DeletePhotoData
import com.zalrolix.ucd.model.aisticker.DeletePhotoResponse
import com.zalrolix.ucd.model.aisticker.GenerateStickersData
import com.zalrolix.ucd.model.categorys.UUCDListResponse
import com.zalrolix.ucd.network.UCDApiStores
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse

/**
 * Removes entries whose value is null, then casts to a map with non-null values; the unchecked
 * cast holds because no null value is left after filterValues. Example: {"a" to "1", "b" to null}
 * becomes {"a" to "1"}.
 */
@Suppress("UNCHECKED_CAST")
fun <K, V> Map<K, V?>.filterNotNullValues(): Map<K, V> =
    filterValues { it != null } as Map<K, V>

object UCDApiRepositoryWrapper {

    // Read fresh on every call, so a change of the current product type between two calls switches
    // which endpoint the methods below use.
    fun isUcdMdWorkflow(): Boolean {
        return MDUpsellManager.getInstance().currentProductType == MD_UPSELL_TYPE.UCDMD_PRODUCTS
    }

    /** The PhotoArt app runs the FPA flavour of the designer. */
    fun isFpaApp(): Boolean = AppInfo.appName == APP_NAME.PhotoArt

    // The SDK upsell source wins only when it is non-null and non-empty; an empty string falls
    // through to the "upsell_workflow" tracking entry, which may itself be null.
    fun getSource(): String? {
        return MyDealsSDKManager.getUpsellSource()
            ?.takeIf { it.isNotEmpty() }
            ?: MDUpsellTrackingSource.getMyDealsSDKTrackingParams()["upsell_workflow"]
    }

    // Like the other sticker calls below, this forwards straight to the service; a printed
    // exception ends as null, so a null return also covers network or parsing failures.
    suspend fun getUserPhotos(deviceId: String): BaseAiStickerResponse? {
        return try {
            val service = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
            service.getUserPhotos(deviceId)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun getAIStickerPhotos(sourceId: String, deviceId: String): BaseAiStickerResponse? {
        return try {
            val service = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
            service.getAIStickerPhotos(sourceId, deviceId)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun deleteUserPhoto(deletePhotoData: DeletePhotoData): DeletePhotoResponse? {
        return try {
            val service = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
            service.deleteUserPhoto(deletePhotoData)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun getAiStickerRemainUsage(): AiStickerRemainResponse? {
        return try {
            val service = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
            service.getAiStickerRemainUsage()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun generateAiStickers(generateStickersData: GenerateStickersData): BaseAiStickerResponse? {
        return try {
            val service = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
            service.generateAiStickers(generateStickersData)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // In the workflow branch, only the design, related design, product, product type, source,
    // add-another, item and default-attribute values are sent; slug, title, quantity, image URLs,
    // receptStr, attributes and the personalization strings reach only the other branch.
    suspend fun createUucdItem(
        slug: String,
        title: String,
        productId: String,
        productQuantity: Int,
        hiresTXT: String,
        designId: String,
        hiresImageURL: String,
        previewImageURL: String,
        receptStr: String,
        itemId: String?,
        attributes: String,
        addAnotherFlow: Boolean?,
        multiPersonalizationInfo: String?,
        mainOverlayInfo: String?,
        selectedPageSettings: String?,
        extraParams: String?,
        productTypeId: String?,
        attributesDefault: String
    ): CreateUCDTemplateResponse? {
        return try {
            if (isUcdMdWorkflow()) {
                val queryMap = ApiClient.getQueryMap("app.uucd_create_item")
                queryMap.put("design_id", designId)
                // The hiresTXT argument is sent as the related design id.
                queryMap.put("related_design_id", hiresTXT)
                queryMap.put("product_id", productId)
                // A null or empty productTypeId falls back to productId, e.g. productTypeId ""
                // with productId "123" sends "123".
                queryMap.put("product_type_id", productTypeId.takeIf { !it.isNullOrEmpty() } ?: productId)
                getSource()?.let { queryMap.put("source", it) }
                // A null addAnotherFlow counts as false and sends "0".
                queryMap.put("is_add_another", if (addAnotherFlow == true) "1" else "0")
                itemId?.let { queryMap.put("uucd_item_id", it) }
                queryMap.put("attributes_default", attributesDefault)

                // The session key travels in the POST body, not in the query map.
                val postParam = mapOf(
                    "_sessionKey" to AppInfo.getSessionKey()
                )
                // Both branches send the same query and body; only the source type and the service
                // method differ.
                val response = if (AppInfo.isSAMonthlyApp()) {
                    val sourceType = ApiClient.SourceType.UCD_SAMonthlyApp
                    ApiClient.updateAppBaseParam(sourceType, ConcurrentHashMap())
                    val service = ApiClient.getService(sourceType, UCDApiStores::class.java)
                    service.createUucdItemForSAMonthly(
                        queryMap.filterNotNullValues(),
                        postParam.filterNotNullValues()
                    )
                } else {
                    val service = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
                    service.createUucdItemForFP(
                        queryMap.filterNotNullValues(),
                        postParam.filterNotNullValues()
                    )
                }

                // This runs whenever the request returns, even with a null response; only a thrown
                // exception skips it.
                AIPosterHelper.currentPosterInfo = null
                val resultId = response?.itemId

                // Remember the created item for this product/design pair
                UCDCacheHelper.currentDesignKey = UCDCacheHelper.buildCacheKey(productId, designId)
                // currentDesignKey is set whatever the cache setting is, but persisting needs the
                // cache enabled and both ids non-empty. The first write maps the product/design
                // key to the item id; a null id makes putString remove that key. The second write
                // keeps the last design id per product id.
                if (UCDCacheHelper.isCacheEnabled() && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(designId)) {
                    UCDCacheHelper.getPrefs().edit()
                        ?.putString(UCDCacheHelper.buildCacheKey(productId, designId), resultId)
                        ?.apply()
                    UCDCacheHelper.getPrefs().edit()
                        ?.putString(productId, designId)
                        ?.apply()
                }

                response
            } else {
                // Arguments are positional, and the order here (hiresTXT, hiresImageURL,
                // previewImageURL, then designId) follows the service method, not this function's
                // parameters, so reordering either side silently swaps values.
                val service = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
                service.createUucdItem(
                    slug,
                    title,
                    productId,
                    productQuantity,
                    hiresTXT,
                    hiresImageURL,
                    previewImageURL,
                    designId,
                    receptStr,
                    itemId,
                    attributes,
                    multiPersonalizationInfo,
                    mainOverlayInfo,
                    selectedPageSettings,
                    extraParams
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun renderInDesignBitmap(designId: String, layers: List<PersonalizationItem>): Bitmap? {
        return try {
            val useFPA = isUcdMdWorkflow()
            val type = ApiClient.SourceType.UCD
            // The same request object is sent on both paths; only the endpoint differs.
            val inDesignRequest = InDesignRequest(designId, 0, layers)

            val response = if (useFPA) {
                val queryMap = ApiClient.getQueryMap("design.get_vector_render_text")
                val service = ApiClient.getService(type, UCDApiStores::class.java)
                service.inDesignForFP(queryMap, inDesignRequest)
            } else {
                val service = ApiClient.getService(type, UCDApiStores::class.java)
                service.inDesign(inDesignRequest)
            }
            // use closes the response body after decoding; decodeStream gives null when the bytes
            // are not a decodable image, and a null response also yields null.
            response?.use { BitmapFactory.decodeStream(it.byteStream()) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Sends a request only in the workflow or in the PhotoArt app; any other case returns null
    // without calling the network.
    suspend fun aiDesignPoster(params: LinkedHashMap<String, String>): AIPosterResponse? {
        return try {
            if (isUcdMdWorkflow() || AppInfo.appName == APP_NAME.PhotoArt) {
                // When both conditions hold, the workflow wins and the print action is used; the
                // poster action is only reached through the PhotoArt case.
                var actionName: String? = if (isUcdMdWorkflow()) "design.ai_generate_print" else null
                if (actionName == null) {
                    actionName = "design.ai_generate_poster"
                }
                val queryMap = ApiClient.getQueryMap(actionName)
                val postParam = mutableMapOf<String, String>(
                    "_sessionKey" to AppInfo.getSessionKey()
                ).apply {
                    // Caller params are added after the session key, so a caller key "_sessionKey"
                    // replaces it.
                    putAll(params.filterNotNullValues())
                }
                val service = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
                service.aiDesignPoster(
                    queryMap.filterNotNullValues(),
                    postParam
                )
            } else null
        } catch (e: Throwable) {
            null
        }
    }

    // sourceName is only sent on the non-workflow path; the workflow path sends it nowhere.
    suspend fun shopUucdProduct(
        productId: String?,
        designId: String?,
        optionId: String?,
        quantity: Int?,
        searchTerm: String?,
        preselectItemId: String?,
        categorySource: String?,
        preselectAttrs: String?,
        sourceName: String?
    ): B2BUucdShopProductResponse? {
        return try {
            val useFPA = isUcdMdWorkflow()
            if (useFPA) {
                val queryMap = ApiClient.getQueryMap("design.uucd_detail")
                val actionName = if (AppInfo.appName == APP_NAME.Gifts) {
                    "design.uucd_detail"
                } else {
                    ""
                }
                queryMap.add("product_id", productId)
                queryMap.add("design_id", designId)
                queryMap.add("option_id", optionId)
                queryMap.add("quantity", quantity?.toString())
                queryMap.add("searchTerm", searchTerm)
                queryMap.add("preselect_item_id", preselectItemId)
                queryMap.add("category_source", categorySource)
                // preselect_attrs is put only when non-null.
                preselectAttrs?.let { queryMap.put("preselect_attrs", it) }
                if (AppInfo.isSAMonthlyApp()) {
                    val sourceType = ApiClient.SourceType.UCD_SAMonthlyApp
                    ApiClient.updateAppBaseParam(sourceType, ConcurrentHashMap())
                    val service = ApiClient.getService(sourceType, UCDApiStores::class.java)
                    // This return leaves the whole function from inside try, so the outer catch
                    // still covers the call.
                    return service.shopUucdProductForSAMonthly(queryMap.filterNotNullValues())
                } else {
                    val service = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
                    return service.shopUucdProductForFP(queryMap.filterNotNullValues())
                }
            } else {
                // A null productId is sent here as an empty string.
                val service = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
                service.shopUucdProduct(
                    productId.orEmpty(),
                    designId,
                    optionId,
                    quantity,
                    searchTerm,
                    preselectItemId,
                    categorySource,
                    preselectAttrs,
                    sourceName
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Returns null without a request outside the workflow; there is no plain-endpoint fallback.
    suspend fun shopUucdProductList(
        slug: String?,
        productTypeId: String?,
        designId: String?,
        isAddAnother: Boolean
    ): UUCDListResponse? {
        return try {
            val useFPA = isUcdMdWorkflow()

            if (useFPA) {
                val queryMap = ApiClient.getQueryMap("design.uucd_list")
                queryMap.add("slug", slug)
                queryMap.add("product_type_id", productTypeId)
                queryMap.add("design_id", designId)
                // The Boolean goes out as "1" or "0".
                queryMap.add("is_add_another", if (isAddAnother) "1" else "0")
                queryMap.add("source", getSource())
                if (AppInfo.isSAMonthlyApp()) {
                    val sourceType = ApiClient.SourceType.UCD_SAMonthlyApp
                    ApiClient.updateAppBaseParam(sourceType, ConcurrentHashMap())
                    val service = ApiClient.getService(sourceType, UCDApiStores::class.java)
                    // filterNotNullValues drops any null entry left in the map before sending.
                    return service.shopUucdProductListForSAMonthly(queryMap.filterNotNullValues())
                } else {
                    val service = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
                    return service.shopUucdProductListForFP(queryMap.filterNotNullValues())
                }
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Only the workflow has this endpoint; elsewhere the result is null and no request is made.
    suspend fun getMdUucdPdpInfo(
        productTypeId: String,
        designProductId: String?,
        isSaving: Boolean?,
        assortedDesignType: String
    ): B2BUucdShopProductResponse? {
        return try {
            if (isUcdMdWorkflow()) {
                val queryMap = ApiClient.getQueryMap("app.uucd_pdp_info")
                queryMap.put("product_type_id", productTypeId)
                // add is used for the nullable design id, while the non-null values go in through
                // put.
                queryMap.add("design_id", designProductId)
                // The second argument of optString is the fallback used when the deep link carries
                // no "promo" entry.
                queryMap.put("promo_code", deeplinkJson.optString("promo", ""))
                // A null or false isSaving sends "0", the same flag name that createUucdItem fills
                // from addAnotherFlow.
                queryMap.put("is_add_another", if (isSaving == true) "1" else "0")
                queryMap.put("workflow_type", assortedDesignType)
                getSource()?.let { queryMap.put("source", it) }
                val postParam = mapOf("_sessionKey" to AppInfo.getSessionKey())
                if (AppInfo.isSAMonthlyApp()) {
                    val sourceType = ApiClient.SourceType.UCD_SAMonthlyApp
                    ApiClient.updateAppBaseParam(sourceType, ConcurrentHashMap())
                    val service = ApiClient.getService(sourceType, UCDApiStores::class.java)
                    service.getMdUucdPdpInfoForSAMonthly(
                        queryMap.filterNotNullValues(),
                        postParam.filterNotNullValues()
                    )
                } else {
                    val service = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
                    service.getMdUucdPdpInfoFP(
                        queryMap.filterNotNullValues(),
                        postParam.filterNotNullValues()
                    )
                }
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Looks up the result for an earlier invocation id, with the same null-on-error handling as
    // the other sticker calls.
    suspend fun getAiStickerTaskResult(invokeId: String): BaseAiStickerResponse? {
        return try {
            val service = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
            service.getAiStickerTaskResult(invokeId)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
