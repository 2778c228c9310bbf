/*
 * Maps a product and design pair to a cached UCD item id kept in private SharedPreferences, and
 * merges that cached item into a newly created template response. Every lookup first checks
 * isCacheEnabled, which needs AppInfo.isSAMonthlyApp() and no UCD load, ready, save or pending
 * cart sync state. getMergeItem reads the cached id and loads the stored template on the IO
 * dispatcher. When both the stored item and the new response exist, it returns the response
 * carrying the old template and merged configuration. getMergeItemBlocking wraps it for callers
 * outside coroutines.
 */
package com.zalrolix.ucd.helper

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.ucd.model.CreateUCDTemplateResponse
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.utils.MDUcdUtil
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

@StabilityInferred(parameters = 0)
object UCDCacheHelper {

    @JvmField
    var cachedItemId: String? = null

    /** The product/design key of the item created last. */
    var currentDesignKey: String? = null

    /**
     * Gives "" when either id is null or empty: ("p1", "d2") gives "p1_d2", but (null, "d2") gives
     * "", which callers treat as no key.
     */
    fun buildCacheKey(productId: String?, designId: String?): String {
        return if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(designId)) {
            ""
        } else {
            "${productId}_$designId"
        }
    }

    @JvmStatic
    fun getPrefs(): SharedPreferences =
        AppInfo.getApplication()
            .applicationContext
            .getSharedPreferences("UCD_ITEM_ID_CACHE_PREFERENCES", Context.MODE_PRIVATE)

    /**
     * Returns whether cached UCD items may be looked up for the current session.
     */
    @JvmStatic fun isCacheEnabled(): Boolean =
        AppInfo.isSAMonthlyApp() &&
                !MDUcdUtil.isLoaded &&
                !MDUcdUtil.isReady &&
                !MDUcdUtil.isSaving &&
                !MDProductJsonManager.isCartSyncPending

    fun getCachedItemId(productId: String?, designId: String?): String? {
        if (!isCacheEnabled()) return null
        val key = buildCacheKey(productId, designId)
        // An empty key means an id was missing, so no preference is read.
        if (TextUtils.isEmpty(key)) return null
        return getPrefs().getString(key, null)
    }

    suspend fun getMergeItem(
        productId: String?,
        designId: String?,
        createUCDTemplateResponse: CreateUCDTemplateResponse?
    ): CreateUCDTemplateResponse? {
        if (!isCacheEnabled()
            || TextUtils.isEmpty(productId)
            || TextUtils.isEmpty(designId)
        ) {
            return null
        }

        val oldUcdItem = withContext(Dispatchers.IO) {
            // A missing cached id is still queried, as an empty string, rather than skipped.
            val itemId = getCachedItemId(productId, designId) ?: ""
            UCDTemplateRepository.localDataSource.queryTemplateData(itemId)
        }

        // The merge needs both the stored item and the new response; if either is missing, the
        // result is null.
        if (oldUcdItem != null && createUCDTemplateResponse != null) {
            // Keeps the new response's other fields. The template comes from the stored item, and
            // the configurations come from merging the stored item with the new configuration
            // wrapped in a UCDFullData without a template.
            return createUCDTemplateResponse.copy(
                ucdData = oldUcdItem.ucdTemplate,
                ucdConfig = UCDTemplateRepository.mergeFullData(
                    oldUcdItem,
                    UCDFullData(null, createUCDTemplateResponse.ucdConfig)
                ).ucdConfigurations
            )
        }

        return null
    }

    /**
     * Blocks the calling thread until getMergeItem finishes; the store query inside still switches
     * to Dispatchers.IO.
     */
    @JvmStatic
    fun getMergeItemBlocking(
        productID: String?,
        designId: String?,
        createUcdItem: CreateUCDTemplateResponse?
    ): CreateUCDTemplateResponse? =
        runBlocking {
            getMergeItem(productID, designId, createUcdItem)
        }
}
