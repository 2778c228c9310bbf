package com.zalrolix.common

import android.text.TextUtils
import android.util.Size
import android.webkit.URLUtil
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.calendar.mode.CALPhotoBook.CALBookType
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.ucd.manager.UCDDesignViewBitmapCache
import com.zalrolix.ucd.model.UCDFullData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

object MDProductJsonManager {
    @JvmField
    var isSynced = false
    lateinit var TAG: String

    @JvmField
    val productJsonMap = LinkedHashMap<String?, JSONObject>()
    lateinit var thumbnailSize: Size
        private set
    lateinit var currentDataId: String

    @JvmField
    val calendarIds = LinkedHashMap<String?, String?>()
    @JvmField
    val calBookItemMap = LinkedHashMap<String?, Any?>()
    @JvmField
    val instantBookIds = LinkedHashMap<String?, String?>()

    @JvmField
    val dataUpsellingIdMap = LinkedHashMap<String, Any?>()

    lateinit var currentDataId2: String
    lateinit var cartItemIds: JSONArray

    @JvmField
    var isDataLoaded: Boolean = false

    @JvmField
    var isLoading: Boolean = false

    lateinit var currentItemId: String

    lateinit var pendingJsonArray: JSONArray
    @JvmField
    var pendingResult: Any? = null

    @JvmField
    var cartSyncPending = false
    @JvmField
    var ucdFullData: UCDFullData? = null

    fun isUCDAddedInCart(dataId: String): Boolean {
        return productJsonMap.containsKey(dataId)
    }

    fun hasProductItem(): Boolean {
        return productJsonMap.isNotEmpty()
    }

    fun addUpsellItems() {
        // Throws if no upsell product type is set.
        val upsellType = MDUpsellManager.getInstance().productType!!
        val productJson = addUpsellItem(upsellType, null)

        when (toProductItemType(upsellType)) {
            MDProductItemType.InstantBook -> {
                // An empty id means a new cart item. currentDataId must be initialised before this
                // call, because lateinit throws otherwise.
                if (currentDataId.isEmpty()) {
                    currentDataId = generateUniqueId(0)
                }

                val instantBook =
                    CALPhotoBookManager.getInstance(CALBookType.InstantBook).currentBook

                instantBookIds[currentDataId] = instantBook?.bookId
                buildCartItemJson(productJson, currentDataId, upsellType)
                productJsonMap[currentDataId] = productJson
                prepareSelectedItems(currentDataId)

                uploadPreviewPhoto(currentDataId, getThumbnailUrl(currentDataId))

                // Closed only after the book id has been recorded in instantBookIds.
                CALPhotoBookManager.getInstance(CALBookType.InstantBook).onPhotoBookClosed()
            }

            MDProductItemType.CalendarBook -> {
                if (currentDataId.isEmpty()) {
                    currentDataId = generateUniqueId(0)
                }

                val rectangleCalendar =
                    CALPhotoBookManager.getInstance(CALBookType.RectangleCalendar).currentBook

                calendarIds[currentDataId] = rectangleCalendar?.bookId
                buildCartItemJson(productJson, currentDataId, upsellType)
                productJsonMap[currentDataId] = productJson
                prepareSelectedItems(currentDataId)

                uploadPreviewPhoto(currentDataId, getThumbnailUrl(currentDataId))

                // The Calendar app keeps the book open. Other apps close it unless keepOpen is
                // set.
                if (AppInfo.getAppName() != APP_NAME.CalendarApp) {
                    if (rectangleCalendar == null || !rectangleCalendar.keepOpen) {
                        CALPhotoBookManager.getInstance(CALBookType.RectangleCalendar).onPhotoBookClosed()
                    }
                }
            }

            MDProductItemType.CustomUCDItem -> {
                if (currentDataId.isEmpty()) {
                    currentDataId = generateUniqueId(0)
                }

                buildCartItemJson(productJson, currentDataId, upsellType)
                // Runs after buildCartItemJson so that params exists when uucd_properties is put
                // into it.
                productJson.put("uucd_template", MDUpsellManager.getInstance().lastProductJson.opt("uucd_template"))
                productJson.optJSONObject("params")?.put("uucd_properties", MDUpsellManager.getInstance().lastProductJson.optJSONObject("uucd_properties"))
                productJsonMap[currentDataId] = productJson

                val bitmapSize =
                    if (AppInfo.isSAApp()) thumbnailSize else Size(400, 400)
                UCDDesignViewBitmapCache.loadUCDPreviewAsBitmapWithOverlayInfo(
                    application = AppInfo.getApplication(),
                    uniqueId = productJsonMap[currentDataId]?.optJSONObject("params")?.optString("sku_key") ?: "",
                    isFront = false,
                    size = bitmapSize,
                    isForPreview = false,
                    setThumbnailAction(currentDataId)
                )

                if (cartSyncPending) {
                    // A new group starts when the anchor id is unset or no longer in
                    // productJsonMap. Later ids are collected in cartItemIds, and the anchor
                    // itself is never added.
                    if (currentDataId2.isEmpty() || !productJsonMap.containsKey(currentDataId2)) {
                        currentDataId2 = currentDataId
                        cartItemIds = JSONArray()
                    }

                    if (currentDataId2 != currentDataId) {
                        cartItemIds.put(currentDataId)
                    }
                } else {
                    currentDataId2 = currentDataId
                }
            }

            else -> {
                val itemsArray = productJson.getJSONArray("items")
                val generatedIds = JSONArray()

                // Split into one cart item per entry when more than one item is linked
                var shouldBuildMultiple = false
                // A MultiCartItem is never split, even when several entries are linked.
                if (toProductItemType(upsellType) != MDProductItemType.MultiCartItem) {
                    // Counts links already recorded for currentDataId plus every entry carrying
                    // tag_item_uid. For example, one existing link plus one tagged entry gives 2,
                    // so the product is split.
                    var linkedCount = getLinkedCartItemIds(currentDataId).size
                    for (index in 0 until itemsArray.length()) {
                        // Throws if an entry in items is not a JSON object.
                        if (itemsArray.optJSONObject(index)!!.has("tag_item_uid")) {
                            linkedCount++
                        }
                    }
                    shouldBuildMultiple = linkedCount > 1
                }
                if (shouldBuildMultiple) {
                    // Existing real cart items are unlinked before new ids are generated. With no
                    // recorded links, only currentDataId itself is unlinked.
                    if (currentDataId.isNotEmpty()) {
                        val linkedIds = getLinkedCartItemIds(currentDataId)
                        when {
                            linkedIds.isEmpty() -> unlinkRealCartItem(currentDataId)
                            else -> {
                                linkedIds.forEach { id ->
                                    unlinkRealCartItem(id)
                                }
                            }
                        }
                    }
                    val length = itemsArray.length() - 1

                    // 生成多个id
                    for (i in 0..length) {
                        val id = generateUniqueId(i)
                        generatedIds.put(id)
                        currentDataId = id
                    }

                    // 构建多个item
                    for (i in 0 until generatedIds.length()) {
                        val realItemId = generatedIds.optString(i)

                        val cartItemJson = JSONObject().apply {
                            // Each split cart item holds exactly the entry at the same index as
                            // its id.
                            put("items", JSONArray().put(itemsArray.getJSONObject(i)))
                        }

                        buildCartItemJson(cartItemJson, realItemId, upsellType)

                        // The same generatedIds array is attached to every split item, so all of
                        // them list the whole group.
                        if (generatedIds.length() > 1) cartItemJson.optJSONObject("params")?.put("link_real_cart_item_ids", generatedIds)

                        productJsonMap[realItemId] = cartItemJson

                        prepareSelectedItems(realItemId)

                        uploadPreviewPhoto(realItemId, getThumbnailUrl(realItemId))

                        // cartItemIds is appended to without being reset here, so it must already
                        // be initialised when cartSyncPending is set.
                        if (cartSyncPending) {
                            cartItemIds.put(realItemId)
                        } else {
                            currentDataId2 = realItemId
                        }
                    }
                } else {
                    // An empty items array adds nothing to the cart.
                    if (productJson.getJSONArray("items").length() > 0) {
                        if (currentDataId.isEmpty()) {
                            currentDataId = generateUniqueId(0)
                        }
                        buildCartItemJson(productJson, currentDataId, upsellType)
                        productJsonMap[currentDataId] = productJson
                        prepareSelectedItems(currentDataId)

                        uploadPreviewPhoto(currentDataId, getThumbnailUrl(currentDataId))

                        if (cartSyncPending) {
                            if (currentDataId2.isEmpty() || !productJsonMap.containsKey(currentDataId2)) {
                                currentDataId2 = currentDataId
                                cartItemIds = JSONArray()
                            }

                            if (currentDataId2 != currentDataId) {
                                cartItemIds.put(currentDataId)
                            }

                        } else {
                            currentDataId2 = currentDataId
                        }

                        val tagItemUid = getTagItemUid(currentDataId)
                        if (!TextUtils.isEmpty(tagItemUid)) {
                            // Keys are copied into a list first so removeProductReferences can
                            // change the map during the loop. Afterwards only currentDataId keeps
                            // this tag_item_uid.
                            productJsonMap.entries.map { it.key }.filter {
                                getTagItemUid(it) == tagItemUid && currentDataId != it
                            }.forEach {
                                removeProductReferences(it)
                            }
                        }
                    }
                }
            }
        }

        if (AppInfo.getAppName() == APP_NAME.JallaTor) {
            // JallaTor saves immediately when the upsell came from BC and there is no further
            // upsell workflow.
            if (MDUpsellFrom.isFromBC(MyDealsSDKManager.getInstance().getUpsellFrom()) && !hasUpsellWorkflow()) {
                saveToJson()
            }
        }
    }

    fun reset() {
        clearCurrentIds()
        currentItemId = ""
        pendingJsonArray = JSONArray()
        pendingResult = null
        isDataLoaded = false
        isLoading = false
        ucdFullData = null

        productJsonMap.clear()

        // Books are deleted before the id maps are cleared, because the ids are read from those
        // maps.
        calendarIds.entries.iterator().forEach {
            CALPhotoBookManager.getInstance(CALBookType.RectangleCalendar).deleteBook(it.value)
        }

        calBookItemMap.clear()
        calendarIds.clear()

        instantBookIds.entries.iterator().forEach {
            CALPhotoBookManager.getInstance(CALBookType.InstantBook).deleteBook(it.value)
        }

        instantBookIds.clear()

        dataUpsellingIdMap.clear()
        MDRealCartPhotoSelectResultManager.clear()

        InnerPhotoManager.photoMap.clear()
        InnerThumbnailManager.thumbnailMap.clear()

        // The Snappy cache is cleared on a background executor, so it may finish after reset
        // returns.
        ParallelExecutor.execute { Snappy.clear(AppInfo.getApplication()) }
    }

    fun uploadPreviewPhoto(towProductGuid: String, content: String?) {
        // Observable.just evaluates createThumbnailPhoto on the calling thread before subscribeOn
        // takes effect, so only the Uri mapping runs on the io scheduler. Only content URLs are
        // handled, and never for PhotoArt; on any error the thumbnail falls back to the original
        // content URL.
        if (!TextUtils.isEmpty(content) && content?.takeIf { URLUtil.isContentUrl(it) } != null && AppInfo.getAppName() != APP_NAME.PhotoArt) {
            Observable.just(InnerThumbnailManager.createThumbnailPhoto(towProductGuid, content))
                .subscribeOn(Schedulers.io())
                .map { file: File? -> IoUtils.getFileContentUri(AppInfo.getApplication(), file) }
                .subscribe({ fileName: String? ->
                    InnerThumbnailManager.setThumbnail(towProductGuid, fileName)
                }) { throwable: Throwable? ->
                    InnerThumbnailManager.setThumbnail(towProductGuid, content)
                }
        }
    }
}
