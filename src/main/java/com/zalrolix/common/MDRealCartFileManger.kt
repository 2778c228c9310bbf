/*
 * Snapshots the current upsell cart into JSON and restores it later. A snapshot holds the selected
 * SKU key, the count, an item array whose source depends on the current product type, and the
 * current product's welcome JSON. Writing is handed to a CartFileWriteTask on ParallelExecutor.
 * Reading opens filesDir/real_cart_file/mc/<fileKey>.json, rebuilds the first saved item as a
 * DynamicItem, and pushes its items, template name and SKU key into the shared singleton managers.
 * All of this reads and writes global state in MDUpsellManager and the per-product managers, so
 * those must be set up before any save.
 */
package com.zalrolix.common

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MDUpsellTrackingSource
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItemManager
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItemManager
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItem
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager
import org.apache.commons.io.IOUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.locks.ReentrantLock

/**
 * MD upsell product real cart json file manager
 * 作用 节点缓存购物车数据 相当于购物车数据的本地缓存
 */
private const val NODE_NAME = "mc"

class MDRealCartFileManger {
    /**
     * Builds the snapshot on the caller's thread and does the write later on ParallelExecutor.
     * This try therefore only covers building the JSON and handing off the task; any Throwable
     * there is logged and nothing is written.
     */
    fun saveRealCartFile(internalCount: Int, fileKey: String, skuKey: String) {
        try {
            val jsonObject =
                JSONObject().apply {
                    put("sku_key", skuKey)
                    put("count", internalCount)
                    put(
                        "item_class_json",
                        buildCartItemsJson()
                    )
                    // If there is no current product, org.json drops the key instead of storing
                    // null, so loadRealCartFile's optJSONObject returns null for it.
                    put(
                        "product_info_json", MDUpsellManager.getInstance().currentProduct?.welcomeJson
                    )
                }
            // reportSkuCount builds this task differently, passing
            // CartFileWriteTask.SaveUpsellLocalCache and the product type instead of this manager
            // and a file key.
            ParallelExecutor.execute(CartFileWriteTask(this, fileKey, jsonObject))
        } catch (e: Throwable) {
            LoggerUtil.logException("MDRealCartFileManger", e)
        }
    }

    /**
     * Makes the cache folder (filesDir/real_cart_file/mc) ready before a page reads or writes its
     * cart files; run off the main thread when an upsell page opens.
     */
    fun prepareCacheDir() {
        try {
            // This is the same folder that loadRealCartFile reads "<fileKey>.json" from; mkdirs
            // also creates the missing real_cart_file parent.
            val dir = File(AppInfo.getApplication().filesDir, "/real_cart_file/$NODE_NAME")
            if (!dir.exists()) {
                dir.mkdirs()
            }
        } catch (e: Throwable) {
            LoggerUtil.logException("MDRealCartFileManger", e)
        }
    }

    companion object {
        val instance = MDRealCartFileManger()

        val lock = ReentrantLock()

        /**
         * Precondition: MDUpsellManager's product must be set, or the !! throws. The array size
         * depends on the branch: holiday, stamp, single and PC items give one entry; multi gives
         * one per selected item (empty if none are selected); calendar, instant book and UUCD
         * always give an empty array.
         */
        fun buildCartItemsJson(): JSONArray {
            val type = MDUpsellManager.getInstance().product
            return when (MDProductJsonManager.toProductItemType(type!!)) {
                MDProductItemType.HolidayCartItem -> {
                    val cartItem = MDHolidayCardCart.getInstance().selectedCardItem
                    val cartItemsJson = JSONArray()
                    cartItemsJson.put(cartItem.exportJSONObject())
                    cartItemsJson
                }

                MDProductItemType.StampCartItem -> {
                    val cartItem = MDSelfInkStampCart.getInstance().defaultItem
                    val cartItemsJson = JSONArray()
                    cartItemsJson.put(cartItem.exportJSONObject())
                    cartItemsJson
                }

                MDProductItemType.CalendarItem -> {
                    JSONArray()
                }

                MDProductItemType.InstantBookItem -> {
                    JSONArray()
                }

                MDProductItemType.SingleCartItem -> {
                    val cartItem = MDUpsellManager.getInstance().cartItem
                    val cartItemsJson = JSONArray()
                    cartItemsJson.put(cartItem.toFullJson())
                    cartItemsJson
                }

                MDProductItemType.MultiCartItem -> {
                    val selectedCartItems = MDUpsellManager.getInstance().selectedCartItems

                    val cartItemsJson = JSONArray()
                    for (item in selectedCartItems){
                        cartItemsJson.put(item.toFullJson())
                    }
                    cartItemsJson
                }

                MDProductItemType.JournalItem -> {
                    val items = JournalItemManager.getInstance().items
                    val cartItemsJson = JSONArray()
                    // Takes only the first journal item and needs the list to be non-empty, or
                    // indexing throws. The mask and pop-socket branches below follow the same
                    // rule.
                    cartItemsJson.put((items[0] as JournalItem).toJson())
                    cartItemsJson
                }

                MDProductItemType.MaskItem -> {
                    val items = MaskItemManager.getInstance().items
                    val cartItemsJson = JSONArray()
                    cartItemsJson.put((items[0] as MaskItem).toJson())
                    cartItemsJson
                }

                MDProductItemType.PopSocketItem -> {
                    val items = PopSocketItemManager.getInstance().pendingItems
                    val cartItemsJson = JSONArray()
                    cartItemsJson.put((items[0] as PopSocketItem).toJson())
                    cartItemsJson
                }

                MDProductItemType.PhotoBundleItem -> {
                    val item = PhotoBundleItemManager.getInstance().getOrCreateDefaultItem()
                    val cartItemsJson = JSONArray()
                    cartItemsJson.put(item.toJson())
                    cartItemsJson
                }

                MDProductItemType.DynamicItem -> {
                    val previousItem = DynamicItemManager.getInstance().previousItem

                    val cartItemsJson = JSONArray()
                    // A null previous item still appends one entry, and on load optJSONObject(0)
                    // reads that entry back as no object.
                    cartItemsJson.put(previousItem?.toJson())
                    cartItemsJson
                }

                MDProductItemType.PcItem -> {
                    val cartItem = MDUpsellManager.getInstance().giftCartItem
                    val cartItemsJson = JSONArray()
                    cartItemsJson.put(cartItem.exportJSONObject())
                    cartItemsJson
                }

                MDProductItemType.UucdItem -> {
                    // Not Support
                    JSONArray()
                }
            }
        }

        /**
         * 从本地数据中加载购物车数据并恢复操作页面的数据（通过 fileKey 区分不同的缓存文件）
         */
        fun loadRealCartFile(fileKey: String): ItemCacheData {
            try {
                val context = AppInfo.getApplication()
                val dir = context.filesDir
                // A missing file returns (false, "") before any manager state is touched.
                val jsonFile = File(dir, "/real_cart_file/$NODE_NAME/$fileKey.json")
                if (!jsonFile.exists()) {
                    return ItemCacheData(false, "")
                }
                // Reads the whole file into memory; use closes the stream even if reading fails.
                val json = FileInputStream(jsonFile).use { IOUtils.toString(it) }
                val jsonObject = JSONObject(json)
                val skuKey = jsonObject.optString("sku_key")
                val cartCount = jsonObject.optInt("count")
                val productJson =
                    jsonObject.optJSONObject("product_info_json")
                val itemClassJsons = jsonObject.optJSONArray("item_class_json")
                // Only index 0 is restored. For example, a multi-item save with three entries
                // comes back with just the first.
                val itemClassJson = itemClassJsons?.optJSONObject(0)

                // init saved item to dynamic item class
                val dynamicItem = DynamicItem(itemClassJson)
                val cartItems = dynamicItem.cartItems
                // Order matters: cart items are replaced first, then the item is registered under
                // its template name, and then both template-id holders are pointed at that same
                // name.
                MDProductJsonManager.replaceCartItems(cartItems)
                DynamicItemManager.getInstance()
                    .putItem(dynamicItem, dynamicItem.templateName)
                TemplateManager.getInstance().currentTemplateId = dynamicItem.templateName
                // The SKU key pushed here comes from the rebuilt DynamicItem, not from the file's
                // top-level "sku_key" value.
                DynamicPCUManager.getInstance().setSkuKey(dynamicItem.skuKey)
                if (dynamicItem.cartItems.isNotEmpty()) {
                    MDUpsellManager.getInstance().setCartItemId(dynamicItem.cartItems[0])
                }
                DynamicPCUManager.getInstance().templateId = dynamicItem.templateName

                // Returns whatever DynamicPCUManager reports right after the assignment above.
                val templateName = DynamicPCUManager.getInstance().templateId
                return ItemCacheData(true, templateName)
            } catch (e: Exception) {
                LoggerUtil.logException("MDRealCartFileManger", e)
                return ItemCacheData(false, "")
            }
        }

        /**
         * Acts only when all three hold: the product is CANVAS_SHIP, the tracking workflow equals
         * "mc", and a cart item exists. Otherwise it does nothing. A JSONException is not caught
         * here and reaches the caller.
         */
        @Throws(JSONException::class)
        fun reportSkuCount(skuInfo: MDProductFactory.MDSKUInfo, count: Int) {
            val type = MDUpsellManager.getInstance().product
            val trackingParams =
                MDUpsellTrackingSource.getMyDealsSDKTrackingParams()
            val workflow = trackingParams["upsell_workflow"]
            if (type === MD_UPSELL_TYPE.CANVAS_SHIP && workflow == NODE_NAME &&
                MDUpsellManager.getInstance().cartItem != null
            ) {
                // The cart item's size is updated before the snapshot is built, so the cached item
                // JSON already reflects the new SKU and count.
                MDUpsellManager.getInstance().cartItem.setSizeWithMeta(
                    skuInfo.sku, count, McRibDeluxeDataHelper.getInstance().imageMeta
                )
                // Cache the selected sku of the current product
                val skuKey = skuInfo.sku
                val productType = MDUpsellManager.getInstance().product
                val jsonObject = JSONObject()
                jsonObject.put("sku_key", skuKey)
                jsonObject.put("count", count)
                // Items come from MDProductJsonManager.buildUpsellItemsJson with an empty second
                // argument, not from buildCartItemsJson.
                jsonObject.put(
                    "item_class_json",
                    MDProductJsonManager.buildUpsellItemsJson(MDUpsellManager.getInstance().product, "")
                )
                jsonObject.put(
                    "product_info_json", MDUpsellManager.getInstance().currentProduct?.welcomeJson
                )
                ParallelExecutor.execute(CartFileWriteTask(CartFileWriteTask.SaveUpsellLocalCache, productType, jsonObject))
            }
        }
    }
}
