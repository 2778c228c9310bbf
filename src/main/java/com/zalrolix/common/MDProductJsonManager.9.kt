package com.zalrolix.common

import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.calendar.info.CALSKU
import com.zalrolix.calendar.mode.CALBookItem
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.upload.imageupload.sampleUploadJson
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart
import com.zalrolix.ucd.model.UCDFullData
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

object MDProductJsonManager {
    var isDataLoaded = false
    /**
     * Keyed by data id. Insertion order matters: getUpsellDataId and getLastCartItemId both depend
     * on it.
     */
    val productJsonMap = LinkedHashMap<String, JSONObject>()
    val calendarIds = LinkedHashMap<String, Any>()

    //CalendarItems
    val calBookItemMap = LinkedHashMap<String, CALBookItem>()

    /**
     * Each inner list is one group of related book ids; saveToJson writes it as an array of
     * arrays.
     */
    val bookRelationShip = ArrayList<ArrayList<String>>()

    val dataUpsellingIdMap = LinkedHashMap<String,ArrayList<String>>()

    val instantBookIds = LinkedHashMap<String, Any>()

    /**
     * Reading this before setDataId or another assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentDataId: String
    lateinit var currentGroupId: String
    lateinit var currentItemId: String
    var jsonArray: JSONArray? = null
    var isSynced = false
    var ucdFullData: UCDFullData? = null


    // cases are MD_UPSELL_TYPE ordinals
    fun getProductItemType(upsellType: MD_UPSELL_TYPE): MDProductItemType {
        // The cases match on ordinal positions, not constant names, so inserting, removing or
        // reordering MD_UPSELL_TYPE constants silently moves products to a different item type.
        // Any ordinal not listed falls through to DynamicItem.
        return when (upsellType.ordinal) {
            1, 2, 5 -> MDProductItemType.SingleCartItem
            4 -> MDProductItemType.HolidayCartItem
            45 -> MDProductItemType.PcItem
            46 -> MDProductItemType.UucdItem
            9, 10, 11, 12, 13 -> MDProductItemType.SingleCartItem
            16, 18, 19 -> MDProductItemType.SingleCartItem
            17 -> MDProductItemType.JournalItem
            20 -> MDProductItemType.MultiCartItem
            22 -> MDProductItemType.MaskItem
            23 -> MDProductItemType.PopSocketItem
            24 -> MDProductItemType.SingleCartItem
            25 -> MDProductItemType.PhotoBundleItem
            39 -> MDProductItemType.StampCartItem
            40 -> MDProductItemType.HolidayCartItem
            41, 42 -> MDProductItemType.CalendarItem
            43 -> MDProductItemType.InstantBookItem
            else -> MDProductItemType.DynamicItem
        }
    }

    fun loadData(dataId:String){
        // Marked as synced before the cart references are cleared and state is restored from
        // dataId.
        isSynced = true
        clearCartReferences(dataId)
        restoreDataState(dataId)
    }

    fun getUpsellDataId(): String {
        if (productJsonMap.isNotEmpty()) {
            var dataId = ""
            for (item in productJsonMap) {
                val currentDataId = item.key
                val jsonItem = item.value
                //workflow
                val jsonParams = jsonItem.optJSONObject("params")
                if (jsonParams != null) {
                    val workflowName = jsonParams.optString("upsell_workflow")
                    // Entries are scanned in insertion order and every match overwrites dataId, so
                    // the last matching entry wins.
                    if (isUpsellWorkflow(workflowName)) {
                        dataId = currentDataId
                    }
                }
            }
            val jsonItem = productJsonMap[dataId]
            if (jsonItem != null) {
                val jsonParams = jsonItem.optJSONObject("params")
                if (jsonParams != null) {
                    val isSaveForLate = JSONUtil.optBoolean(jsonParams, "is_save_for_late", false)
                    // A saved-for-later winner yields "" rather than falling back to an earlier
                    // match.
                    if (isSaveForLate) {
                        dataId = ""
                    }
                }
            }
            return dataId
        } else {
            return ""
        }
    }

    fun saveToJson() {
        val root = JSONObject()
        //dataMap
        val dataMapJson = JSONObject()
        for (row in productJsonMap) {
            dataMapJson.put(row.key, row.value)
        }
        root.put("dataMap", dataMapJson)
        //calendarIds
        val calendarIdsJson = JSONObject()
        for (row in calendarIds) {
            calendarIdsJson.put(row.key, row.value)
        }
        root.put("calendarIds", calendarIdsJson)
        //calendarsInCart
        val calendarsJson = JSONObject()
        for (row in calBookItemMap) {
            calendarsJson.put(row.key, row.value.toJson())
        }
        root.put("calendarsInCart", calendarsJson)
        //bookRelationShip
        val bookRelationShipJson = JSONArray()
        for (row in bookRelationShip) {
            val a = JSONArray()
            for (item in row) {
                a.put(item)
            }
            bookRelationShipJson.put(a)
        }
        root.put("bookRelationShip", bookRelationShipJson)

        //photoMap
        val photoMapJson = JSONObject()
        for (row in InnerPhotoManager.photosByProductId) {
            val a = JSONArray()
            for (photo in row.value) {
                a.put(photo.toJson())
            }
            photoMapJson.put(row.key, a)
        }
        root.put("photoMap", photoMapJson)

        //selectedResults
        val selectedResultsJson = JSONObject()
        for (row in MDRealCartPhotoSelectResultManager.results) {
            val photo = row.value.firstPhoto
            // Results without a first photo are left out of the snapshot entirely.
            if(photo!=null) {
                selectedResultsJson.put(row.key, photo.toJSONObject())
            }
        }
        root.put("selectedResults", selectedResultsJson)

        //dataUpsellingIdMap
        val upsellingRelationShipJson = JSONObject()
        for (row in dataUpsellingIdMap) {
            val a = JSONArray()
            for (item in row.value) {
                a.put(item)
            }
            upsellingRelationShipJson.put(row.key, a)
        }
        root.put("dataUpsellingIdMap", upsellingRelationShipJson)

        // The snapshot string is built on the calling thread before the task is queued, so changes
        // made to these maps afterwards are not included in this save.
        ParallelExecutor.execute(MDCartPersistTask(root.toString()))
    }

    fun getLastCartItemId(): String {
        if (productJsonMap.isEmpty()) {
            return ""
        }
        // toList copies every entry just to read the last one. The map's insertion order decides
        // which item counts as last.
        val lastMapItem = productJsonMap.toList().last()
        val dataId = lastMapItem.first
        val jsonItem = productJsonMap[dataId]
        if (jsonItem != null) {
            val jsonParams = jsonItem.optJSONObject("params")
            if (jsonParams != null) {
                //is_save_for_late
                val mIsSaveForLate = JSONUtil.optBoolean(jsonParams, "is_save_for_late", false)
                if(mIsSaveForLate){
                    return ""
                }

                // skip items that have child real cart items
                val linkedCartItemIds = jsonParams.optJSONArray("relate_child_real_cart_item_ids")
                // An item with at least one child real cart id is reported as no last item at all.
                if (linkedCartItemIds != null && linkedCartItemIds.length() > 0) {
                    return ""
                }
            }
        }
        return dataId
    }
    fun setUpsellFrom() {
        runCatching {
            // runCatching also absorbs the exception from reading currentDataId before setDataId
            // has run, so calling this early does nothing instead of throwing.
            val pordcutJson = productJsonMap[currentDataId]
            val params = pordcutJson?.optJSONObject("params")
            params?.put("md_upsell_from", MDUpsellManager.getInstance().getUpsellFromInternal().name)
        }
    }
    /**
     * get linked real cart item ids
     */
    fun getLinkedCartItemIds(id: String): ArrayList<String> {
        val itemIds = ArrayList<String>()
        val mItem = productJsonMap[id]
        if (mItem != null) {
            val mParams = mItem.optJSONObject("params")
            if (mParams != null) {
                val mLinkIds = mParams.optJSONArray("link_real_cart_item_ids")
                if (mLinkIds != null) {
                    for (i in 0 until mLinkIds.length()) {
                        itemIds.add(mLinkIds.optString(i))
                    }
                }
            }
        }

        //put current id to the last position
        if (itemIds.size > 1) {
            // remove drops only the first occurrence. For ["a","b","c"] and id "a" the result is
            // ["b","c","a"]. If id is not in the list, it is still appended at the end. A
            // single-element list is returned unchanged, even when that element is not id.
            itemIds.remove(id)
            itemIds.add(id)
        }
        return itemIds
    }
    fun setDataId(dataId: String) {
        currentDataId = dataId
    }

    fun addUpsellItem(upsellType: MD_UPSELL_TYPE, digitalItemId: String?): JSONObject {
        when (upsellType) {
            MD_UPSELL_TYPE.HOLIDAY_CARD -> {
                // Each upsell branch first clears existing items of its own type, so at most one
                // item per type is added through this method.
                MDCart.getInstance().removeItemsForUpsell(MD_UPSELL_TYPE.HOLIDAY_CARD)
                val realCartItem = MDUpsellManager.getInstance().createHolidayCardCartItem()
                MDCart.getInstance().addItemIfAbsent(realCartItem)
                // getCartJson must return non-null here; a null result throws from the !!.
                return MDCart.getInstance().getCartJson(upsellType, digitalItemId)!!
            }

            MD_UPSELL_TYPE.STATIONERY -> {
                MDCart.getInstance().removeItemsForUpsell(MD_UPSELL_TYPE.STATIONERY)
                val realCartItem = MDUpsellManager.getInstance().createHolidayCardCartItem()
                MDCart.getInstance().addItemIfAbsent(realCartItem)
                return MDCart.getInstance().getCartJson(upsellType, digitalItemId)!!
            }

            MD_UPSELL_TYPE.STAMP -> {
                MDCart.getInstance().removeItemsForUpsell(MD_UPSELL_TYPE.STAMP)
                val defaultSelfInkStampCartItem = MDSelfInkStampCart.getInstance().defaultItem
                val stampPath = FileUtil.addFileHeadForPath(MDCart.getInstance().getPreviewPath())
                //create photo
                val file = File(stampPath)
                val photo = Photo()
                photo.id = MDCart.getInstance().getPreviewPath()
                photo.path = stampPath
                photo.from = Source.Local
                // The preview photo uses a fixed 100 by 100 size rather than the file's real
                // dimensions.
                photo.width = 100
                photo.height = 100
                // lastModified and length return 0 when the preview file does not exist, so the
                // photo still gets built with zero values.
                photo.timestamp = file.lastModified()
                photo.lastmodified = file.lastModified()
                photo.size = "" + file.length()
                val realCartItem = MDCart.getInstance().createItemFromPhoto(photo, stampPath, null, stampPath)
                realCartItem.lowResUri = photo.name
                realCartItem.setPhotoId(photo.id)
                realCartItem.updateUpsellInfo()
                realCartItem.setJustForPreview(false)
                realCartItem.isSamplePhoto = true
                realCartItem.setSizeWithMeta(MDUpsellManager.getSkuCode(), defaultSelfInkStampCartItem.getQuantity(), defaultSelfInkStampCartItem.imageMeta)
                //Pretend upload success in order to mock template data from sampleUploadJson
                val uploadPhoto = realCartItem.toUploadPhoto()
                val sampleJson = sampleUploadJson
                MyDealsSDKManager.getInstance().onPhotoUploadFinished(uploadPhoto, sampleJson)
                MDCart.getInstance().addItemIfAbsent(realCartItem)
                return MDCart.getInstance().getCartJson(upsellType, digitalItemId)!!
            }

            MD_UPSELL_TYPE.PCMD_PRODUCTS -> {
                MDCart.getInstance().removeItemsForUpsell(MD_UPSELL_TYPE.PCMD_PRODUCTS)
                //1.get parsed gift card item
                val giftCartItem = MDUpsellManager.getInstance().giftCartItem
                //2.create a real cart item
                var realCartItem: MDCart.MDCartItem? = null
                if (giftCartItem == null) {
                    realCartItem = null
                } else {
                    val pcToolPath = FileUtil.addFileHeadForPath(MDCart.getInstance().getPreviewPath())
                    //create photo
                    val file = File(pcToolPath)
                    val photo = Photo()
                    photo.id = MDCart.getInstance().getPreviewPath()
                    photo.path = pcToolPath
                    photo.from = Source.Local
                    photo.width = 100
                    photo.height = 100
                    photo.timestamp = file.lastModified()
                    photo.lastmodified = file.lastModified()
                    photo.size = "" + file.length()
                    // Only the first selected photo's create time is used.
                    if (giftCartItem.getSelectedPhotos() != null && giftCartItem.getSelectedPhotos().length() > 0) {
                        val selectedPhoto = giftCartItem.getSelectedPhotos().optJSONObject(0)
                        if (selectedPhoto != null) {
                            val mCreateTime = selectedPhoto.optLong("photoCreateTime", -1)
                            // Any create time of 0 or more replaces the file time here. The UCD
                            // branch below only accepts values above 0.
                            if (mCreateTime > -1) {
                                photo.timestamp = mCreateTime
                            }

                        }
                    }

                    realCartItem = MDCart.getInstance().createItemFromPhoto(photo, pcToolPath, null, pcToolPath)
                    realCartItem.lowResUri = photo.name
                    realCartItem.setPhotoId(photo.id)
                    realCartItem.updateUpsellInfo()
                    realCartItem.setJustForPreview(false)
                    realCartItem.isSamplePhoto = true
                    //mSku,quantity
                    realCartItem.setSizeWithMeta(MDUpsellManager.getSkuCode(), giftCartItem.getQuantity(), PhotoEditHelperBase.ImageMeta(0));


                    //1.Pretend upload success in order to mock template data from sampleUploadJson
                    val uploadPhoto = realCartItem.toUploadPhoto()
                    val sampleJson = sampleUploadJson
                    MyDealsSDKManager.getInstance().onPhotoUploadFinished(uploadPhoto, sampleJson);
                }
                MDCart.getInstance().addItemIfAbsent(realCartItem)
                // PCMD and UCD items always request cart JSON with a null digitalItemId, ignoring
                // the argument.
                return MDCart.getInstance().getCartJson(upsellType, null)!!;
            }

            MD_UPSELL_TYPE.UCDMD_PRODUCTS->{
                MDCart.getInstance().removeItemsForUpsell(MD_UPSELL_TYPE.UCDMD_PRODUCTS)
                val ucdItem = MDUpsellManager.getInstance().lastProductJson
                var realCartItem: MDCart.MDCartItem? = null
                if(ucdItem!=null && ucdItem.has("uucd_template")){
                    val pcToolPath = FileUtil.addFileHeadForPath(MDCart.getInstance().getPreviewPath())

                    //create photo
                    val file = File(pcToolPath)
                    val photo = Photo()
                    // The UCD item_id serves as both the photo id and, below, the cart item id.
                    photo.id = ucdItem.optString("item_id")
                    photo.path = pcToolPath
                    photo.from = Source.Local
                    photo.width = 100
                    photo.height = 100
                    photo.timestamp = file.lastModified()
                    photo.lastmodified = file.lastModified()
                    photo.size = "" + file.length()
                    val selectedPhotos = ucdItem.optJSONArray("photos")
                    if(selectedPhotos!=null && selectedPhotos.length()>0){
                        val selectedPhoto = selectedPhotos.optJSONObject(0)
                        if (selectedPhoto != null) {
                            val mCreateTime = selectedPhoto.optLong("photoCreateTime", -1)
                            if (mCreateTime > 0L) {
                                photo.timestamp = mCreateTime
                            }

                        }
                    }
                    realCartItem = MDCart.getInstance().createItemFromPhoto(photo, pcToolPath, null, pcToolPath)
                    realCartItem.itemId = ucdItem.optString("item_id")
                    realCartItem.lowResUri = photo.name
                    realCartItem.setPhotoId(photo.id)
                    realCartItem.updateUpsellInfo()
                    realCartItem.setJustForPreview(false)
                    realCartItem.isSamplePhoto = true
                    // optInt falls back to a count of 1 when "count" is missing or not numeric.
                    realCartItem.setSizeWithMeta("ucdmd", ucdItem.optInt("count",1), PhotoEditHelperBase.ImageMeta(0))
                    //1.Pretend upload success in order to mock template data from sampleUploadJson
                    val uploadPhoto = realCartItem.toUploadPhoto()
                    val sampleJson = sampleUploadJson
                    MyDealsSDKManager.getInstance().onPhotoUploadFinished(uploadPhoto, sampleJson)
                }

                MDCart.getInstance().addItemIfAbsent(realCartItem)
                return MDCart.getInstance().getCartJson(upsellType, null)!!;
            }

            else -> return MDCart.getInstance().getCartJson(upsellType, digitalItemId)!!
        }
    }

    fun updateCalendarItem(fromAddMoreSize: Boolean, calendarId:String?, objSKU:CALSKU, quantity:Int) {
        //0.update calBookItem
        var calBookItem: CALBookItem? = null
        if(calBookItemMap.containsKey(calendarId)){
            calBookItem = calBookItemMap[calendarId]
        }else if(calBookItemMap.containsKey(calendarId!!)){
            calBookItem = calBookItemMap[calendarId]
        }else{
            calBookItem = CALBookItem()
            calBookItem.bookId = calendarId
            // Only newly created entries get a book number; existing entries keep theirs.
            calBookItem.count = getNextBookNumber()
            calBookItemMap[calendarId] = calBookItem
        }

        // SKU and quantity go to both the map entry and the persisted book so the two stay in
        // step.
        calBookItem?.fromAddMoreSize = fromAddMoreSize
        calBookItem?.sku = objSKU
        calBookItem?.quantity = quantity

        //1.update calBook
        val book = CALPhotoBookManager.getInstance().loadBook(calendarId)
        // If no stored book exists for this id, only the map entry is updated.
        if(book!=null){
            book.quantity = quantity
            book.setSku(objSKU)
            book.update()
        }
    }
}
