package com.zalrolix.screens.mydeals.upsell.sku

import android.content.Context
import androidx.annotation.WorkerThread
import androidx.compose.runtime.internal.StabilityInferred
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.DebugUtil
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

private const val TAG = "SkuHelper"

@StabilityInferred(parameters = 0)
object SkuHelper {

    private var manager: SkuManager? = null

    /** Set once the SKU list is stored; callers wait for it before reading SKUs. */
    @JvmField
    @Volatile
    var isSkuMapReady = false


    // Falls back to the application's manager when initialize() has not been called yet
    private fun skuManager(): SkuManager {
        var m = manager
        if (m == null){
            // The fallback is not stored, so every call before initialize() runs SkuManager.create
            // again.
            m = SkuManager.getInstance(AppInfo.getApplication())
        }
        return m
    }


    @JvmStatic
    fun initialize(context: Context) {
        manager = SkuManager.getInstance(context = context)
    }


    @JvmStatic
    @WorkerThread
    fun updateAllSku(skuList: JSONObject?) {
        // A null payload is ignored. isSkuMapReady and the listeners are left untouched.
        skuList ?: return

        DebugUtil.startTrace(TAG)

        // runBlocking holds the calling thread until the update finishes, hence @WorkerThread.
        runBlocking {
            val manager = skuManager()
            manager.updateAllSku(skuList)
        }
        // The data is written and isSkuMapReady is set before "skuReady" and the factory subject
        // fire, so listeners can read the new SKUs.
        isSkuMapReady = true
        val factory = MDProductFactory.instance
        LocalEventManager.sendEventWithoutExtras("skuReady")
        factory.subject?.onNext(true)

        DebugUtil.endTrace(TAG)
    }

    @JvmStatic
    fun getSkuSync(key: String?): MDProductFactory.MDSKUInfo? {
        if (key.isNullOrEmpty()) return null

        val manager = skuManager()

        var sku: MDProductFactory.MDSKUInfo? = null

        // A lookup failure is logged and returned as null, the same as a missing SKU.
        try {
            sku = manager.repository.getSkuSync(key)
        } catch (e: Exception) {
            LoggerUtil.logException(TAG, e)
        }

        return sku
    }

    @JvmStatic
    fun clearAll() {
        val manager = skuManager()

        try {
            manager.repository.clearAllSkus()
        } catch (e: Exception) {
            LoggerUtil.logException(TAG, e)
        }

        // This is cleared even when clearAllSkus threw.
        isSkuMapReady = false
    }

    @JvmStatic
    fun addSku(sku: MDProductFactory.MDSKUInfo) {
        val manager = skuManager()

        try {
            manager.repository.saveSkuInfo(sku, sku.sku!!)
        } catch (e: Exception) {
            LoggerUtil.logException(TAG, e)
        }
    }
}
