package com.zalrolix.common

import android.util.Size
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.exp.JSONExt
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItemManager
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItemManager
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItem
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager
import com.zalrolix.ucd.model.UCDFullData
import org.json.JSONArray
import org.json.JSONObject

// This file is an excerpt of a larger class. It shows the part that builds the photo lists
// for product carts and checks product JSON. Members declared elsewhere in the class that
// this part uses:
//   fun toUploadPhoto(item: MDCart.MDCartItem): UploadPhoto
//   fun toUploadPhoto(item: CALPhotoItem): UploadPhoto
//   fun toProductItemType(upsellType: MD_UPSELL_TYPE): MDProductItemType
//   fun createProductJson(productId: String)
//   fun clearProductJson(productId: String)
//   object InnerPhotoManager
object MDProductJsonManager {
    private lateinit var TAG: String

    private lateinit var thumbnailSize: Size
    val productJsonMap = mutableMapOf<String, JSONObject>()
    private var pendingResult: Any? = null

    private var currentDataId: String? = null
    private var currentGroupId: String? = null

    private val calendarIds = mutableMapOf<String, String>()  // productId, bookId
    private val instantBookIds = mutableMapOf<String, String>()  // productId, bookId

    private var pendingJsonArray: JSONArray? = null
    private var currentItemId: String? = null

    private var ucdFullData: UCDFullData? = null

    fun prepareSelectedItems(productId: String) {
        val upsellType = com.google.android.gms.internal.mlkit_vision_text_common.a_2.B()
        // A null upsellType throws here, before any cart state is touched.
        val productItemType = toProductItemType(upsellType!!)

        val photos = arrayListOf<UploadPhoto>()
        when (productItemType) {
            MDProductItemType.HolidayCard -> {
                // add selected cartItem to photos
                val cardItem = MDHolidayCardCart.getInstance().selectedCardItem
                // This throws if no cart item has the selected card's photoItemId.
                val item = MDCart.getInstance().findItemById(cardItem.photoItemId)
                photos.add(toUploadPhoto(item!!))

                // The selection is reset only after its photo has been read above.
                MDHolidayCardCart.getInstance().resetSelectedItem()
            }
            // InkStamp adds no photos. It only resets the stamp cart's default item and last
            // template id.
            MDProductItemType.InkStamp -> {
                val inkStampCart = MDSelfInkStampCart.getInstance()
                inkStampCart.defaultItem = null
                inkStampCart.lastTemplateId = ""
            }
            MDProductItemType.RctCal -> {
                val manager = CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar)
                // When no book is loaded for this productId, no photos are added.
                val bookId = calendarIds[productId]
                val book = manager.loadBook(bookId)
                book?.getPhotoItems()?.forEach {
                    photos.add(toUploadPhoto(it))
                }
            }
            MDProductItemType.InstantBook -> {
                val manager = CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.InstantBook)
                val bookId = instantBookIds[productId]
                val book = manager.loadBook(bookId)
                book?.getPhotoItems()?.forEach {
                    photos.add(toUploadPhoto(it))
                }
            }
            MDProductItemType.Hoodie -> {
                val item = MDUpsellManager.getInstance().cartItem
                // toUploadPhoto runs before clearMeta, so the upload photo is built while the
                // item's meta is still set. The same order holds in the other branches.
                photos.add(toUploadPhoto(item!!))
                item.clearMeta()
            }
            MDProductItemType.MultiItem -> {
                val items = MDUpsellManager.getInstance().selectedCartItems
                items.forEach {
                    photos.add(toUploadPhoto(it))
                    it.clearMeta()
                }
            }
            MDProductItemType.Journal -> {
                // This throws if the manager holds no items or if the first item is not a
                // JournalItem.
                val journalPack = JournalItemManager.getInstance().items.get(0) as JournalItem
                // keep only the cart items used by journalPack.photos
                var usedCartItems = arrayListOf<MDCart.MDCartItem>()
                val usedPhotos = journalPack.photos
                val usedCells = journalPack.cartItems
                for (photo in usedPhotos) {
                    val item = usedCells.find {
                        it.itemId == photo.photoId
                    }
                    if (item != null && !usedCartItems.contains(item)) {
                        usedCartItems.add(item)
                    }
                }
                journalPack.cartItems.clear()
                journalPack.cartItems.addAll(usedCartItems)
                val items = journalPack.cartItems
                items.forEach {
                    photos.add(toUploadPhoto(it))
                    it.clearMeta()
                }
            }
            MDProductItemType.Mask -> {
                // This throws if the manager holds no items or if the first item is not a
                // MaskItem.
                val maskPack = MaskItemManager.getInstance().items.get(0) as MaskItem
                // keep only the cart items used by maskPack.photos
                var usedCartItems = arrayListOf<MDCart.MDCartItem>()
                val usedPhotos = maskPack.photos
                val usedCells = maskPack.cartItems
                for (photo in usedPhotos) {
                    val item = usedCells.find {
                        it.itemId == photo.photoId
                    }
                    if (item != null && !usedCartItems.contains(item)) {
                        usedCartItems.add(item)
                    }
                }
                maskPack.cartItems.clear()
                maskPack.cartItems.addAll(usedCartItems)
                val items = maskPack.cartItems
                items.forEach {
                    photos.add(toUploadPhoto(it))
                    it.clearMeta()
                }
            }
            MDProductItemType.PopSocket -> {
                // This throws if pendingItems is empty or if its first entry is not a
                // PopSocketItem.
                val popSocketPack = PopSocketItemManager.getInstance().pendingItems[0] as PopSocketItem
                // filter popSocketPack.cartItems usedPhotos
                var usedCartItems = arrayListOf<MDCart.MDCartItem>()
                val usedPhotos = popSocketPack.photos
                val usedCells = popSocketPack.cartItems
                for (photo in usedPhotos) {
                    val item = usedCells.find {
                        it.itemId == photo.photoId
                    }
                    if (item != null && !usedCartItems.contains(item)) {
                        usedCartItems.add(item)
                    }
                }
                popSocketPack.cartItems.clear()
                popSocketPack.cartItems.addAll(usedCartItems)
                val items = popSocketPack.cartItems
                items.forEach {
                    photos.add(toUploadPhoto(it))
                    it.clearMeta()
                }
            }
            MDProductItemType.PhotoBarrel -> {
                val defaultBundle = PhotoBundleItemManager.getInstance().orCreateDefaultItem
                // Only the first cart item of the default bundle is used. It throws if the list is
                // empty or the entry is null.
                val item = defaultBundle.cartItems[0]
                photos.add(toUploadPhoto(item!!))
                item.clearMeta()
            }
            MDProductItemType.Dynamic -> {
                val dynamicPack = DynamicItemManager.getInstance().getCurrentItem()
                // keep only the cart items used by dynamicPack.photos
                var usedCartItems = arrayListOf<MDCart.MDCartItem>()
                val usedPhotos = dynamicPack.photos
                val usedCells = dynamicPack.cartItems
                for (photo in usedPhotos) {
                    val item = usedCells.find {
                        it.itemId == photo.photoId
                    }
                    if (item != null && !usedCartItems.contains(item)) {
                        usedCartItems.add(item)
                    }
                }
                dynamicPack.cartItems.clear()
                dynamicPack.cartItems.addAll(usedCartItems)
                val items = dynamicPack.cartItems
                items.forEach {
                    photos.add(toUploadPhoto(it))
                    it.clearMeta()
                }
            }
            // These types add no photos.
            MDProductItemType.StillLife,
            MDProductItemType.ShoppingCart -> {
            }
        }

        // This runs for every type, including those that leave the list empty.
        InnerPhotoManager.setPhotos(productId, photos)
    }

    fun checkProductJson(productId: String) {
        val photos = InnerPhotoManager.photosByProductId.get(productId)
        // A photo counts as uploaded when it has either a guid or an uploadedCompleteTime.
        // isMetaOk turns false at the first photo that has neither. A product with no stored photo
        // list counts as ok.
        val isMetaOk: Boolean = photos.let {
            if (it != null) {
                it.forEach { photo ->
                    if (photo.guid.isEmpty() && photo.uploadedCompleteTime.isEmpty())
                        // return@let leaves only the let block. checkProductJson itself keeps
                        // running.
                        return@let false
                }
            }
            return@let true
        }

        // This stays true when the product has no JSON or no "items" array. Once it is false,
        // nothing sets it back to true.
        var isJsonLocallyOk = true // if empty, true

        // are items all ok? read UploadTime and guid
        val itemsJson = productJsonMap.get(productId)?.optJSONArray("items")
        if (itemsJson != null) {
            for (itemIndex in 0 until itemsJson.length()) {
                val itemJson = itemsJson.optJSONObject(itemIndex)
                // optString turns a missing key into "", so an absent field fails the same way an
                // empty one does. A failed item has its sizes skipped.
                if (itemJson.optString("itemUploadTime", "").isEmpty() ||
                    itemJson.optString("guid", "").isEmpty()
                ) {
                    isJsonLocallyOk = false
                    continue
                }
                val sizesJson = itemJson.optJSONObject("sizes") ?: continue
                val sizesKeyNames = sizesJson.names() ?: continue
                sizes@ for (nameIndex in 0 until sizesKeyNames.length()) {
                    val sizeJson = sizesJson.optJSONObject(sizesKeyNames.get(nameIndex).toString())
                    val photosJson = sizeJson?.optJSONArray("photos") ?: continue
                    for (photoIndex in 0 until photosJson.length()) {
                        val photoJson = photosJson.optJSONObject(photoIndex)
                        if (photoJson.optString("itemUploadTime", "").isEmpty() ||
                            photoJson.optString("guid", "").isEmpty()
                        ) {
                            isJsonLocallyOk = false
                            // This exits only this item's sizes. Later items are still scanned,
                            // but the result is already false.
                            break@sizes
                        }
                    }
                }
            }
        }

        // Calendar pages are checked only when every item passed. When an item failed, the JSON is
        // rebuilt anyway.
        if (isJsonLocallyOk) {
            // pages -> guid
            val productJson = productJsonMap.get(productId)
            val calendarsJson = productJson?.optJSONObject("calendars")
            if (calendarsJson != null) {
                val keys = calendarsJson.keys()
                months@ for (key in keys) {
                    val monthJson = calendarsJson.optJSONObject(key)
                    val pageJson = monthJson?.optJSONObject("PAGES") ?: continue
                    val dayKeys = pageJson.keys()
                    for (day in dayKeys) {
                        val dayJson = pageJson.optJSONObject(day)
                        val photosJson = dayJson?.optJSONArray("photos")
                        if (photosJson != null && photosJson.length() > 0) {
                            JSONExt.forEachJSONObject(photosJson) { photoJson ->
                                if (photoJson.optString("spreadGuid", "").isEmpty()) {
                                    isJsonLocallyOk = false
                                }
                                // A photo entry without an inner "photos" array is checked only
                                // for its spreadGuid.
                                val innerPhotosJson = photoJson.optJSONArray("photos") ?: JSONArray()
                                for (innerIndex in 0 until innerPhotosJson.length()) {
                                    val photo = innerPhotosJson.optJSONObject(innerIndex)
                                    if (photo.optString("guid", "").isEmpty() ||
                                        photo.optString("itemUploadTime", "").isEmpty()
                                    ) {
                                        isJsonLocallyOk = false
                                    }
                                }
                            }
                        }
                        // stop at the first day whose photos are not uploaded
                        if (!isJsonLocallyOk) break@months
                    }
                }
            }
        }

        // The JSON is kept only when both checks pass. If either fails, clearProductJson runs
        // before createProductJson.
        if (isMetaOk) {
            if (!isJsonLocallyOk) {
                clearProductJson(productId)
                createProductJson(productId)
            }
        } else {
            clearProductJson(productId)
            createProductJson(productId)
        }

    }
}
